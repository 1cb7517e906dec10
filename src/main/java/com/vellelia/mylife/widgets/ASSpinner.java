package com.vellelia.mylife.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * A Spinner whose listener set by setOnItemSelectedEvenIfUnchangedListener also hears a choice of
 * the item already selected.
 */
public class ASSpinner extends Spinner {

	private AdapterView.OnItemSelectedListener listener;

	public ASSpinner(Context context) {
		super(context);
	}

	public ASSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
		this.listener = listener;
		setOnItemSelectedListener(listener);
	}

	@Override
	public void setSelection(int position) {
		// This is checked before super.setSelection, because afterwards the position always
		// matches. Spinner notifies only on a change, so this call adds just the repeat and a
		// changed selection is not reported twice.
		boolean unchanged = position == getSelectedItemPosition();
		super.setSelection(position);
		if (unchanged && listener != null) {
			listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}
}
