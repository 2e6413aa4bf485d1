package com.sytaria.app1.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String PROVIDER = "content://com.sytaria.app1.provider.FileAssetProvider/";

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Test
    public void servesTheSharedAssetsBytesAsJpeg() throws IOException {
        String path = "Gallery57336/gallery_455327_385992_57336/photo_3.jpg";
        Uri uri = Uri.parse(PROVIDER + path);

        assertEquals("image/jpeg", resolver.getType(uri));
        assertArrayEquals(read(context.getAssets().open(path)), read(resolver.openInputStream(uri)));
    }

    @Test
    public void aMissingAssetIsNotFound() throws IOException {
        try {
            resolver.openInputStream(Uri.parse(PROVIDER + "Gallery57336/gallery_455327_385992_57336/photo_9.jpg"));
            fail("opened an asset that does not exist");
        } catch (FileNotFoundException expected) {
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
