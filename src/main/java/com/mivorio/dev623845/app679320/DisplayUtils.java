/*
 * Reads display facts from a Context's resources: a boolean resource that says whether grid
 * columns fit themselves, the width in pixels, and the longer side of the screen.
 */
package com.mivorio.dev623845.app679320;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtils {
  public static boolean shouldAutoFitColumns(Context context) {
    return context.getResources().getBoolean(R.bool.auto_fit_columns);
  }

  public static int getDisplayWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  /**
   * The screen's longer side in pixels.
   */
  public static int getLongerSide(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // Independent of rotation: 1080x1920 gives 1920 in both portrait and landscape.
    return Math.max(metrics.widthPixels, metrics.heightPixels);
  }
}
