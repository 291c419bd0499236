/*
 * A frame layout that paints up to four edge shadow drawables over its children after its normal
 * drawing. The drawables and a visibility flag come from XML attributes in init(). draw() sizes
 * each drawable to the canvas on first use and remembers that through per-edge flags, which
 * onSizeChanged() clears so the next pass recomputes the bounds. The context-only constructor
 * reads no attributes, so such an instance paints no shadows.
 */
package com.dravoria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dravoria.R;

public class BorderShadowContainer extends FrameLayout {

  /**
   * Whether draw() paints shadows; defaults to true when the attribute is absent, but stays false
   * for the context-only constructor.
   */
  private boolean isVisible;
  private Drawable drShadowLeft;
  private Drawable drShadowTop;
  private Drawable drShadowRight;
  private Drawable drShadowBottom;
  /**
   * Per-edge flags marking that the drawable's bounds are set for the current size; draw() sets
   * them and onSizeChanged() clears them.
   */
  private boolean drLeftInit;
  private boolean drTopInit;
  private boolean drRightInit;
  private boolean drBottomInit;

  public BorderShadowContainer(final Context context) {
    super(context);
  }

  public BorderShadowContainer(final Context context,
      final AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0, 0);
  }

  public BorderShadowContainer(
      final Context context,
      final AttributeSet attrs,
      final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs, defStyleAttr, 0);
  }

  public BorderShadowContainer(
      final Context context,
      final AttributeSet attrs,
      final int defStyleAttr,
      final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(attrs, defStyleAttr, defStyleRes);
  }

  private void init(final AttributeSet attrs, final int defStyleAttr,
      final int defStyleRes) {
    TypedArray a = getContext().obtainStyledAttributes(
        attrs, R.styleable.BorderShadowContainer, defStyleAttr, defStyleRes);
    try {
      // Attributes are read by their index in the styleable array, so these indices must follow
      // its declared order.
      isVisible = a.getBoolean(0, true);
      drShadowLeft = a.getDrawable(2);
      drShadowTop = a.getDrawable(4);
      drShadowRight = a.getDrawable(3);
      drShadowBottom = a.getDrawable(1);
    } finally {
      // Recycling in finally returns the typed array even if a read throws.
      a.recycle();
    }
    // Without a background a frame layout skips draw() and calls only dispatchDraw(), which
    // would leave the shadows unpainted.
    setWillNotDraw(false);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Makes each edge recompute its bounds against the new size on the next draw.
    drLeftInit = false;
    drTopInit = false;
    drRightInit = false;
    drBottomInit = false;
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  @Override
  public void draw(Canvas canvas) {
    // Children are drawn first, so the shadows land on top of them.
    super.draw(canvas);

    if (!isVisible) {
      return;
    }

    // Each edge is painted only when the canvas is larger than the shadow's thickness along that
    // axis.
    if (drShadowLeft != null
        && canvas.getWidth() > drShadowLeft.getIntrinsicWidth()) {
      if (!drLeftInit) {
        // The left strip spans the full height at the drawable's intrinsic width, e.g. 8 px on a
        // 300x200 canvas gives bounds (0, 0, 8, 200).
        drShadowLeft.setBounds(0, 0, drShadowLeft.getIntrinsicWidth(), canvas.getHeight());
        drLeftInit = true;
      }
      drShadowLeft.draw(canvas);
    }
    if (drShadowTop != null
        && canvas.getHeight() > drShadowTop.getIntrinsicHeight()) {
      if (!drTopInit) {
        drShadowTop.setBounds(0, 0, canvas.getWidth(), drShadowTop.getIntrinsicHeight());
        drTopInit = true;
      }
      drShadowTop.draw(canvas);
    }
    if (drShadowRight != null
        && canvas.getWidth() > drShadowRight.getIntrinsicWidth()) {
      if (!drRightInit) {
        // The right strip is anchored to the far edge: a 300 px wide canvas with an 8 px shadow
        // gives left 292 and right 300.
        drShadowRight.setBounds(
            canvas.getWidth() - drShadowRight.getIntrinsicWidth(),
            0,
            canvas.getWidth(),
            canvas.getHeight()
        );
        drRightInit = true;
      }
      drShadowRight.draw(canvas);
    }
    if (drShadowBottom != null
        && canvas.getHeight() > drShadowBottom.getIntrinsicHeight()) {
      if (!drBottomInit) {
        // The bottom strip sits at height minus intrinsic height, e.g. 200 - 6 = 194 down to 200.
        drShadowBottom.setBounds(
            0,
            canvas.getHeight() - drShadowBottom.getIntrinsicHeight(),
            canvas.getWidth(),
            canvas.getHeight()
        );
        drBottomInit = true;
      }
      drShadowBottom.draw(canvas);
    }
  }

  /**
   * Only stores the flag; the change shows on the next draw pass.
   */
  public void setShadow(final boolean isVisible) {
    this.isVisible = isVisible;
  }
}
