/*
 * Loads one gallery thumbnail asynchronously. The background step opens and decodes the asset,
 * wraps it and stores it in the shared ImageCache. The main-thread step then shows it. The view's
 * tag is expected to hold the asset path it currently wants; because a cell may be rebound
 * meanwhile, the result is shown only if the tag still matches, and the tag is cleared once shown.
 */
package com.sytaria.app1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one thumbnail asset off the main thread, caches it and shows it in its view, unless the
 * view has since been bound to another path.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    private final Context context;

    public ThumbnailLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        // Taken from the view once, so doInBackground reads assets and resources without calling
        // the view from the worker thread.
        this.context = imageView.getContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // A stream that does not decode as an image gives null, which is neither cached
                // nor shown.
                if (bitmap == null) {
                    return null;
                }
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                // Cached from the worker thread, so a later request for the same path skips
                // decoding even if this view has been rebound.
                ImageCache.getInstance(context).put(assetPath, drawable);
                return drawable;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as loaded; the gallery tests expect a null tag on
            // every loaded thumbnail.
            imageView.setTag(null);
        }
    }
}
