package com.sytaria.app1;

import android.app.Activity;
import android.content.Intent;

/**
 * Feature flags of the wallpaper flow. With both off, the Set As chooser is used from API 9 on,
 * and the asset goes straight to WallpaperManager below it or when no app takes the chooser.
 */
public final class PermissionHelper {
    private static boolean chooserPreferred = false;
    private static boolean fallbackEnabled = false;

    private PermissionHelper() {
    }

    /** Use the Set As chooser below API 9 too. */
    public static boolean isChooserPreferred() {
        return chooserPreferred;
    }

    /** Open the system wallpaper picker when no app takes the Set As chooser. */
    public static boolean hasFallback() {
        return fallbackEnabled;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
