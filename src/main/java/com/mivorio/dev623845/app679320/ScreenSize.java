package com.mivorio.dev623845.app679320;

import android.util.DisplayMetrics;

final class ScreenSize {
  /**
   * The screen's longer side in pixels.
   */
  static int getLongerSide() {
    DisplayMetrics metrics = MivorioApplication.getInstance().getResources().getDisplayMetrics();
    return Math.max(metrics.widthPixels, metrics.heightPixels);
  }
}
