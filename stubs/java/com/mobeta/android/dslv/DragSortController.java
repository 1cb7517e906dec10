package com.mobeta.android.dslv;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * Stand-in for DragSortController of the drag-sort-listview library (com.mobeta.android.dslv, not
 * served by any registry). Set as the list's touch listener it turns gestures into moves and
 * removals: pressing a row's drag handle and moving the finger drags that row, and lifting the
 * finger drops it on the row under the finger; tapping a row's click-remove view removes the row.
 * Touches elsewhere, and every touch while the list's drag is disabled, go on to the list as usual.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

	/** Drag starts when the finger moves after pressing the drag handle. */
	public final static int ON_DRAG = 1;

	/** A row is removed by tapping its click-remove view. */
	public final static int CLICK_REMOVE = 0;

	private DragSortListView mDslv;
	private int mDragHandleId;
	private int mClickRemoveId;
	private int mDragInitMode;
	private int mRemoveMode;
	private boolean mSortEnabled = true;
	private boolean mRemoveEnabled = false;
	private int mTouchSlop;

	private int mDragPos = AdapterView.INVALID_POSITION;
	private int mRemovePos = AdapterView.INVALID_POSITION;
	private boolean mDragging = false;
	private float mDownY;

	/**
	 * The whole row is the drag handle; nothing is removed by a tap.
	 */
	public DragSortController(DragSortListView dslv) {
		// The library's default is ON_DOWN with FLING_REMOVE; this one is ON_DRAG with
		// CLICK_REMOVE and no remove view.
		this(dslv, 0, ON_DRAG, CLICK_REMOVE, 0);
	}

	/**
	 * @param dragHandleId  id of the view in each row that starts a drag, 0 for the whole row
	 * @param dragInitMode  ON_DRAG
	 * @param removeMode    CLICK_REMOVE
	 * @param clickRemoveId id of the view in each row that removes the row when tapped
	 */
	public DragSortController(DragSortListView dslv, int dragHandleId, int dragInitMode, int removeMode, int clickRemoveId) {
		mDslv = dslv;
		mDragHandleId = dragHandleId;
		mDragInitMode = dragInitMode;
		mRemoveMode = removeMode;
		mClickRemoveId = clickRemoveId;
		mTouchSlop = ViewConfiguration.get(dslv.getContext()).getScaledTouchSlop();
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	public void setRemoveEnabled(boolean enabled) {
		mRemoveEnabled = enabled;
	}

	/**
	 * ON_DRAG is the only mode this stand-in knows.
	 */
	public void setDragInitMode(int mode) {
		// This is never read, so every mode acts as ON_DRAG; the library honours ON_DOWN and
		// ON_LONG_PRESS.
		mDragInitMode = mode;
	}

	/**
	 * CLICK_REMOVE is the only mode this stand-in knows.
	 */
	public void setRemoveMode(int mode) {
		// FLING_REMOVE turns removal off here; the library removes a row flung sideways.
		mRemoveMode = mode;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (!mDslv.isDragEnabled()) {
			return false;
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDragPos = AdapterView.INVALID_POSITION;
			mRemovePos = AdapterView.INVALID_POSITION;
			mDragging = false;
			int hitPos = mDslv.pointToPosition(x, y);
			if (hitPos == AdapterView.INVALID_POSITION) {
				return false;
			}
			View row = mDslv.getChildAt(hitPos - mDslv.getFirstVisiblePosition());
			if (mRemoveEnabled && mRemoveMode == CLICK_REMOVE && mClickRemoveId != 0 && isTouchOn(row.findViewById(mClickRemoveId), x, y)) {
				mRemovePos = hitPos;
				return true;
			}
			if (mSortEnabled && isTouchOn(mDragHandleId == 0 ? row : row.findViewById(mDragHandleId), x, y)) {
				mDragPos = hitPos;
				mDownY = y;
				return true;
			}
			return false;

		case MotionEvent.ACTION_MOVE:
			if (mDragPos != AdapterView.INVALID_POSITION && !mDragging && Math.abs(y - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			return mDragPos != AdapterView.INVALID_POSITION || mRemovePos != AdapterView.INVALID_POSITION;

		case MotionEvent.ACTION_UP:
			if (mRemovePos != AdapterView.INVALID_POSITION) {
				int which = mRemovePos;
				mRemovePos = AdapterView.INVALID_POSITION;
				// The tap counts only if the finger is lifted on the same row.
				if (mDslv.pointToPosition(x, y) == which) {
					mDslv.removeItem(which);
				}
				return true;
			}
			if (mDragPos != AdapterView.INVALID_POSITION) {
				int from = mDragPos;
				mDragPos = AdapterView.INVALID_POSITION;
				if (mDragging) {
					mDragging = false;
					mDslv.moveItem(from, dropPosition(y));
				}
				return true;
			}
			return false;

		case MotionEvent.ACTION_CANCEL:
			mDragPos = AdapterView.INVALID_POSITION;
			mRemovePos = AdapterView.INVALID_POSITION;
			mDragging = false;
			return false;
		}
		return false;
	}

	/**
	 * Whether the list-relative point x, y lies on view, one of the list's rows or inside one.
	 */
	private boolean isTouchOn(View view, int x, int y) {
		if (view == null) {
			return false;
		}
		Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
		mDslv.offsetDescendantRectToMyCoords(view, rect);
		return rect.contains(x, y);
	}

	/**
	 * The row under the finger, or the next one below when the finger is on a divider; above the
	 * first visible row it is that row, below the last it is the last.
	 */
	private int dropPosition(int y) {
		for (int i = 0; i < mDslv.getChildCount(); i++) {
			if (y < mDslv.getChildAt(i).getBottom()) {
				return mDslv.getFirstVisiblePosition() + i;
			}
		}
		return mDslv.getLastVisiblePosition();
	}
}
