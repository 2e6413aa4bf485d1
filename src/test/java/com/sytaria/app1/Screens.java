/*
 * Helpers shared by the gallery and wallpaper tests. They supply the eight gallery numbers as
 * parameters and look up each gallery's class, arrays and asset paths by name. They also read and
 * decode assets and reach thumbnail cells and their context menus. Screens must be started through
 * start, so each test begins with an empty thumbnail cache and every thumbnail load already
 * finished.
 */
package com.sytaria.app1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;

/** What the tests of the gallery screens share: the eight screens, their assets and their menus. */
final class Screens {
    /**
     * Prefix of the provider's URIs; a full URI is this prefix followed by an asset path.
     */
    static final String PROVIDER = "content://com.sytaria.app1.provider.FileAssetProvider/";

    private Screens() {
    }

    static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][] { { "57331" }, { "57332" }, { "57333" }, { "57334" },
                { "57335" }, { "57336" }, { "57337" }, { "57339" } });
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static Class<? extends Activity> gallery(String number) throws ClassNotFoundException {
        // For example, "57334" gives Gallery57334; a number with no such class throws
        // ClassNotFoundException.
        return Class.forName("com.sytaria.app1.Gallery" + number).asSubclass(Activity.class);
    }

    /**
     * Starts the screen with no thumbnail cached yet and their load tasks run on the main thread,
     * and waits for them.
     */
    static <T extends Activity> T start(Class<T> screen) throws ReflectiveOperationException {
        // Resets the ImageCache singleton through reflection, so thumbnails cached by an earlier
        // test cannot hide a failed load.
        Field cache = ImageCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        // Runs each AsyncTask's background step inline, on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Drains the main looper, which runs the posted onDelayedAdLoad call and each queued
        // onPostExecute.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int arrayId(String number, String kind) {
        return context().getResources().getIdentifier("Gallery" + number + "_" + kind, "array", context().getPackageName());
    }

    static String assetPath(String number, String kind, int position) {
        String file = context().getResources().getStringArray(arrayId(number, kind))[position];
        // For example, number 57336 and file photo_3.jpg give
        // "Gallery57336/gallery_455327_385992_57336/photo_3.jpg", the same folder the photo
        // screens read.
        return "Gallery" + number + "/gallery_455327_385992_" + number + "/" + file;
    }

    static byte[] asset(String path) throws IOException {
        return read(context().getAssets().open(path));
    }

    static Bitmap decodedAsset(String path) throws IOException {
        return BitmapFactory.decodeStream(context().getAssets().open(path));
    }

    static Bitmap bitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream; the stream is
            // closed even if reading fails.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static View cell(Activity screen, int position) {
        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
        // Works only for positions the RecyclerView has laid out; for any other position
        // findViewHolderForAdapterPosition returns null.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The long-press menu of the thumbnail at that position, as the screen builds it. */
    static ContextMenuBuilder contextMenu(Activity screen, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        // Lets the cell and its registered listener fill the menu, the same way a real long press
        // would.
        cell(screen, position).createContextMenu(menu);
        return menu;
    }
}
