// Test host shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this API 36
// class, which the SDK 35 android-all jar lacks, so WallpaperManager would not load under it.
package android.app.wallpaper;

/**
 * Has no members; these tests rely only on the class existing on the test classpath.
 */
public final class WallpaperDescription {
}
