/*
 * setCount stores the count and calls invalidate. onDraw first draws the button, then draws the
 * badge circle and its text on top. Both paints are made once per view and set up in init, which
 * every constructor calls.
 */
package com.dravoria.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * FloatingActionButton with a small red count badge in its top right corner. A count of 0 or
 * less shows no badge; counts above 99 show "99+".
 */
public class FloatingActionButtonWithBadge extends FloatingActionButton {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;

    public FloatingActionButtonWithBadge(Context context) {
        super(context);
        init();
    }

    public FloatingActionButtonWithBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingActionButtonWithBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setCount(int count) {
        this.count = count;
        // The badge is redrawn on every call, even when the count is unchanged.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        // One fifth of the shorter side, e.g. 20 on a 100 by 100 button. With centre (80, 20), the
        // circle touches the top and right edges.
        float radius = Math.min(getWidth(), getHeight()) / 5f;
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        String text = count > 99 ? "99+" : String.valueOf(count);
        // With radius 20, "99+" is drawn at size 16 so it fits, and one or two digits at size 22.
        textPaint.setTextSize(radius * (text.length() > 2 ? 0.8f : 1.1f));
        // Centre the text vertically on the circle.
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        // y is the text baseline, and ascent is negative. With ascent -16 and descent 4, the
        // baseline sits at cy + 6.
        canvas.drawText(text, cx, textY, textPaint);
    }
}
