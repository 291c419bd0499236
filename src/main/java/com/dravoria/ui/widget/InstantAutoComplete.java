/*
 * Auto-complete field that opens its suggestion list as soon as it gains focus, even when the text
 * is empty.
 */
package com.dravoria.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class InstantAutoComplete extends AutoCompleteTextView {

  public InstantAutoComplete(final Context context) {
    super(context);
  }

  public InstantAutoComplete(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public InstantAutoComplete(
      final Context context,
      final AttributeSet attrs,
      final int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean enoughToFilter() {
    // Returning true lets filtering run at any text length, including zero characters.
    return true;
  }

  @Override
  protected void onFocusChanged(
      final boolean focused,
      final int direction,
      final Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    // On gaining focus the current text is filtered; this is skipped while no filter is available.
    if (focused && getFilter() != null) {
      performFiltering(getText(), 0);
    }
  }

  @Override
  protected void performFiltering(
      final CharSequence text,
      final int keyCode) {
    super.performFiltering(text, keyCode);
    // The drop-down is shown after every filtering request, but only while the field holds focus.
    if (hasFocus()) {
      showDropDown();
    }
  }
}
