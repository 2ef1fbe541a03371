/*
 * Holds two device and app helpers. One reports whether this device bars apps from setting the
 * wallpaper. The other builds a chooser that shares a plain-text recommendation of the app.
 */
package com.mivorio.dev623845.app679320;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class FeatureFlags {
  /**
   * True when this device does not let apps set the wallpaper.
   */
  public static boolean isWallpaperRestricted() {
    // isSetWallpaperAllowed exists only from API 24, so older devices always report no
    // restriction.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // Goes through the application instance, so it needs MivorioApplication.onCreate to have run
      // first.
      return !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }
    return false;
  }

  /**
   * A chooser around a plain text SEND that recommends the app.
   */
  public static Intent createShareIntent(Context context) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    // The share text is formatted with the app name and the package name.
    intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text,
      context.getString(R.string.app_name), context.getPackageName()));
    return Intent.createChooser(intent, context.getString(R.string.share_using));
  }
}
