/*
 * Binds the photo screen to Gallery57337's photo list, title, asset folder and Up target.
 */
package com.sytaria.app1;

/**
 * A photo of Gallery57337.
 */
public class Gallery57337_Content extends PhotoContentActivity {
    public Gallery57337_Content() {
        super(R.array.Gallery57337_photo_files, R.string.Gallery57337_activity_title,
                "Gallery57337/gallery_455327_385992_57337/", Gallery57337.class);
    }
}
