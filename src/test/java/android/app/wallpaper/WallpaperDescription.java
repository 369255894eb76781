package android.app.wallpaper;

/**
 * Test class path only: Robolectric 4.18.1's wallpaper shadow names this class of a later SDK, which
 * android-all 35 lacks; without it WallpaperManager can't be loaded under SDK 35.
 */
public final class WallpaperDescription {
}
