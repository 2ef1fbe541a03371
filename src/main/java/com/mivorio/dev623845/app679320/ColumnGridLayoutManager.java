/*
 * Grid layout manager that picks a column count so each column comes close to a target width: the
 * display width divided by a base span count. The base is lastSpanCount, which records whatever
 * was last passed to setSpanCount. The count is recomputed when the manager is attached to a
 * RecyclerView. If that view has no width yet, a one-shot global layout listener recomputes it
 * once layout has run. The view is held only weakly and is cleared on detach, so computeSpanCount
 * falls back to the base while detached.
 */
package com.mivorio.dev623845.app679320;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
  /**
   * Empty while detached, so the manager never keeps a detached view alive.
   */
  protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
  /**
   * Base for the next computeSpanCount call, including the calculated counts this class sets
   * itself.
   */
  protected int lastSpanCount;

  public ColumnGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  /**
   * The argument is a base span count. It is returned unchanged when no view is attached, the view
   * has no width yet, or auto-fit is off.
   */
  protected final int computeSpanCount(int baseSpanCount) {
    RecyclerView recyclerView = recyclerRef.get();
    if (recyclerView == null) return baseSpanCount;
    if (recyclerView.getWidth() == 0) {
      // The recycler view hasn't been laid out yet. Re-layout when it's done.
      recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
        new ColumnLayoutListener(recyclerView));
      return baseSpanCount;
    }
    Context context = recyclerView.getContext();
    if (DisplayUtils.shouldAutoFitColumns(context)) {
      // We're here so that we can automatically size grid items to fill the width of the screen.
      int gridWidth = recyclerView.getWidth();
      int displayWidth = DisplayUtils.getDisplayWidth(context);
      // Up to nine candidates are tried, from base to base + 8, and the search stops as soon as
      // the gap starts growing.
      int closestDelta = Integer.MAX_VALUE;
      int closestColumns = baseSpanCount;
      int lastDelta = Integer.MAX_VALUE;
      for (int i = baseSpanCount; i < baseSpanCount + 9; ++i) {
        int columnWidth = gridWidth / i;
        // Example with base 2, display 1080 and grid 2000, giving a target of 540: 2 columns gives
        // 1000 (gap 460), 3 gives 666 (126), 4 gives 500 (40), 5 gives 400 (140, larger than 40),
        // so 4 is returned.
        int newDelta = Math.abs(columnWidth - displayWidth / baseSpanCount);
        if (newDelta < closestDelta) {
          closestDelta = newDelta;
          closestColumns = i;
        } else if (newDelta > lastDelta) {
          return closestColumns;
        }
        lastDelta = newDelta;
      }
      return closestColumns;
    }
    return baseSpanCount;
  }

  @Override
  public void onAttachedToWindow(RecyclerView view) {
    super.onAttachedToWindow(view);
    recyclerRef = new WeakReference<>(view);
    // Recomputes from the previous count now that a view is available to measure.
    setSpanCount(computeSpanCount(lastSpanCount));
  }

  @Override
  public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler rv) {
    super.onDetachedFromWindow(view, rv);
    recyclerRef = new WeakReference<>(null);
  }

  @Override
  public void setSpanCount(int spanCount) {
    super.setSpanCount(spanCount);
    // Recording here means every span change, from the outside or from this class, becomes the
    // next base.
    lastSpanCount = spanCount;
  }

  protected final class ColumnLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener {
    private RecyclerView recyclerView;
    public ColumnLayoutListener(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
    }

    @Override
    public final void onGlobalLayout() {
      // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists; removing first
      // keeps the listener from running on later layouts.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      } else {
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
      // The width is now known, so the calculation gets past the zero-width branch; the result is
      // applied through the view's current layout manager.
      int sizeToUse = computeSpanCount(lastSpanCount);
      ((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(sizeToUse);
    }
  }
}
