/*
 * A ViewPager that adds one package-visible field for the viewer's use. Both constructors only
 * pass through; the one taking an AttributeSet is the one used when the pager is inflated from
 * XML.
 */
package com.mivorio.dev623845.app679320;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
  /** A view the viewer holds for the current page; cleared when another page is selected. */
  View currentPageView;

  public PhotoViewPager(Context context) {
    super(context);
  }

  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
