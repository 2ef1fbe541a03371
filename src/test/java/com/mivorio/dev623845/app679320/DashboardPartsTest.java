/*
 * Tests the pieces that other screens build on: a dashboard subclass with its position, share menu
 * and home handling, the column grid's span count on different display widths, a recycler that
 * drops its adapter when detached, and Glide's decode format. Static fields on the Dashboard
 * subclass steer each build, so tests that change them restore them afterwards.
 */
package com.mivorio.dev623845.app679320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The parts offered to the app's other screens, used as such a screen would use them. */
@RunWith(RobolectricTestRunner.class)
public class DashboardPartsTest {
  /**
   * Ads and drawer are off, so initLayout only sets the layout and the title.
   */
  public static class Dashboard extends DashboardActivity {
    /**
     * Static because the activity reads it during setup, before a test could reach the instance.
     */
    static boolean hideActionBar;
    /**
     * Lists this screen itself at index 1, which is where the tests expect its position to come
     * from.
     */
    static String[] screens = {"Gallery215051", "DashboardPartsTest$Dashboard"};

    @Override protected boolean shouldHideActionBar() { return hideActionBar; }
    @Override protected boolean shouldShowAds() { return true; }
    @Override protected String getScreenName() { return "Dashboard"; }
    @Override public String[] getActivityClassNames() { return screens; }
    @Override protected String getTitleText() { return "Dashboard"; }
    @Override protected void setMainLayout() { setContentView(R.layout.photo_index_main); }
    @Override protected boolean isAdEnabled() { return false; }
    @Override protected boolean isDrawerEnabled() { return false; }
  }

  /**
   * Sets the flag first, then creates, starts and resumes the activity.
   */
  private static Dashboard dashboard(boolean hideActionBar) {
    Dashboard.hideActionBar = hideActionBar;
    return Robolectric.buildActivity(Dashboard.class).setup().get();
  }

  @Test
  public void dashboardSharesTheAppAndHomeFinishes() {
    Dashboard activity = dashboard(false);
    // The position is this screen's index in getActivityClassNames().
    assertEquals(1, activity.position);
    MenuBuilder menu = new MenuBuilder(activity);
    activity.onCreateOptionsMenu(menu);
    // The share item is the last item in the menu, shown as an action with an icon.
    MenuItemImpl share = (MenuItemImpl) menu.getItem(menu.size() - 1);
    assertEquals(R.id.share, share.getItemId());
    assertTrue(share.requiresActionButton());
    assertNotNull(share.getIcon());
    assertTrue(activity.onOptionsItemSelected(share));
    // Shaped like the chooser that FeatureFlags.createShareIntent builds: a share_using title
    // around a text/plain SEND that mentions the package name.
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("text/plain", send.getType());
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
    // An item the dashboard does not handle returns false and leaves the activity running.
    assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
    assertFalse(activity.isFinishing());
    // Home finishes the activity, as OptionsMenuHandler does.
    assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void dashboardPositionIsMinusOneWhenHiddenOrAbsent() {
    Dashboard activity = dashboard(true);
    assertFalse(activity.getSupportActionBar().isShowing());
    // With the action bar hidden, the position is -1 even though the screen is listed.
    assertEquals(-1, activity.position);
    // Dropping this screen from the list also gives -1; the finally block restores the shared
    // static list for the other tests.
    Dashboard.screens = new String[] {"Gallery215051"};
    try {
      assertEquals(-1, dashboard(false).position);
    } finally {
      Dashboard.screens = new String[] {"Gallery215051", "DashboardPartsTest$Dashboard"};
    }
  }

  /** A recycler view of that width, in a window on a display of that width. */
  private static RecyclerView grid(int gridWidth, int displayWidth, boolean laidOut) {
    // At mdpi one dp is one pixel, so the display is exactly displayWidth pixels wide.
    RuntimeEnvironment.setQualifiers("w" + displayWidth + "dp-h900dp-mdpi");
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RecyclerView view = new RecyclerView(activity);
    FrameLayout root = new FrameLayout(activity);
    activity.setContentView(root);
    // laidOut chooses whether the manager is attached before or after the first layout pass.
    if (!laidOut) {
      view.setLayoutManager(new ColumnGridLayoutManager(activity, 2));
    }
    root.addView(view, new FrameLayout.LayoutParams(gridWidth, 100));
    // Runs the pending measure and layout, plus any global layout listeners.
    shadowOf(Looper.getMainLooper()).idle();
    if (laidOut) {
      view.setLayoutManager(new ColumnGridLayoutManager(activity, 2));
    }
    return view;
  }

  @Test
  public void columnGridFitsColumnsToTheDisplayWidth() {
    // With the grid as wide as a 1080 display, the span stays at 2; a 1080 grid on a 540 display
    // gets 4.
    assertEquals(2, ((GridLayoutManager) grid(1080, 1080, true).getLayoutManager()).getSpanCount());
    // Attached before layout, it waits for the global layout to set the span count.
    assertEquals(4, ((GridLayoutManager) grid(1080, 540, false).getLayoutManager()).getSpanCount());
  }

  @Test
  public void detachingRecyclerViewDropsItsAdapter() {
    Gallery215051 activity = Robolectric.buildActivity(Gallery215051.class).setup().get();
    RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
    assertNotNull(recycler.getAdapter());
    ((ViewGroup) recycler.getParent()).removeView(recycler);
    assertNull(recycler.getAdapter());
  }

  @Test
  public void glideDecodesWithArgb8888() throws Exception {
    // setAccessible lets the test read the field whatever its access modifier is.
    Field format = Glide.class.getDeclaredField("decodeFormat");
    format.setAccessible(true);
    // Glide.get builds or returns the singleton configured for this application.
    assertEquals(DecodeFormat.PREFER_ARGB_8888, format.get(Glide.get(RuntimeEnvironment.getApplication())));
  }
}
