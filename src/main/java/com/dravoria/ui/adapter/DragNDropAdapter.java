/*
 * A list adapter that also receives drag-and-drop item callbacks and supplies an int drag handler.
 */
package com.dravoria.ui.adapter;

import android.widget.ListAdapter;

import com.dravoria.widget.DragNDropListView;

public interface DragNDropAdapter extends ListAdapter, DragNDropListView.OnItemDragNDropListener {
	public int getDragHandler();
}
