/*
 * Binds the photo screen to Gallery57332's photo list, title, asset folder and Up target.
 */
package com.sytaria.app1;

/**
 * A photo of Gallery57332.
 */
public class Gallery57332_Content extends PhotoContentActivity {
    public Gallery57332_Content() {
        super(R.array.Gallery57332_photo_files, R.string.Gallery57332_activity_title,
                "Gallery57332/gallery_455327_385992_57332/", Gallery57332.class);
    }
}
