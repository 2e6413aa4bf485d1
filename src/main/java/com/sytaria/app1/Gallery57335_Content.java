/*
 * Binds the photo screen to Gallery57335's photo list, title, asset folder and Up target.
 */
package com.sytaria.app1;

/**
 * A photo of Gallery57335.
 */
public class Gallery57335_Content extends PhotoContentActivity {
    public Gallery57335_Content() {
        super(R.array.Gallery57335_photo_files, R.string.Gallery57335_activity_title,
                "Gallery57335/gallery_455327_385992_57335/", Gallery57335.class);
    }
}
