package com.vellelia.mylife.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.R;

/**
 * Simple input dialog with fields for the old and the new password.
 */
public class ChangePassInputTextDialogFragment extends DialogFragment
        implements TextView.OnEditorActionListener {

    /**
     * Keys for the arguments Bundle. The listener is kept in a field, not in the Bundle.
     */
    private static final String TITLE = "title";
    private static final String DEFAULT_TEXT = "default_text";

    private DialogInterface.OnClickListener mListener;

    private EditText etInputOld, etInputNew;

    public static ChangePassInputTextDialogFragment newInstance(int title,
                                                            String defaultText, DialogInterface.OnClickListener listener) {
        ChangePassInputTextDialogFragment frag = new ChangePassInputTextDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE, title);
        args.putString(DEFAULT_TEXT, defaultText);
        frag.setArguments(args);
        
        // Only the title and default text go through setArguments. The listener is set straight on
        // the new instance and is called by both the OK button and the Done action.
        // The instance is retained so the listener survives configuration changes.
        frag.mListener = listener;
        frag.setRetainInstance(true);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.change_pass_input_textfield_dialog, null);

        etInputOld = (EditText) view.findViewById(R.id.et_input_old);
        etInputNew = (EditText) view.findViewById(R.id.et_input_new);
        etInputNew.setOnEditorActionListener(this);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt(TITLE))
                .setPositiveButton(android.R.string.ok, mListener)
                .setNegativeButton(android.R.string.cancel, null)
                .setView(view)
                .create();

        // Makes the soft keyboard show as soon as the dialog appears, so the user can type without
        // tapping a field first.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return alertDialog;
    }

    @Override
    public void onDestroyView() {
        // Keeps a retained dialog from being dismissed when its view is torn down on rotation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * The fields are only assigned in onCreateDialog, so call these getters after the dialog is
     * created. Leading and trailing whitespace is dropped: "  ab " returns "ab".
     */
    public String getInputTextOld() {
        return etInputOld.getText().toString().trim();
    }

    public String getInputTextNew() {
        return etInputNew.getText().toString().trim();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean processed = false;

        // The Done action is reported as a positive-button click and then closes the dialog.
        // Returning true consumes the action; other actions return false and keep their default
        // handling.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            // commit change
            if (mListener != null) {
                mListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
            processed = true;
        }

        return processed;
    }
}
