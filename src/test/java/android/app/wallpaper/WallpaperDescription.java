/*
 * Test-host placeholder, not app code. Robolectric 4.18.1's shadow of WallpaperManager names this
 * Android 16 class in its method signatures, and SDK 35's android-all lacks it, so without this empty
 * class WallpaperManager cannot load under Robolectric. Neither the app nor that shadow calls it on SDK 35.
 */
package android.app.wallpaper;

/**
 * Its package and simple name must stay as they are, since the shadow's signatures refer to the
 * class by exactly that name.
 */
public final class WallpaperDescription {
}
