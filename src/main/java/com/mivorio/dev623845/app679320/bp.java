package com.mivorio.dev623845.app679320;

import android.util.DisplayMetrics;

final class bp {
  /**
   * The screen's longer side in pixels.
   */
  static int a() {
    DisplayMetrics metrics = MivorioApplication.getInstance().getResources().getDisplayMetrics();
    return Math.max(metrics.widthPixels, metrics.heightPixels);
  }
}
