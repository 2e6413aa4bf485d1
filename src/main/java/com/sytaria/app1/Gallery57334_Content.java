/*
 * Binds the photo screen to Gallery57334's photo list, title, asset folder and Up target.
 */
package com.sytaria.app1;

/**
 * A photo of Gallery57334.
 */
public class Gallery57334_Content extends PhotoContentActivity {
    public Gallery57334_Content() {
        super(R.array.Gallery57334_photo_files, R.string.Gallery57334_activity_title,
                "Gallery57334/gallery_455327_385992_57334/", Gallery57334.class);
    }
}
