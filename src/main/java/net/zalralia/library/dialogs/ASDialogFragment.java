/*
 * Gives dialog fragments a click listener slot that callers fill before showing, and makes each
 * subclass supply an instance.
 */
package net.zalralia.library.dialogs;

import android.support.v4.app.DialogFragment;
import android.view.View;

abstract public class ASDialogFragment extends DialogFragment {
	protected View.OnClickListener listener;
	
	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
	
	abstract public ASDialogFragment getInstance();
}
