/*
 * Checks Up from both kinds of screen: a gallery returns to the launcher, and a photo returns to
 * its own gallery.
 */
package com.sytaria.app1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Up on a screen opens the screen that leads to it. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Shared steps: Up must be shown, and selecting it must finish the screen and start the parent
     * with CLEAR_TOP, so an existing parent instance is brought forward.
     */
    private static Intent up(AppCompatActivity screen) {
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return opened;
    }

    @Test
    public void upFromAGalleryOpensTheLauncher() {
        // Built with no extras, just as the launcher would start it.
        Gallery57334 gallery = Robolectric.buildActivity(Gallery57334.class).setup().get();

        assertEquals(MainActivity.class.getName(), up(gallery).getComponent().getClassName());
    }

    @Test
    public void upFromAPhotoOpensItsGallery() {
        // Built without an index_position extra, so the photo screen opens position 0.
        Gallery57336_Content photo = Robolectric.buildActivity(Gallery57336_Content.class).setup().get();

        assertEquals(Gallery57336.class.getName(), up(photo).getComponent().getClassName());
    }
}
