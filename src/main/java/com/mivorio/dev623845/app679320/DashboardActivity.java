/*
 * Abstract base for dashboard screens. When the action bar is kept, onCreate finds this screen's
 * index in the dashboard name list; otherwise it hides the bar. When shouldShowAds allows, it
 * loads a banner into contentAdLayout. The options menu adds an always-visible share action, and
 * other items go to OptionsMenuHandler before the superclass. Subclasses choose the action bar and
 * ad behaviour through the two abstract hooks.
 */
package com.mivorio.dev623845.app679320;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The base activity for a dashboard screen.
 */
public abstract class DashboardActivity extends MivorioRecyclerActivity {

  /**
   * Index of this class in getDashboardActivityNames(), or -1 if it is not searched or not listed.
   */
  int position = -1;
  private ImageView headerImage;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (shouldHideActionBar()) {
      // Hide the action bar
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.hide();
      }
    } else {
      // The search runs only while the index is unset, and only when the action bar is kept.
      if (position == -1) {
        String[] dashboardActivities = getDashboardActivityNames();
        String className = getClass().getName();
        String packageName = getPackageName() + ".";
        position = -1;
        for (int x = 0; x < dashboardActivities.length; ++x) {
          String dashActivityClassName = dashboardActivities[x];
          // Names are stored relative to the package, for example package "com.x" and name "Home"
          // match the class "com.x.Home".
          String qualifiedActivityClassName = packageName + dashActivityClassName;
          if (className.equals(qualifiedActivityClassName)) {
            position = x;
            break;
          }
        }
      }
    }
    if (shouldShowAds()) {
      // The layout must contain contentAdLayout as a LinearLayout, or this assignment fails.
      LinearLayout layout = findViewById(R.id.contentAdLayout);
      AdBannerLoader.loadBanner(this, layout);
    }
    // Runs whether or not a banner was requested.
    AdBannerLoader.notifyScreenCreated();
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    MenuInflater inflater = getMenuInflater();
    if (inflater != null) {
      inflater.inflate(R.menu.dashboard_options_menu, menu);
    }

    // Added after inflation, so share sits alongside the inflated dashboard items.
    MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
    if (shareItem != null) {
      shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      shareItem.setIcon(R.drawable.ic_share_black_24dp);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (headerImage != null) {
      // Drops the image and background references so the drawables are not held after destruction.
      headerImage.setImageDrawable(null);
      headerImage.setBackgroundDrawable(null);
      headerImage = null;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.share:
        // Launch the share intent
        Intent intent = FeatureFlags.createShareIntent(this);
        startActivity(intent);
        return true;
      default:
        // The handler returns false for items it does not consume, which then go to the
        // superclass.
        if (!OptionsMenuHandler.onItemSelected(this, item)) {
          return super.onOptionsItemSelected(item);
        }
        return true;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  /**
   * True hides the action bar and skips the position lookup.
   */
  protected abstract boolean shouldHideActionBar();

  /**
   * True loads a banner into contentAdLayout during onCreate.
   */
  protected abstract boolean shouldShowAds();
}
