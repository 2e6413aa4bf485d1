/*
 * Binds the photo screen to Gallery57331's photo list, title, asset folder and Up target.
 */
package com.sytaria.app1;

/**
 * A photo of Gallery57331.
 */
public class Gallery57331_Content extends PhotoContentActivity {
    public Gallery57331_Content() {
        super(R.array.Gallery57331_photo_files, R.string.Gallery57331_activity_title,
                "Gallery57331/gallery_455327_385992_57331/", Gallery57331.class);
    }
}
