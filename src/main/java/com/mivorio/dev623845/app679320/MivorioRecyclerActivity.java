/*
 * Base for screens that run initLayout straight after the framework's onCreate, and whose
 * dashboard lists the same screens as the drawer.
 */
package com.mivorio.dev623845.app679320;

import android.os.Bundle;

public abstract class MivorioRecyclerActivity extends MivorioActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initLayout();
  }

  public String[] getDashboardActivityNames() {
    return getActivityClassNames();
  }
}
