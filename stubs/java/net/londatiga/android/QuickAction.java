/*
 * Stand-in for net.londatiga.android.QuickAction (the QuickAction popup library), which no registry
 * serves: a small working popup. It lists the icons of its action items in a PopupWindow next to
 * the anchor; a tap reports the item's position and action id to the listener and closes the
 * popup, and closing it in any way reports to the dismiss listener. Only the members the app uses.
 */
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class QuickAction {

	private Context mContext;
	private PopupWindow mWindow;
	private LinearLayout mTrack;
	private List<ActionItem> mActionItems = new ArrayList<ActionItem>();

	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;

	/**
	 * orientation 1 stacks the items vertically; any other value lays them out in a row.
	 */
	public QuickAction(Context context, int orientation) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// This also runs after an item tap. The library's popup calls it only when the
				// popup closes without an action picked.
				if (mDismissListener != null) {
					mDismissListener.onDismiss();
				}
			}
		});
	}

	public void addActionItem(final ActionItem action) {
		final int pos = mActionItems.size();
		mActionItems.add(action);

		ImageView ivIcon = new ImageView(mContext);
		ivIcon.setImageDrawable(action.getIcon());
		int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		ivIcon.setPadding(padding, padding, padding, padding);
		ivIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
				mWindow.dismiss();
			}
		});
		mTrack.addView(ivIcon);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	/**
	 * Shows the popup above the anchor, or below it when there is no room above.
	 */
	public void show(View anchor) {
		mTrack.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		int y = location[1] - mTrack.getMeasuredHeight();
		if (y < 0) {
			y = location[1] + anchor.getHeight();
		}
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], y);
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}
}
