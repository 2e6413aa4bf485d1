// Stands in for the host's missing class: Robolectric 4.18.1's WallpaperManager shadow names this
// API 36 class, which android-all at sdk 35 lacks.
package android.app.wallpaper;

public final class WallpaperDescription {
}
