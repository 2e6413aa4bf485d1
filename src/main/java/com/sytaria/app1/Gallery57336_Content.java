/*
 * Binds the photo screen to Gallery57336's photo list, title, asset folder and Up target.
 */
package com.sytaria.app1;

/**
 * A photo of Gallery57336.
 */
public class Gallery57336_Content extends PhotoContentActivity {
    public Gallery57336_Content() {
        super(R.array.Gallery57336_photo_files, R.string.Gallery57336_activity_title,
                "Gallery57336/gallery_455327_385992_57336/", Gallery57336.class);
    }
}
