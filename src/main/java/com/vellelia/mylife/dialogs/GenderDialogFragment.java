/*
 * Shows a gender chooser built from two custom buttons instead of the alert's standard buttons. A
 * tap passes BUTTON_MALE or BUTTON_FEMALE to the caller's listener as the "which" argument, then
 * closes the dialog. The code of the current choice comes in through the arguments and marks the
 * matching button as selected.
 */
package com.vellelia.mylife.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.alrovio.mobile.android.mylifelite.spw.R;

/**
 * Simple dialog for choosing a gender.
 */
public class GenderDialogFragment extends DialogFragment {

    private static final String SELECTED = "selected";

    private Button btMale;
    private Button btFemale;

    /**
     * These positive codes cannot clash with DialogInterface's button constants, which are
     * negative, so a listener can tell them apart.
     */
    public static final int BUTTON_MALE = 1;
    public static final int BUTTON_FEMALE = 2;

    private DialogInterface.OnClickListener mListener;

    public static GenderDialogFragment newInstance(int selected,
                                                                 DialogInterface.OnClickListener listener) {
        GenderDialogFragment frag = new GenderDialogFragment();
        Bundle args = new Bundle();
        args.putInt(SELECTED, selected);
        frag.setArguments(args);

        frag.mListener = listener;

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.input_select_gender_dialog, null);
        btMale = (Button) view.findViewById(R.id.bt_male);
        btMale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null listener is tolerated; the dialog still closes.
				if (mListener != null) {
					mListener.onClick(getDialog(), BUTTON_MALE);
				}
				dismiss();
			}
		});
        btFemale = (Button) view.findViewById(R.id.bt_female);
        btFemale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(getDialog(), BUTTON_FEMALE);
				}
				dismiss();
			}
		});

        // getInt yields 0 when the key is absent, so 0 or any value other than 1 or 2 leaves both
        // buttons unselected.
        int selected = getArguments().getInt(SELECTED);

        if (selected == BUTTON_MALE) {
        	btMale.setSelected(true);
        } else if (selected == BUTTON_FEMALE) {
        	btFemale.setSelected(true);
        }

        // No standard buttons are added, so the listener is reached only through the two custom
        // buttons.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.setting_gender)
                .setView(view)
                .create();
    }
}
