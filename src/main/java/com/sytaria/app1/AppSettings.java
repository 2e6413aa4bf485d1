package com.sytaria.app1;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's saved settings.
 */
public final class AppSettings {
    private AppSettings() {
    }

    /** The saved theme index, 0 when none is saved. */
    public static int getThemeIndex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("theme_index", 0);
    }
}
