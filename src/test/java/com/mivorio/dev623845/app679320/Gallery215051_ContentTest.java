/*
 * Drives the photo viewer activity: the start page taken from the index_position extra, paging,
 * the caption toggle across live pages and across a recreate, share and set-as-wallpaper from both
 * the menu and a long press, the drawer, and the theme. Pages are reached through the adapter's
 * instantiateItem, which hands back the fragment the pager already holds for that position.
 */
package com.mivorio.dev623845.app679320;

import static com.mivorio.dev623845.app679320.TestSupport.PHOTOS;
import static com.mivorio.dev623845.app679320.TestSupport.PROVIDER;
import static com.mivorio.dev623845.app679320.TestSupport.assertWallpaperCopy;
import static com.mivorio.dev623845.app679320.TestSupport.longPressSelect;
import static com.mivorio.dev623845.app679320.TestSupport.nextChosen;
import static com.mivorio.dev623845.app679320.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Gallery215051_ContentTest {
  /**
   * Kept as a field so a test can recreate the activity it built.
   */
  private ActivityController<Gallery215051_Content> controller;

  /**
   * A null position leaves the extra out entirely, so the default page can be tested.
   */
  private Gallery215051_Content open(Integer position) {
    Intent intent = new Intent();
    if (position != null) {
      intent.putExtra("index_position", position);
    }
    controller = Robolectric.buildActivity(Gallery215051_Content.class, intent).setup();
    return controller.get();
  }

  private static View page(Gallery215051_Content activity, int position) {
    // The view is null if the pager has not created that page's view.
    return ((PhotoViewerFragment) activity.adapter.instantiateItem(activity.pager, position)).getView();
  }

  private static String text(View page, int id) {
    return ((TextView) page.findViewById(id)).getText().toString();
  }

  private static boolean captionShown(View page) {
    return page.findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
  }

  @Test
  public void opensOnTheExtraPageAndPagesOn() throws Exception {
    Gallery215051_Content activity = open(2);
    assertEquals(2, activity.pager.getCurrentItem());
    View page = page(activity, 2);
    assertEquals("Blue triangle", text(page, R.id.title));
    assertEquals("A blue triangle on white.", text(page, R.id.caption));
    ImageView image = (ImageView) page.findViewById(R.id.image);
    // The image loads asynchronously, so the test waits for it.
    waitFor(() -> image.getDrawable() != null);
    activity.pager.setCurrentItem(3);
    // Idling lets the pager build the page for the new position.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Orange diamond", text(page(activity, 3), R.id.title));
    // With no extra, the viewer opens at page 0.
    assertEquals(0, open(null).pager.getCurrentItem());
  }

  @Test
  public void captionsToggleOnEveryLivePageAndSurviveARecreate() {
    Gallery215051_Content activity = open(2);
    // Captions start visible; pages 1 to 3 are live around page 2 under ViewPager's default
    // off-screen limit of one.
    assertTrue(captionShown(page(activity, 1)));
    shadowOf(activity).clickMenuItem(R.id.captions);
    // One toggle hides the caption on every live page, not only the current one.
    for (int i = 1; i <= 3; i++) {
      assertTrue(!captionShown(page(activity, i)));
    }
    controller.recreate();
    activity = controller.get();
    shadowOf(Looper.getMainLooper()).idle();
    // The hidden state outlives the recreate.
    assertTrue(!captionShown(page(activity, activity.pager.getCurrentItem())));
    shadowOf(activity).clickMenuItem(R.id.captions);
    assertTrue(captionShown(page(activity, activity.pager.getCurrentItem())));
  }

  @Test
  public void shareFromMenuAndLongPressSendsTheCurrentPhoto() {
    Gallery215051_Content activity = open(1);
    // Position 1 shows photo2.jpg.
    Uri expected = Uri.parse(PROVIDER + PHOTOS + "photo2.jpg");
    shadowOf(activity).clickMenuItem(R.id.share);
    Intent send = nextChosen(activity, Intent.ACTION_SEND);
    assertEquals("image/jpeg", send.getType());
    assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
    assertTrue(longPressSelect(activity, page(activity, 1).findViewById(R.id.image),
      R.string.photo_context_menu_share));
    assertEquals(expected, nextChosen(activity, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void setAsWallpaperFromMenuAndLongPressCopiesTheCurrentPhoto() throws Exception {
    Gallery215051_Content activity = open(3);
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
    // Position 3 shows photo4.jpg; the menu path makes the first copy.
    assertWallpaperCopy(activity, "wallpaper.jpg", 4);
    longPressSelect(activity, page(activity, 3).findViewById(R.id.image), R.string.photo_context_menu_wallpaper);
    // The long press makes a second copy of the same photo under the next free name.
    assertWallpaperCopy(activity, "wallpaper1.jpg", 4);
  }

  @Test
  public void drawerListsTheScreensAndOpensOne() {
    Gallery215051_Content activity = open(0);
    ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
    // Only the gallery is listed, under its manifest label.
    assertEquals(1, drawer.getCount());
    assertEquals("Gallery", drawer.getItemAtPosition(0));
    // A null view is enough, since the drawer's listener uses only the position.
    drawer.performItemClick(null, 0, 0);
    assertEquals(Gallery215051.class.getName(),
      shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void themeIsThePinnedTwinOfTheManifestTheme() {
    Gallery215051_Content activity = open(0);
    // The viewer overrides getThemeResId, so its theme differs from the manifest theme while its
    // action bar still shows.
    assertEquals(R.style.DetailOverrides_PinnedWithBackgroundImage, activity.getThemeResId());
    assertTrue(activity.getSupportActionBar().isShowing());
  }
}
