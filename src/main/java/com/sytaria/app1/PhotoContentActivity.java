/*
 * Base for every gallery's full-size photo screen. A subclass only passes its photo file array,
 * title, asset folder and parent gallery class, and this class fills in all of AndromoActivity's
 * hooks. On create it sets the layout through the base's setContentView hook and titles the
 * toolbar. It then reads the position extra, looks up that file name in the array, and decodes
 * folder plus file name from the assets into the photo view.
 */
package com.sytaria.app1;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one photo of a gallery full size: the entry of the gallery's photo files at the position
 * given under "index_position".
 */
public abstract class PhotoContentActivity extends AndromoActivity {
    /**
     * Shared by all photo screens; Up is shown only when the app's theme_style string equals
     * "material".
     */
    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();

    private final int photoFilesArrayId;
    private final int titleId;
    private final String assetFolder;
    private final Class<?> galleryClass;

    protected PhotoContentActivity(int photoFilesArrayId, int titleId, String assetFolder, Class<?> galleryClass) {
        this.photoFilesArrayId = photoFilesArrayId;
        this.titleId = titleId;
        this.assetFolder = assetFolder;
        this.galleryClass = galleryClass;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);

        // Defaults to the first photo; a position past the array's end throws
        // ArrayIndexOutOfBoundsException.
        int position = getIntent().getIntExtra("index_position", 0);
        String photoFile = getResources().getStringArray(photoFilesArrayId)[position];
        try {
            // The folder ends in a slash, so "Gallery57336/gallery_455327_385992_57336/" plus
            // "photo_3.jpg" gives the full asset path.
            InputStream in = getAssets().open(assetFolder + photoFile);
            try {
                ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
            } finally {
                // Closed even when decoding throws; an IOException only logs its trace and leaves
                // the view as it was.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // A single entry, so AndromoActivity's Up handler, which takes the last name, opens this
        // gallery with CLEAR_TOP.
        return new String[] { galleryClass.getName() };
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return themeHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
