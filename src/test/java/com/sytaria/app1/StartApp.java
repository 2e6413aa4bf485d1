/*
 * Launches the app by hand rather than checking it. It starts the launcher under Robolectric and
 * prints each listed title. It then draws the window's decor view into a bitmap, writes that
 * bitmap out as a PNG, and prints the file's path.
 */
package com.sytaria.app1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric, its host here: prints the galleries the launcher lists and
 * saves what the screen shows to target/screens/main.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(list.getItemAtPosition(i));
        }

        View screen = main.getWindow().getDecorView();
        // Sized from the laid-out decor view; the class's native graphics mode is what makes the
        // drawing produce real pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target/screens/main.png");
        // Creates target/screens on the first run; the PNG is overwritten on each later run.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            // For PNG the quality of 100 is ignored, since the format is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
