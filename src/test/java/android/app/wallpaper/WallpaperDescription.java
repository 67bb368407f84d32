package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this class of Android 16 (API 36) in its
 * methods, and SDK 35, on which the tests run, lacks it: without it WallpaperManager can't load
 * in the tests. Nothing uses it.
 */
public final class WallpaperDescription {
}
