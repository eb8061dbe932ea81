/*
 * A ViewPager whose enabled flag turns off paging only. When disabled, it neither intercepts nor
 * handles touches, so the events go to its children.
 */
package com.zaldebex.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.AppLog;

public class EnableDisableViewPager extends ViewPager {

  private boolean pagingEnabled = true;

  public EnableDisableViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (this.pagingEnabled) {
      AppLog.debug("touchslideshow", "pager: interceptTouchEvent");
      return super.onInterceptTouchEvent(event);
    }
    // Returning false while disabled leaves every gesture to child views.
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return this.pagingEnabled && super.onTouchEvent(event);
  }

  @Override
  public boolean isEnabled() {
    return this.pagingEnabled;
  }

  /**
   * super.setEnabled is not called, so the View's own enabled state stays as it is.
   */
  @Override
  public void setEnabled(boolean pagingEnabled) {
    this.pagingEnabled = pagingEnabled;
  }

}
