/*
 * Starts the launcher and checks that it lists the eight gallery titles in order. It then taps row
 * 6 and checks that this starts Gallery57337, the seventh entry.
 */
package com.sytaria.app1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheEightGalleriesAndOpensTheOneTapped() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity sets the ListView itself as its content, so the list is the content frame's
        // first child.
        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);

        String[] titles = { "Gallery 1", "Gallery 2", "Gallery 3", "Gallery 4", "Gallery 5", "Gallery 6", "Gallery 7", "Gallery 8" };
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], list.getItemAtPosition(i));
        }

        // Row 6 is zero-based, so it picks the seventh class in MainActivity's GALLERIES array.
        shadowOf(list).performItemClick(6);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Gallery57337.class.getName(), opened.getComponent().getClassName());
    }
}
