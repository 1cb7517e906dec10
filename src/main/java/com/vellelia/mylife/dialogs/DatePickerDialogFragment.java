/*
 * Wraps a platform date picker in a support dialog fragment and seeds it from a "year-month-day"
 * string passed in the fragment arguments. The title is stored in the arguments but never read,
 * and the caller's listener goes straight to the picker.
 */
package com.vellelia.mylife.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Wrapper for {@link android.app.DatePickerDialog} as a dialog fragment.
 */
public class DatePickerDialogFragment extends DialogFragment {
    private static final String TITLE = "title";
    private static final String DEFAULT_DATE = "default_date";

    private DatePickerDialog.OnDateSetListener mListener;

    public static DatePickerDialogFragment newInstance(int title,
                                                       String defaultDate, DatePickerDialog.OnDateSetListener listener) {
        DatePickerDialogFragment frag = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE, title);
        args.putString(DEFAULT_DATE, defaultDate);
        frag.setArguments(args);

        frag.mListener = listener;

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fallback date is 1 January 1990; month is zero-based, as DatePickerDialog expects.
        int year = 1990;
        int month = 0;
        int day = 1;

        String defaultDate = getArguments().getString(DEFAULT_DATE);
        if (defaultDate != null) {
            String[] temp = defaultDate.split("-");

            // Fields are parsed in order, so "2001-xx-15" keeps year 2001 but falls back to month
            // 0 and day 1.
            try {
                year = Integer.parseInt(temp[0]);
                // The string's month is one-based, e.g. "2001-03-15" gives 2 for March.
                month = Integer.parseInt(temp[1]) - 1;
                day = Integer.parseInt(temp[2]);
            } catch (NumberFormatException ex) {
                // unparsable date, keep what was parsed so far
            }
        }

        return new DatePickerDialog(getActivity(), mListener, year, month, day);
    }
}
