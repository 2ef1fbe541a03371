package com.mivorio.dev623845.app679320;

import android.content.Context;

public final class DisplayUtils {
  public static boolean shouldAutoFitColumns(Context context) {
    return context.getResources().getBoolean(R.bool.auto_fit_columns);
  }

  public static int getDisplayWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }
}
