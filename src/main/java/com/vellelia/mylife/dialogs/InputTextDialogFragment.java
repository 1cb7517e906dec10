/*
 * Single-field text prompt whose arguments carry a title resource and starting text. The field
 * opens fully selected with the keyboard raised. The caller's listener gets BUTTON_POSITIVE from
 * either the OK button or the keyboard's Done action, and then reads the value through
 * getInputText. Because the instance is retained, onDestroyView keeps the dialog from being
 * dismissed while its view is rebuilt.
 */
package com.vellelia.mylife.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.R;

/**
 * Simple single-field text input dialog.
 */
public class InputTextDialogFragment extends DialogFragment
        implements TextView.OnEditorActionListener {

    private static final String TITLE = "title";
    private static final String DEFAULT_TEXT = "default_text";

    private DialogInterface.OnClickListener mListener;

    private EditText etInput;

    public static InputTextDialogFragment newInstance(int title,
                                                            String defaultText, DialogInterface.OnClickListener listener) {
        InputTextDialogFragment frag = new InputTextDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE, title);
        args.putString(DEFAULT_TEXT, defaultText);
        frag.setArguments(args);
        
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
        View view = inflater.inflate(R.layout.input_textfield_dialog, null);

        etInput = (EditText) view.findViewById(R.id.et_input);
        // Forces plain single-line text, overriding whatever input type the layout sets.
        etInput.setInputType(InputType.TYPE_CLASS_TEXT);
        etInput.setText(getArguments().getString(DEFAULT_TEXT));
        // Selecting the whole text lets the first keystroke replace the default; an empty default
        // gives the range 0 to 0.
        etInput.setSelection(0, etInput.getText().length());
        etInput.setOnEditorActionListener(this);

        // OK reuses the caller's listener; Cancel has no listener and only closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt(TITLE))
                .setPositiveButton(android.R.string.ok, mListener)
                .setNegativeButton(android.R.string.cancel, null)
                .setView(view)
                .create();

        // Raises the soft keyboard as soon as the dialog is shown.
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

    public String getInputText() {
        // Trims surrounding whitespace, so "  Bob " becomes "Bob"; etInput exists only after
        // onCreateDialog has run, so this is meant to be called from the listener.
        return etInput.getText().toString().trim();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean processed = false;

        // Done imitates an OK tap and then dismisses by hand, because an editor action does not
        // close an AlertDialog by itself.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            // commit change
            mListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            dismiss();
            processed = true;
        }

        // True consumes Done; any other action returns false and gets the editor's default
        // handling.
        return processed;
    }
}
