/*
 * Click listener that waits 200 ms after a click, then reports a double click if two or more
 * clicks arrived meanwhile, otherwise a single click.
 */
package com.dravoria.ui.widget;

import android.os.Handler;
import android.view.View;

public class DoubleClick implements View.OnClickListener {

  private static final long DOUBLE_CLICK_INTERVAL = 200L;
  private final DoubleClickListener doubleClickListener;
  private int clicks;
  private final Handler mHandler = new Handler();
  private boolean isBusy = false;

  public DoubleClick(final DoubleClickListener doubleClickListener) {
    this.doubleClickListener = doubleClickListener;
  }

  @Override
  public void onClick(final View v) {
    if (!isBusy) {
      isBusy = true;
      clicks++;
      // Each click posts its own delayed check. With two quick clicks the first check sees 2 and
      // resets the count, so the second check sees 0 and fires nothing.
      mHandler.postDelayed(() -> {
        if (clicks >= 2) {
          doubleClickListener.onDoubleClick(v);
        }
        if (clicks == 1) {
          doubleClickListener.onSingleClick(v);
        }
        clicks = 0;
      }, DOUBLE_CLICK_INTERVAL);
      isBusy = false;
    }
  }

  /**
   * Represent the double click listener.
   */
  public interface DoubleClickListener {
    void onDoubleClick(final View v);

    void onSingleClick(final View v);
  }
}
