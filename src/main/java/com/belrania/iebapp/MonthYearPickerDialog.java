/*
 * Shows a dialog holding only a year NumberPicker. The picker is bounded below by
 * PublicVariableLink.DATE_PICKER_YEAR_MINIMUM and above by the device's current calendar year, and
 * it starts at currentYear. Callers set the listener, and optionally the year, before the dialog
 * is created. Ok reports the picked year through OnDateSetListener.onDateSet with a null view and
 * month and day of 0, and Cancel just closes the dialog.
 */
package com.belrania.iebapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.belrania.manager.R;
import com.belrania.model.PublicVariableLink;

import java.util.Calendar;

public class MonthYearPickerDialog extends DialogFragment {

    private DatePickerDialog.OnDateSetListener listener;
    /**
     * Initial selection when setCurrentYear is not called; it only takes effect if set before
     * onCreateDialog runs.
     */
    private int currentYear = 2020;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    public void setCurrentYear(int currentYear) {
        this.currentYear = currentYear;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        Calendar cal = Calendar.getInstance();
        View dialog = inflater.inflate(R.layout.date_picker_dialog, null);

        NumberPicker yearPicker = (NumberPicker) dialog.findViewById(R.id.picker_year);

        int year = cal.get(Calendar.YEAR);

        yearPicker.setMinValue(PublicVariableLink.DATE_PICKER_YEAR_MINIMUM);
        // The upper bound is recomputed from the device clock each time the dialog is built.
        yearPicker.setMaxValue(year);
        yearPicker.setValue(currentYear);

        builder.setView(dialog).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The listener must be set before Ok is pressed. Only the year argument carries
                // data; month and day are passed as fixed zeros.
                listener.onDateSet(null, yearPicker.getValue(), 0, 0);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                MonthYearPickerDialog.this.getDialog().cancel();
            }
        });
        return builder.create();
    }
}
