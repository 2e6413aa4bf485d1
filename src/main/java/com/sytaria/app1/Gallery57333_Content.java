/*
 * Binds the photo screen to Gallery57333's photo list, title, asset folder and Up target.
 */
package com.sytaria.app1;

/**
 * A photo of Gallery57333.
 */
public class Gallery57333_Content extends PhotoContentActivity {
    public Gallery57333_Content() {
        super(R.array.Gallery57333_photo_files, R.string.Gallery57333_activity_title,
                "Gallery57333/gallery_455327_385992_57333/", Gallery57333.class);
    }
}
