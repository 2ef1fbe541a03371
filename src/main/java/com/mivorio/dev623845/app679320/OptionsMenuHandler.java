/*
 * Static helpers for themes and the options menu: one resolves the manifest's application theme,
 * the other handles the action bar's home item.
 */
package com.mivorio.dev623845.app679320;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

public final class OptionsMenuHandler {
  /**
   * The theme the manifest gives the application.
   */
  public static int resolveTheme(Context context) {
    // Reads the theme resource id from ApplicationInfo, so it is the application-level theme and
    // not any activity's own.
    return context.getApplicationInfo().theme;
  }

  /**
   * The action bar's home item finishes the activity; any other item is left to the caller.
   */
  public static boolean onItemSelected(Activity activity, MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      activity.finish();
      return true;
    }
    // Returning false tells the caller the item is still unhandled.
    return false;
  }
}
