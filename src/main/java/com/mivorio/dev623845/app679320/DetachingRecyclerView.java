/*
 * RecyclerView that gives up its adapter when it is detached from the window, so the adapter and
 * the item views it created are not kept by the detached view.
 */
package com.mivorio.dev623845.app679320;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

  public DetachingRecyclerView(Context context) {
    super(context);
  }

  public DetachingRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onDetachedFromWindow() {
    // The base detach runs first; the true argument then removes and recycles the views already
    // laid out.
    super.onDetachedFromWindow();

    // Remove the adapter so that we don't hold onto memory.
    swapAdapter(null, true);
  }
}
