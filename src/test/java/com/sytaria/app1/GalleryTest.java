/*
 * Runs the same three checks on each of the eight gallery screens, with the gallery number as the
 * parameter. Every test starts its screen through Screens.start, which empties the thumbnail cache
 * and runs load tasks inline, so thumbnails are already in place when the assertions run. The
 * first test checks the title and that each index file appears, decoded, in its cell. The second
 * checks that tapping cell 1 sends position 1 to the photo screen and that this screen shows the
 * full photo. The third checks that a long press builds a two-item menu whose Share sends the
 * photo's provider URI through a chooser.
 */
package com.sytaria.app1;

import static com.sytaria.app1.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collection;

/** Each gallery screen: its thumbnails, a tap that opens the photo, and the long-press Share. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    private final String number;

    public GalleryTest(String number) {
        this.number = number;
    }

    @Parameters(name = "Gallery{0}")
    public static Collection<Object[]> parameters() {
        return galleries();
    }

    @Test
    public void showsItsTitleAndOneThumbnailPerIndexFile() throws Exception {
        Activity screen = start(gallery(number));

        // The title is looked up by resource name, for example "Gallery57334_activity_title",
        // since each gallery has its own.
        assertEquals(context().getString(context().getResources().getIdentifier(
                "Gallery" + number + "_activity_title", "string", context().getPackageName())), screen.getTitle());
        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
        // Thumbnails come from the photo_index_files array, while the full photos come from
        // photo_files.
        int count = context().getResources().getStringArray(arrayId(number, "photo_index_files")).length;
        assertEquals(count, recycler.getAdapter().getItemCount());
        for (int position = 0; position < count; position++) {
            ImageView thumbnail = (ImageView) cell(screen, position).findViewById(R.id.thumbnail);
            Bitmap expected = decodedAsset(assetPath(number, "photo_index_files", position));
            assertTrue("thumbnail " + position, expected.sameAs(bitmap(thumbnail.getDrawable())));
            // A null tag shows that ThumbnailLoadTask matched this cell's asset and displayed it.
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void tappingTheSecondThumbnailOpensTheSecondPhoto() throws Exception {
        Activity screen = start(gallery(number));

        cell(screen, 1).performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.sytaria.app1.Gallery" + number + "_Content", opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("index_position", -1));
        // Builds the photo activity from the very intent the gallery sent, so the extra and the
        // class are the ones the gallery chose.
        Activity photo = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
                .asSubclass(Activity.class), opened).setup().get();
        assertEquals(screen.getTitle(), photo.getTitle());
        Bitmap shown = bitmap(((ImageView) photo.findViewById(R.id.photo)).getDrawable());
        // The full photo is compared with entry 1 of photo_files, not the thumbnail list.
        assertTrue(decodedAsset(assetPath(number, "photo_files", 1)).sameAs(shown));
    }

    @Test
    public void longPressOffersWallpaperAndShareAndSharesThePhotoThroughTheProvider() throws Exception {
        Activity screen = start(gallery(number));

        ContextMenuBuilder menu = contextMenu(screen, 2);
        assertEquals(context().getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
        assertEquals(2, menu.size());
        assertEquals(context().getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle());
        assertEquals(context().getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle());

        MenuItem share = menu.getItem(1);
        // The screen must report the Share selection handled before its chooser is inspected.
        assertTrue(screen.onContextItemSelected(share));

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The shared stream is the provider URI for entry 2 of photo_files, the cell that was
        // long-pressed.
        assertEquals(Uri.parse(PROVIDER + assetPath(number, "photo_files", 2)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
