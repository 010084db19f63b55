/*
 * Stand-in for the Robolectric host's missing class: Robolectric 4.18.1's WallpaperManager shadow
 * names android.app.wallpaper.WallpaperDescription, an SDK 36 class that the SDK 35 android-all
 * jar lacks, so any WallpaperManager call threw NoClassDefFoundError. The app never uses it.
 */
package android.app.wallpaper;

/**
 * Declares no members, so it only has to exist under this exact package and name for class loading
 * to succeed.
 */
public final class WallpaperDescription {
}
