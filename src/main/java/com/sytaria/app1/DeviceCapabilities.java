package com.sytaria.app1;

import android.app.ActivityManager;

/**
 * What the device lets the app do.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /** True under a monkey test run, so that it never changes the wallpaper. */
    public static boolean isWallpaperUnsupported() {
        return ActivityManager.isUserAMonkey();
    }
}
