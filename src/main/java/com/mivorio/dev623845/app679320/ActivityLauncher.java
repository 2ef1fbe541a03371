/*
 * Starts the given intent from the given activity; the drawer in MivorioActivity opens its screens
 * through here.
 */
package com.mivorio.dev623845.app679320;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
  public static void launch(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}
