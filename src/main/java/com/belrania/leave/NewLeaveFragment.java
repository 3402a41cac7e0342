/*
 * Collects a new leave request in a form and hands it on to NewLeaveDetailSubmitActivity through
 * shared preferences. Start and end dates come from SelectDateFragment, which fills them in
 * through static fields: a click sets dateCheck to 1 or 2 before showing the picker, and the
 * picked date goes to sStartDate or sEndDate and onto the matching button. Next reads the text
 * fields and chosen radio button, requires all seven values to be non-empty, saves them and opens
 * the submit screen; otherwise it shows a toast.
 */
package com.belrania.leave;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belrania.manager.R;

import java.util.Calendar;

public class NewLeaveFragment extends Fragment {

    public static final String DblPref = "dblpref";
    SharedPreferences sharedpreferences;

    private int selectedRadioId;
    private RadioGroup radioLeaveGroup;
    private RadioButton radioLeaveButton;

    EditText etNumberOfDays, etLeaveReason, etLeaveAddress, etLeaveDutyCarriedOutBy;
    /**
     * These buttons are static so the static SelectDateFragment can write the picked date onto
     * them. They refer to the views from the most recent onCreateView, and are null once that
     * view is destroyed.
     */
    static Button bStartDate, bEndDate, bNext;
    /**
     * The dates are static, so they survive recreation of this fragment; a new form clears them.
     * An empty string means the date has not been picked yet.
     */
    private static String sStartDate = "", sEndDate = "";
    /**
     * Filled from the form on each Next click, just before validation.
     */
    private String sNumberOfDays, sLeaveReason, sLeaveAddress, sLeaveDutyCarriedOutBy, sLeaveType;

    /**
     * Says which date the picker sets: 1 for start, 2 for end. It is static so the static dialog
     * class can read it, and it must be set before the dialog is shown.
     */
    private static int dateCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the dates only for a fresh fragment; after recreation with saved state the
        // previously picked dates are kept.
        if (savedInstanceState == null) {
            sStartDate = "";
            sEndDate = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.new_leave, container,
                false);

        // Keeps the soft keyboard closed when the form opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        bStartDate = (Button) rootView.findViewById(R.id.bLeaveStartDate);
        bEndDate = (Button) rootView.findViewById(R.id.bLeaveEndDate);
        bNext = (Button) rootView.findViewById(R.id.bNewLeaveNext);

        etNumberOfDays = (EditText) rootView.findViewById(R.id.numberOfDays);
        etLeaveReason = (EditText) rootView.findViewById(R.id.leaveReason);
        etLeaveAddress = (EditText) rootView.findViewById(R.id.leaveAddress);
        etLeaveDutyCarriedOutBy = (EditText) rootView.findViewById(R.id.leaveCarridOutBy);

        radioLeaveGroup = (RadioGroup) rootView.findViewById(R.id.radioLeaveGroup);

        //Selecting Date For StartDate
        bStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateCheck = 1;
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
            }
        });

        //Selecting Date For EndDate
        bEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateCheck = 2;
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
            }
        });

        bNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get selected radio button from radioGroup
                selectedRadioId = radioLeaveGroup.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                radioLeaveButton = (RadioButton) rootView.findViewById(selectedRadioId);

                sNumberOfDays = etNumberOfDays.getText().toString();
                sLeaveReason = etLeaveReason.getText().toString();
                sLeaveAddress = etLeaveAddress.getText().toString();
                sLeaveDutyCarriedOutBy = etLeaveDutyCarriedOutBy.getText().toString();
                // no leave type selected counts as empty
                sLeaveType = radioLeaveButton != null ? radioLeaveButton.getText().toString() : "";

                // Every value must be non-empty; text of only spaces still counts as filled, and a
                // date counts once a picker has set it.
                if (sNumberOfDays.length() != 0 && sLeaveReason.length() != 0 && sLeaveAddress.length() != 0
                        && sLeaveDutyCarriedOutBy.length() != 0 && sLeaveType.length() != 0 && sStartDate.length() != 0 &&
                        sEndDate.length() != 0) {
                    // Each value is stored under a key spelled like its field name.
                    sharedpreferences = getActivity().getSharedPreferences(DblPref, 0);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("sNumberOfDays", sNumberOfDays);
                    editor.putString("sLeaveReason", sLeaveReason);
                    editor.putString("sLeaveAddress", sLeaveAddress);
                    editor.putString("sLeaveDutyCarriedOutBy", sLeaveDutyCarriedOutBy);
                    editor.putString("sLeaveType", sLeaveType);
                    editor.putString("sStartDate", sStartDate);
                    editor.putString("sEndDate", sEndDate);
                    // commit finishes writing before the next activity starts, so the values are
                    // in the file when it opens.
                    editor.commit();

                    Intent intent = new Intent(getActivity(), NewLeaveDetailSubmitActivity.class);
                    startActivity(intent);

                } else {
                    Toast.makeText(getActivity(), "Fill up Correctly", Toast.LENGTH_LONG).show();
                }

            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // Clears the static buttons only if they still belong to this view; if a newer instance's
        // onCreateView already replaced them, they are left alone.
        if (view != null && bNext == view.findViewById(R.id.bNewLeaveNext)) {
            bStartDate = null;
            bEndDate = null;
            bNext = null;
        }
        super.onDestroyView();
    }


    /**
     * Static nested class, so the framework can recreate it on its own; it reaches the form only
     * through the outer class's static fields.
     */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months run from 0, so adding 1 gives the usual month number: March
            // arrives as 2 and is stored as 3.
            populateSetDate(year, month + 1, day);
        }

        /**
         * Writes the date as day/month/year without zero padding, so day 5 of month 3 gives 5/3/
         * followed by the year.
         */
        public void populateSetDate(int year, int month, int day) {
            if (dateCheck == 1) {
                sStartDate = day + "/" + month + "/" + year;
                // The date string is stored even when the button is gone, so a recreated form
                // still passes the Next check.
                if (bStartDate != null) {
                    bStartDate.setText(sStartDate);
                }
            }
            if (dateCheck == 2) {
                sEndDate = day + "/" + month + "/" + year;
                if (bEndDate != null) {
                    bEndDate.setText(sEndDate);
                }
            }

        }
    }
}
