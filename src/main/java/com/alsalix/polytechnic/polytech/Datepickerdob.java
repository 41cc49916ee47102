/*
 * Shows a date picker that opens on today's date and passes the picked date, as zero-padded
 * year-month-day text, to the host activity.
 */
package com.alsalix.polytechnic.polytech;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

public class Datepickerdob extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * The host activity must implement this interface, because onDateSet casts getActivity() to
     * it, and a host without it fails with ClassCastException.
     */
    public interface OnDateChangeListenerInterface {
        void onDateChangeListenerr(String date);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Calendar months run from 0, so month + 1 is needed; for month 0, day 7 the padded parts
        // are 01 and 07.
        String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
        ((OnDateChangeListenerInterface) getActivity()).onDateChangeListenerr(date);
    }
}
