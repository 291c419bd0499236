package com.dravoria.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravoria.ui.adapter.DragNDropAdapter;

/**
 * ListView whose rows can be dragged to a new place. A long press on a row, or a touch on the
 * row's drag handle (DragNDropAdapter.getDragHandler), picks the row up; a copy of it follows the
 * finger, and lifting the finger drops it on the row under the finger. The listener (the adapter
 * itself when it implements OnItemDragNDropListener) is told of the drag and of the drop, and is
 * expected to reorder its data; the visible rows are then redrawn.
 */
public class DragNDropListView extends ListView {

    public interface OnItemDragNDropListener {
        void onItemDrag(DragNDropListView parent, View view, int position, long id);

        void onItemDrop(DragNDropListView parent, View view, int startPosition, int endPosition, long id);
    }

    private final Paint dragPaint = new Paint();
    private OnItemDragNDropListener onItemDragNDropListener;
    private boolean dragging;
    private int startPosition = INVALID_POSITION;
    private long dragId;
    private View dragView;
    private Bitmap dragBitmap;
    private int downY;
    private int touchY;
    private int grabOffsetY;

    public DragNDropListView(Context context) {
        super(context);
        init();
    }

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragNDropListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The dragged copy is drawn half transparent so the rows under it stay readable.
        dragPaint.setAlpha(180);
        setOnItemLongClickListener((parent, view, position, id) -> startDrag(position, downY));
    }

    public void setOnItemDragNDropListener(OnItemDragNDropListener listener) {
        this.onItemDragNDropListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof OnItemDragNDropListener) {
            onItemDragNDropListener = (OnItemDragNDropListener) adapter;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = (int) ev.getY();
            int position = pointToPosition((int) ev.getX(), downY);
            if (isOnDragHandle(position, (int) ev.getX(), downY) && startDrag(position, downY)) {
                return true;
            }
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = (int) ev.getY();
        }
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchY = (int) ev.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                stopDrag((int) ev.getY(), true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag((int) ev.getY(), false);
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, dragView.getLeft(), touchY - grabOffsetY, dragPaint);
        }
    }

    private boolean isOnDragHandle(int position, int x, int y) {
        if (position == INVALID_POSITION || !(getAdapter() instanceof DragNDropAdapter)) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row != null ? row.findViewById(((DragNDropAdapter) getAdapter()).getDragHandler()) : null;
        if (handle == null || handle.getVisibility() != VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        handle.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(handle, rect);
        return rect.contains(x, y);
    }

    private boolean startDrag(int position, int y) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (dragging || row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return false;
        }
        dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(dragBitmap));
        dragView = row;
        startPosition = position;
        dragId = getItemIdAtPosition(position);
        grabOffsetY = y - row.getTop();
        touchY = y;
        dragging = true;
        row.setVisibility(INVISIBLE);
        if (onItemDragNDropListener != null) {
            onItemDragNDropListener.onItemDrag(this, row, position, dragId);
        }
        invalidate();
        return true;
    }

    private void stopDrag(int y, boolean drop) {
        dragging = false;
        dragView.setVisibility(VISIBLE);
        dragBitmap.recycle();
        dragBitmap = null;
        if (drop && onItemDragNDropListener != null) {
            int endPosition = positionAt(y);
            if (endPosition != INVALID_POSITION) {
                onItemDragNDropListener.onItemDrop(this, dragView, startPosition, endPosition, dragId);
            }
        }
        dragView = null;
        startPosition = INVALID_POSITION;
        invalidateViews();
    }

    /**
     * The row under y. Above the first visible row gives that row; below the last row (or in a
     * divider) gives the last visible row at or above y.
     */
    private int positionAt(int y) {
        int clampedY = Math.max(0, Math.min(y, getHeight() - 1));
        int position = pointToPosition(getWidth() / 2, clampedY);
        if (position != INVALID_POSITION) {
            return position;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).getTop() <= clampedY) {
                return getFirstVisiblePosition() + i;
            }
        }
        return getChildCount() > 0 ? getFirstVisiblePosition() : INVALID_POSITION;
    }
}
