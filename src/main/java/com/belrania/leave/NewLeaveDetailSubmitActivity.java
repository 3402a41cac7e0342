/*
 * Displays, when the screen is created, a leave request read back from shared preferences into
 * seven text views.
 */
package com.belrania.leave;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belrania.manager.R;

/**
 * Shows the leave request NewLeaveFragment stored in the "dblpref" shared preferences just before
 * starting this screen. A value that was never stored shows as empty.
 */
public class NewLeaveDetailSubmitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every view id looked up below, or findViewById returns null and
        // the setText call on it throws.
        setContentView(R.layout.new_leave_detail_submit);

        // Opens the file named by NewLeaveFragment.DblPref in private mode (0). Each key read
        // below must match one the fragment writes, because a mistyped key silently shows an empty
        // field.
        SharedPreferences sharedpreferences = getSharedPreferences(NewLeaveFragment.DblPref, 0);

        ((TextView) findViewById(R.id.tvLeaveType)).setText(sharedpreferences.getString("sLeaveType", ""));
        ((TextView) findViewById(R.id.tvLeaveStartDate)).setText(sharedpreferences.getString("sStartDate", ""));
        ((TextView) findViewById(R.id.tvLeaveEndDate)).setText(sharedpreferences.getString("sEndDate", ""));
        ((TextView) findViewById(R.id.tvNumberOfDays)).setText(sharedpreferences.getString("sNumberOfDays", ""));
        ((TextView) findViewById(R.id.tvLeaveReason)).setText(sharedpreferences.getString("sLeaveReason", ""));
        ((TextView) findViewById(R.id.tvLeaveAddress)).setText(sharedpreferences.getString("sLeaveAddress", ""));
        ((TextView) findViewById(R.id.tvLeaveDutyCarriedOutBy)).setText(sharedpreferences.getString("sLeaveDutyCarriedOutBy", ""));
    }
}
