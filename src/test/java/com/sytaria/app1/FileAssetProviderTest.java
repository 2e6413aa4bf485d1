/*
 * Checks the asset provider through the application's ContentResolver. A shared photo's URI must
 * report image/jpeg and stream exactly that asset's bytes. A URI that names no asset must fail
 * with FileNotFoundException instead of returning a stream.
 */
package com.sytaria.app1;

import static com.sytaria.app1.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.IOException;

/** The provider that serves the shared photos, com.sytaria.app1.provider.FileAssetProvider. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private final ContentResolver resolver = context().getContentResolver();

    @Test
    public void servesTheSharedAssetsBytesAsJpeg() throws IOException {
        String path = "Gallery57336/gallery_455327_385992_57336/photo_3.jpg";
        Uri uri = Uri.parse(PROVIDER + path);

        assertEquals("image/jpeg", resolver.getType(uri));
        // Compares the whole byte arrays, so any truncation or re-encoding by the provider fails
        // the test.
        assertArrayEquals(asset(path), read(resolver.openInputStream(uri)));
    }

    @Test
    public void aMissingAssetIsNotFound() throws IOException {
        try {
            resolver.openInputStream(Uri.parse(PROVIDER + "Gallery57336/gallery_455327_385992_57336/photo_9.jpg"));
            // Reached only if the open succeeds, which turns a silent success into a failure.
            fail("opened an asset that does not exist");
        } catch (FileNotFoundException expected) {
        }
    }
}
