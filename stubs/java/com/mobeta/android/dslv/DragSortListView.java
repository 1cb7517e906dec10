package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for DragSortListView of the drag-sort-listview library (com.mobeta.android.dslv, not
 * served by any registry): a ListView whose rows a DragSortController, set as its touch listener,
 * moves and removes. The list reports each finished move to the DropListener and each removal to
 * the RemoveListener; the listeners change the adapter. No floating row is drawn while dragging.
 */
public class DragSortListView extends ListView {

	private boolean dragEnabled = true;
	private DropListener dropListener;
	private RemoveListener removeListener;

	/**
	 * Told that the row at position from was dropped at position to.
	 */
	public interface DropListener {
		public void drop(int from, int to);
	}

	/**
	 * Told that the row at position which was removed by the user.
	 */
	public interface RemoveListener {
		public void remove(int which);
	}

	/**
	 * What the library's list asks for the row being dragged; DragSortController is one. This list
	 * draws no floating row, so it asks nothing.
	 */
	public interface FloatViewManager {
	}

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}

	public void setFloatViewManager(FloatViewManager manager) {
		// No floating row is drawn, so the manager is not kept.
	}

	/**
	 * Moves the row at from to to: the DropListener does the move in the adapter.
	 */
	public void moveItem(int from, int to) {
		if (dropListener != null) {
			dropListener.drop(from, to);
		}
	}

	/**
	 * Removes the row at which: the RemoveListener does the removal in the adapter.
	 */
	public void removeItem(int which) {
		if (removeListener != null) {
			removeListener.remove(which);
		}
	}
}
