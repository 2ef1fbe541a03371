/*
 * Load callback for one grid thumbnail. The view's tag holds the path the view is currently bound
 * to, and a result is applied only while the tag still matches that path.
 */
package com.mivorio.dev623845.app679320;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded thumbnail, unless the view has been rebound to another path meanwhile.
 */
public class ThumbnailLoadTask implements ImageLoader.LoadCallback {
  private final ImageView view;
  private final String path;

  public ThumbnailLoadTask(ImageView view, String path) {
    this.view = view;
    this.path = path;
  }

  @Override
  public void onLoaded(BitmapDrawable image) {
    // A null tag or a different path means the view was rebound, so a stale image is dropped.
    if (path.equals(view.getTag())) {
      view.setImageDrawable(image);
      // Clearing the tag marks the view as loaded; any later result for the same path is then
      // ignored.
      view.setTag(null);
    }
  }
}
