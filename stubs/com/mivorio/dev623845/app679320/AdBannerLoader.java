// Stand-in for the ad network's banner loader, which is not rebuilt here: it shows no ad and
// leaves the container empty.
package com.mivorio.dev623845.app679320;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {
  public static void load(Activity activity, LinearLayout container) {
  }

  public static void load(Activity activity, LinearLayout container, AdSettings.Placement placement) {
  }

  public static void loadBanner(Activity activity, LinearLayout container) {
  }

  public static void notifyScreenCreated() {
  }
}
