/*
 * Runs the registration screen: it loads districts into one spinner, loads the thanas of the
 * chosen district into a second, and on the sign-up button checks name, phone, terms box and both
 * choices before posting them through SignupPostPresenter. Both spinner presenters are given this
 * activity as their callback, and populateSpinner tells their lists apart by the
 * SpinnerPresenterList tag. The chosen ids live in strDistrictID and strThanaID, which the spinner
 * listeners write and the button reads, with an empty string meaning nothing is chosen. The post
 * result arrives in updateView, which opens OTPActivity on status "1" or shows the server's
 * message.
 */
package com.belrania.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belrania.iebapp.doctor.MySpinnerAdapter;
import com.belrania.iebapp.model.District;
import com.belrania.iebapp.model.SpinnerItem;
import com.belrania.iebapp.model.Thana;
import com.belrania.iebapp.presenter.DistrictSpinnerPresenter;
import com.belrania.iebapp.presenter.SignupPostPresenter;
import com.belrania.iebapp.presenter.SpinnerPresenter;
import com.belrania.iebapp.presenter.ThanaSpinnerPresenter;

import java.util.ArrayList;

public class SignUp extends Activity implements
        SpinnerPresenter.ViewUpdater, SignupPostPresenter.View {


    private EditText etName;
    private EditText etPhone;
    private Button btnSignUp;
    private SignupPostPresenter signupPostPresenter;
    private DistrictSpinnerPresenter districtSpinnerPresenter;
    private ArrayList<SpinnerItem> districtSpinnerList;
    private ThanaSpinnerPresenter thanaSpinnerPresenter;
    Spinner sDistrict;
    Spinner sThana;
    private CheckBox cbTerms;
    private MySpinnerAdapter<Thana> thanaMySpinnerAdapter;
    private MySpinnerAdapter<District> districtMySpinnerAdapter;
    private ArrayList<SpinnerItem> thanaSpinnerList;
    private ProgressBar marker_progress_signIn;
    private TextView tvFailure, text00;
    /**
     * Both ids stay empty until a real item is picked, not the placeholder at position 0, and the
     * submit check treats empty as missing.
     */
    private String strDistrictID, strThanaID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_sign_up);

        ImageView img = (ImageView) findViewById(R.id.view_pagerRes);
        img.setBackgroundResource(R.drawable.spin_animation);

        // The ImageView's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException before any other view is set up.
        AnimationDrawable frameAnimation = (AnimationDrawable) img.getDrawable();
        frameAnimation.start();

        strDistrictID = "";
        strThanaID = "";


        cbTerms = findViewById(R.id.cbTerms);
        text00 = (TextView) findViewById(R.id.text00);
        tvFailure = (TextView) findViewById(R.id.tvFailure);
        sThana = (Spinner) findViewById(R.id.sThana);
        sDistrict = (Spinner) findViewById(R.id.sDistrict);

        // Both spinners stay disabled until populateSpinner receives a non-null list for them, so
        // the user cannot open the placeholder-only lists.
        sDistrict.setEnabled(false);
        sThana.setEnabled(false);

        etName = (EditText) findViewById(R.id.etName);
        etPhone = (EditText) findViewById(R.id.etPhone);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        signupPostPresenter = new SignupPostPresenter(SignUp.this);
        marker_progress_signIn = (ProgressBar) findViewById(R.id.marker_progress_signIn);

        districtSpinnerList = new ArrayList<SpinnerItem>();
        // Index 0 of each list is a placeholder with id "-1"; the selection listeners treat
        // position 0 as no choice and never read this id.
        districtSpinnerList.add(new SpinnerItem("-1", "Choose District"));

        thanaSpinnerList = new ArrayList<SpinnerItem>();
        thanaSpinnerList.add(new SpinnerItem("-1", "Choose Thana"));

        districtMySpinnerAdapter = new MySpinnerAdapter<District>(this, R.layout.spinner_item, districtSpinnerList);
        thanaMySpinnerAdapter = new MySpinnerAdapter<Thana>(this, R.layout.spinner_item, thanaSpinnerList);

        sDistrict.setAdapter(districtMySpinnerAdapter);
        sThana.setAdapter(thanaMySpinnerAdapter);

        districtSpinnerPresenter = new DistrictSpinnerPresenter(this);
        thanaSpinnerPresenter = new ThanaSpinnerPresenter(this);

        // Only districts are requested here; thanas are requested per district from the district
        // listener below.
        districtSpinnerPresenter.updateSpinner();

        text00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes the sign-up screen, so Back from the sign-in screen does not
                // return here.
                Intent NewActivity = new Intent(SignUp.this, SignInPage.class);
                startActivity(NewActivity);
                finish();
            }
        });

        sDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A real district shows the progress bar and asks for that district's thanas,
                // while the placeholder clears the district id and disables the thana spinner.
                // Example: picking the third entry sets strDistrictID from that District and calls
                // updateSpinner with it.
                if (position != 0) {
                    marker_progress_signIn.setVisibility(View.VISIBLE);
                    // Items past position 0 are cast to District, so the district list must hold
                    // District objects after its SpinnerItem placeholder.
                    District selectedDistrict = (District) sDistrict.getSelectedItem();
                    strDistrictID = selectedDistrict.getDistrictId();
                    thanaSpinnerPresenter.updateSpinner(strDistrictID);
                } else {
                    strDistrictID = "";
                    sThana.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


        sThana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position != 0) {

                    // Same rule as the district list: entries after the placeholder must be Thana
                    // objects, or the cast throws.
                    Thana selectedthana = (Thana) sThana.getSelectedItem();
                    strThanaID = selectedthana.getThanaId();
                } else {
                    strThanaID = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming makes a name or phone of only spaces count as empty below.
                String name = etName.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();

                // Every check runs and clears the flag instead of returning early, so all field
                // errors show at once; for example an unticked box and an empty phone both get
                // error marks in one tap.
                boolean flag = true;


                if (!cbTerms.isChecked()) {
                    cbTerms.setError("You must agree with the terms");
                    flag = false;
                }
                if (TextUtils.isEmpty(name)) {
                    etName.setError("Enter your name");
                    flag = false;
                }
                if (TextUtils.isEmpty(phone)) {
                    etPhone.setError("Enter your phone number");
                    flag = false;
                }

                // Exactly one location toast is shown: both empty gives the combined message,
                // otherwise the first empty id wins. Example: district chosen, thana still on the
                // placeholder, shows "Choose thana".
                if (TextUtils.isEmpty(strDistrictID) && TextUtils.isEmpty(strThanaID)) {
                    Toast.makeText(SignUp.this, "Choose district & thana", Toast.LENGTH_SHORT).show();
                    flag = false;
                } else {
                    if (TextUtils.isEmpty(strDistrictID)) {
                        Toast.makeText(SignUp.this, "Choose district", Toast.LENGTH_SHORT).show();
                        flag = false;
                    } else if (TextUtils.isEmpty(strThanaID)) {
                        Toast.makeText(SignUp.this, "Choose thana", Toast.LENGTH_SHORT).show();
                        flag = false;
                    }
                }

                if (flag) {

                    marker_progress_signIn.setVisibility(View.VISIBLE);
                    // The model class is written out in full because it shares the simple name
                    // SignUp with this activity.
                    final com.belrania.iebapp.model.SignUp signUp = new com.belrania.iebapp.model.SignUp();
                    signUp.setFullName(name);
                    signUp.setMobileNumber(phone);
                    signUp.setDistrictId(strDistrictID);
                    signUp.setThanaId(strThanaID);

                    // The progress bar shown above is hidden again in updateView when the result
                    // comes back.
                    signupPostPresenter.postObject(signUp);
                }
            }
        });
    }


    /**
     * Hides the progress bar for either request, then fills the spinner named by the tag; a null
     * list leaves that spinner as it was and puts a connection message in tvFailure.
     */
    @Override
    public void populateSpinner(ArrayList arrayList, SpinnerPresenter.SpinnerPresenterList spinnerPresenterList) {

        marker_progress_signIn.setVisibility(View.GONE);

        switch (spinnerPresenterList) {
            case DISTRICT_SPINNER_PRESENTER:
                if (arrayList != null) {
                    tvFailure.setText("");
                    sDistrict.setEnabled(true);
                    // District items are appended after the placeholder, not swapped in, so the
                    // list keeps whatever it already held.
                    districtSpinnerList.addAll(arrayList);
                    districtMySpinnerAdapter.notifyDataSetChanged();
                } else {
                    tvFailure.setText("Couldn't connect to server. Try again!");
                }
                break;
            case THANA_SPINNER_PRESENTER:

                if (arrayList != null) {
                    tvFailure.setText("");
                    sThana.setEnabled(true);
                    // The thana list is rebuilt for each district: cleared, placeholder re-added,
                    // new items appended. The id and selection are then reset to position 0 so a
                    // thana from the previous district cannot be submitted with the new one.
                    thanaSpinnerList.clear();
                    thanaSpinnerList.add(new SpinnerItem("-1", "Choose Thana"));
                    thanaSpinnerList.addAll(arrayList);
                    thanaMySpinnerAdapter.notifyDataSetChanged();
                    strThanaID = "";
                    sThana.setSelection(0);
                } else {
                    tvFailure.setText("Couldn't connect to server. Try again!");
                }

                break;
        }
    }

    /**
     * A null message is treated as a server failure whatever the status. Status "1" opens
     * OTPActivity with uid under "otp" and "signup" under "prevActivity"; any other status shows
     * the message. This activity is not finished, so Back from OTPActivity returns here.
     */
    @Override
    public void updateView(String status, String message, String uid) {

        marker_progress_signIn.setVisibility(View.GONE);
        if (message != null) {
            if (status.equals(Integer.toString(1))) {
                Intent intent = new Intent(this, OTPActivity.class);
                intent.putExtra("otp", uid);
                intent.putExtra("prevActivity", "signup");
                startActivity(intent);
            } else {
                tvFailure.setText(message);
            }
        } else {
            tvFailure.setText("Server error");
        }
    }
}
