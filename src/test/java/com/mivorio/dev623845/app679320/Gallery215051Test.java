/*
 * Drives the gallery grid: four square thumbnails that load asynchronously, a tap that opens the
 * viewer at that position, and long-press share and set-as-wallpaper. The wallpaper tests cover
 * copies under free names, the storage permission request with its rationale dialog, and the
 * direct WallpaperManager path that toasts once on the broadcast. Each test starts from a freshly
 * created, started and resumed activity.
 */
package com.mivorio.dev623845.app679320;

import static com.mivorio.dev623845.app679320.TestSupport.PHOTOS;
import static com.mivorio.dev623845.app679320.TestSupport.PROVIDER;
import static com.mivorio.dev623845.app679320.TestSupport.assertWallpaperCopy;
import static com.mivorio.dev623845.app679320.TestSupport.longPressSelect;
import static com.mivorio.dev623845.app679320.TestSupport.nextChosen;
import static com.mivorio.dev623845.app679320.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Gallery215051Test {
  private Gallery215051 activity;
  private RecyclerView grid;

  @Before
  public void start() {
    activity = Robolectric.buildActivity(Gallery215051.class).setup().get();
    grid = (RecyclerView) activity.findViewById(R.id.recycler);
  }

  /**
   * Only positions that are laid out have a view holder; all four are on screen here.
   */
  private View cell(int position) {
    return grid.findViewHolderForAdapterPosition(position).itemView;
  }

  private void grantStorage() {
    // Granting on the shadow application makes later permission checks succeed.
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  @Test
  public void gridShowsOneSquareThumbnailPerIndexFile() throws Exception {
    assertEquals("Gallery", activity.getTitle().toString());
    assertTrue(grid instanceof DetachingRecyclerView);
    assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
    // Four children, one for each of the four index files, photo1 to photo4.
    assertEquals(4, grid.getChildCount());
    // Thumbnails arrive through the loader callbacks, so the test waits instead of asserting right
    // away.
    waitFor(() -> TestSupport.thumbnailsLoaded(grid));
    ImageView thumbnail = (ImageView) cell(3).findViewById(R.id.thumbnail);
    assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
    assertEquals(160, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    // A null tag shows that ThumbnailLoadTask applied the image and cleared the tag.
    assertNull(thumbnail.getTag());
  }

  @Test
  public void tapOpensTheViewerAtThatPosition() {
    cell(1).performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Gallery215051_Content.class.getName(), intent.getComponent().getClassName());
    // The extra carries the zero-based adapter position.
    assertEquals(1, intent.getIntExtra("index_position", -1));
  }

  @Test
  public void shareSendsTheContentUriOfThatPhoto() {
    // Cell 2 holds photo3.jpg, since position n shows photo n+1.
    assertTrue(longPressSelect(activity, cell(2), R.string.photo_context_menu_share));
    Intent send = nextChosen(activity, Intent.ACTION_SEND);
    assertEquals("image/jpeg", send.getType());
    assertEquals(Uri.parse(PROVIDER + PHOTOS + "photo3.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void setAsWallpaperCopiesThePhotoUnderAFreeName() throws Exception {
    grantStorage();
    longPressSelect(activity, cell(0), R.string.photo_context_menu_wallpaper);
    // The second copy cannot reuse wallpaper.jpg, so it gets wallpaper1.jpg; the last argument
    // follows the cell position plus one.
    assertWallpaperCopy(activity, "wallpaper.jpg", 1);
    longPressSelect(activity, cell(1), R.string.photo_context_menu_wallpaper);
    assertWallpaperCopy(activity, "wallpaper1.jpg", 2);
  }

  @Test
  public void withoutPermissionItIsRequestedAndOnlyAGrantSets() throws Exception {
    // Without the grant, the selection requests WRITE_EXTERNAL_STORAGE instead of copying.
    longPressSelect(activity, cell(3), R.string.photo_context_menu_wallpaper);
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
      shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    shadowOf(activity).clearNextStartedActivities();
    // Request code 2; an empty result and then a denial must both start nothing.
    activity.onRequestPermissionsResult(2, new String[0], new int[0]);
    activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
      new int[] {PackageManager.PERMISSION_DENIED});
    assertNull(shadowOf(activity).getNextStartedActivity());
    grantStorage();
    // Once the grant arrives, the copy proceeds for the cell picked earlier, cell 3.
    activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
      new int[] {PackageManager.PERMISSION_GRANTED});
    assertWallpaperCopy(activity, "wallpaper.jpg", 4);
  }

  @Test
  public void rationaleComesFirstWhenAndroidAsksForOne() {
    shadowOf(activity.getPackageManager())
      .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
    longPressSelect(activity, cell(0), R.string.photo_context_menu_wallpaper);
    // While a rationale is due, the dialog comes before any request.
    assertNull(shadowOf(activity).getLastRequestedPermission());
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The positive button sends the same request code as a direct request would.
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
  }

  @Test
  public void aDirectSetToastsOnceOnTheWallpaperBroadcast() {
    // No app takes the chooser nor ACTION_SET_WALLPAPER: the photo is set through WallpaperManager.
    shadowOf(activity.getApplication()).checkActivities(true);
    grantStorage();
    longPressSelect(activity, cell(0), R.string.photo_context_menu_wallpaper);
    activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    // A second broadcast must not toast again, so the count stays at 1.
    activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, ShadowToast.shownToastCount());
    // The shadow WallpaperManager holds the bitmap that was set as the system wallpaper.
    assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(activity)).getBitmap(
      android.app.WallpaperManager.FLAG_SYSTEM));
  }
}
