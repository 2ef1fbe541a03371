/*
 * Helpers that check whether any installed activity handles image attach or set-wallpaper intents,
 * and that open a titled chooser for setting the wallpaper.
 */
package com.mivorio.dev623845.app679320;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {
  /**
   * True when some app takes ACTION_ATTACH_DATA for images.
   */
  public static boolean supportsAttachData() {
    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
    intent.setType("image/*");
    return isHandled(intent);
  }

  /**
   * True when some app takes ACTION_SET_WALLPAPER.
   */
  public static boolean isChooserAvailable() {
    // The plain intent is checked here, while openChooser wraps it in a chooser.
    return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
  }

  public static void openChooser(Activity activity) {
    activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
      activity.getString(R.string.set_as_chooser_title)));
  }

  private static boolean isHandled(Intent intent) {
    // Uses the application instance's package manager, so it needs MivorioApplication to have been
    // created first.
    return !MivorioApplication.getInstance().getPackageManager()
      .queryIntentActivities(intent, 0).isEmpty();
  }
}
