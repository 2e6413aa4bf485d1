/*
 * Binds the photo screen to Gallery57339's photo list, title, asset folder and Up target.
 */
package com.sytaria.app1;

/**
 * A photo of Gallery57339.
 */
public class Gallery57339_Content extends PhotoContentActivity {
    public Gallery57339_Content() {
        super(R.array.Gallery57339_photo_files, R.string.Gallery57339_activity_title,
                "Gallery57339/gallery_455327_385992_57339/", Gallery57339.class);
    }
}
