package com.dravoria.ui.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that only watches: it records whether the last gesture on the view moved
 * sideways far enough to count as a swipe, and never consumes the event, so the view's click
 * still fires and can ask swipeDetected() to tell a swipe from a tap.
 */
public class SwipeDetector implements View.OnTouchListener {

    /**
     * Horizontal travel, in pixels, from which a gesture counts as a swipe.
     */
    private static final int MIN_DISTANCE = 100;

    private float downX;
    private boolean swipeDetected;

    public boolean swipeDetected() {
        return swipeDetected;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                swipeDetected = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) >= MIN_DISTANCE) {
                    swipeDetected = true;
                }
                break;
        }
        return false;
    }
}
