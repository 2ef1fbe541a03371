/*
 * Polls a condition while draining the main looper, so tests can wait for thumbnails decoded on
 * another thread. The menu and intent helpers then assert on what the activity did. Started
 * intents are read in order from the activity's Robolectric shadow, so each nextChosen call
 * consumes one. Asset bytes come from the same folder that StartApp prefixes to the photo index
 * names.
 */
package com.mivorio.dev623845.app679320;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: waiting for ImageLoader, the long-press menu, the started intents. */
final class TestSupport {
  /**
   * Ends with a slash so that file names from the photo index append directly.
   */
  static final String PHOTOS = "Gallery215051/gallery_679320_623845_215051/";
  static final String PROVIDER = "content://com.mivorio.dev623845.app679320.provider.FileAssetProvider/";

  /** The bytes of that photo asset. */
  static byte[] asset(String file) throws Exception {
    try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + file)) {
      // A missing asset fails in open with an IOException before any bytes are read.
      return in.readAllBytes();
    }
  }

  /** Runs the main looper until the condition holds, while ImageLoader's thread decodes. */
  static void waitFor(Callable<Boolean> condition) throws Exception {
    // At most 200 rounds of a 10 ms sleep plus a looper idle, about two seconds. A condition
    // already true returns without sleeping.
    for (int i = 0; i < 200 && !condition.call(); i++) {
      Thread.sleep(10);
      // Sleeping gives the decoding thread time, and idling then runs what it posted to the main
      // thread, such as setting a drawable.
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Re-checks after the loop so that a timeout fails the test instead of returning silently.
    assertTrue(condition.call());
  }

  /** True once every cell the grid shows has its thumbnail. */
  static boolean thumbnailsLoaded(RecyclerView grid) {
    for (int i = 0; i < grid.getChildCount(); i++) {
      if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
        return false;
      }
    }
    // An empty grid counts as not loaded, since the loop alone would pass with zero children.
    return grid.getChildCount() > 0;
  }

  /** Builds the view's long-press menu as Android does and selects the item with that title. */
  static boolean longPressSelect(Activity activity, android.view.View view, int titleRes) {
    ContextMenuBuilder menu = new ContextMenuBuilder(activity);
    view.createContextMenu(menu);
    // Also asserts the menu header, so a view with another menu fails before any item is chosen.
    assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
    for (int i = 0; i < menu.size(); i++) {
      // Titles are compared as text against the resource, and the first match wins.
      if (menu.getItem(i).getTitle().toString().equals(activity.getString(titleRes))) {
        return activity.onContextItemSelected(menu.getItem(i));
      }
    }
    throw new AssertionError("no item " + activity.getString(titleRes));
  }

  /** The intent inside the next chooser the activity started, checked to be of that action. */
  static Intent nextChosen(Activity activity, String action) {
    // Reading removes the intent from the shadow's queue, so successive calls see successive
    // starts.
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(action, intent.getAction());
    return intent;
  }

  /** Checks that the set-as-wallpaper copy of that name holds the photo's bytes. */
  static void assertWallpaperCopy(Activity activity, String name, int photo) throws Exception {
    File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
      "Dragon Wallpaper/" + name);
    assertArrayEquals(asset("photo" + photo + ".jpg"), Files.readAllBytes(copy.toPath()));
    Intent attach = nextChosen(activity, Intent.ACTION_ATTACH_DATA);
    assertEquals("image/*", attach.getType());
    // Only the media store URI prefix is checked, not the row id.
    assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
  }
}
