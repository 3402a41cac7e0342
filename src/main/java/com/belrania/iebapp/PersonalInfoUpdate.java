/*
 * Shows an editable form of a member's personal details and posts the edited values through
 * PersonalInfoPostPresenter. onCreate wires the views, spinners and date picker, then copies any
 * MemberDetailLong.Personal passed in the launching intent into them. It also installs a save
 * handler that validates the fields and builds a PersonalInfo to post. The presenter reports the
 * outcome through updateView, which closes the loading dialog shown before the post. The date of
 * birth is held twice, as display text in etDateOfBirth and as formattedDOB for posting, and
 * onDateSet updates both together.
 */
package com.belrania.iebapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belrania.iebapp.model.MemberDetailLong;
import com.belrania.iebapp.model.PersonalInfo;
import com.belrania.iebapp.presenter.PersonalInfoPostPresenter;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.manager.R;

import dmax.dialog.SpotsDialog;

import java.util.Calendar;

/**
 * The activity is its own presenter view and date-set listener, so both the presenter and the
 * picker dialog call back into this instance.
 */
public class PersonalInfoUpdate extends AppCompatActivity implements PersonalInfoPostPresenter.View, DatePickerDialog.OnDateSetListener {

    private Button btnSave, btnCancel;
    private EditText etMemberID, etName, etFathersName, etMothersName, etEmail, etMobile, etDateOfBirth;
    private Spinner sBloodGroup, sGender;

    private TextView tvFailure;
    /**
     * This is the year-month-day form that gets posted. The prefill writes the stored date, and
     * onDateSet a picked one. The visible etDateOfBirth text uses a month name instead.
     */
    private String formattedDOB = "";

    private PersonalInfoPostPresenter personalInfoPostPresenter;
    private AlertDialog loadingDialog;

    private MemberDetailLong.Personal personalUpdateObject;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        personalInfoPostPresenter = new PersonalInfoPostPresenter(this, this);
        personalUpdateObject = null;
        // getSerializableExtra returns null when the extra is absent; the prefill block below is
        // then skipped and the form starts empty.
        personalUpdateObject = (MemberDetailLong.Personal) getIntent().getSerializableExtra(IntentKey.PERSONAL_OBJECT.getKey());

        setContentView(R.layout.activity_personal_info_update);


        loadingDialog = new SpotsDialog.Builder()
                .setContext(this)
                .setMessage("Loading")
                .build();

        // The dialog covers the synchronous setup below and is dismissed once the prefill is done;
        // the save handler reuses it for the post.
        loadingDialog.show();


        tvFailure = findViewById(R.id.tvFailure);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        etMemberID = findViewById(R.id.etMemberID);
        etName = findViewById(R.id.etName);
        etFathersName = findViewById(R.id.etFathersName);
        etMothersName = findViewById(R.id.etMothersName);
        etEmail = findViewById(R.id.etEmail);
        etMobile = findViewById(R.id.etMobile);
        etDateOfBirth = findViewById(R.id.etDateOfBirth);

        sBloodGroup = findViewById(R.id.sBloodGroup);
        sGender = findViewById(R.id.sGender);


        // Captured here because inside the anonymous click listener below, this refers to the
        // listener rather than the activity.
        final DatePickerDialog.OnDateSetListener onDateSetListener = this;
        etDateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date rather than the stored birth date;
                // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        PersonalInfoUpdate.this,
                        onDateSetListener,
                        Calendar.getInstance().get(Calendar.YEAR),
                        Calendar.getInstance().get(Calendar.MONTH),
                        Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                );
                // Capping the picker at the current time keeps future dates from being chosen as a
                // birth date.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        // The save checks reject position 0 of both spinners, so the first entry of each array
        // resource acts as a "not chosen" placeholder.
        ArrayAdapter<CharSequence> bloodGroupSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.array_blood_groups_2, android.R.layout.simple_spinner_item);
        bloodGroupSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sBloodGroup.setAdapter(bloodGroupSpinnerAdapter);

        ArrayAdapter<CharSequence> genderSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.gender, android.R.layout.simple_spinner_item);
        genderSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sGender.setAdapter(genderSpinnerAdapter);


        if (personalUpdateObject != null) {

            etMemberID.setText(personalUpdateObject.getMemberID());

            etName.setText(this.personalUpdateObject.getName());
            etFathersName.setText(this.personalUpdateObject.getFatherName());
            etMothersName.setText(this.personalUpdateObject.getMotherName());
            etEmail.setText(this.personalUpdateObject.getMemberEmail());
            etMobile.setText(this.personalUpdateObject.getMobileNo());
            // The stored DOB is shown as-is and also becomes formattedDOB, so if the user never
            // opens the picker the stored value is posted unchanged.
            etDateOfBirth.setText(this.personalUpdateObject.getDOB());
            formattedDOB = this.personalUpdateObject.getDOB();
            Log.d("UIIU-787", this.personalUpdateObject.getBloodGroup() + " |  " + bloodGroupSpinnerAdapter.getPosition(this.personalUpdateObject.getBloodGroup()));
            // A blank stored value leaves the spinner at position 0, which the save check rejects,
            // so the user must then choose one.
            if (!TextUtils.isEmpty(this.personalUpdateObject.getBloodGroup()))
                sBloodGroup.setSelection(bloodGroupSpinnerAdapter.getPosition(this.personalUpdateObject.getBloodGroup()));
            if (!TextUtils.isEmpty(this.personalUpdateObject.getGender()))
                sGender.setSelection(genderSpinnerAdapter.getPosition(this.personalUpdateObject.getGender()));

        }

        loadingDialog.dismiss();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so whitespace-only input counts as empty in the checks
                // below.
                String name = etName.getText().toString().trim();
                String fName = etFathersName.getText().toString().trim();
                String mName = etMothersName.getText().toString().trim();
                String email = etEmail.getText().toString().trim();
                String mobile = etMobile.getText().toString().trim();
                String dob = etDateOfBirth.getText().toString().trim();
                String bloodGroups = sBloodGroup.getSelectedItem().toString().trim();
                String gender = sGender.getSelectedItem().toString().trim();


                // All checks run instead of stopping at the first failure, so every invalid field
                // shows its error in one pass.
                boolean flag = true;

                if (TextUtils.isEmpty(name)) {
                    etName.setError("Enter name");
                    flag = false;
                }
                if (TextUtils.isEmpty(fName)) {
                    etFathersName.setError("Enter Father's name");
                    flag = false;
                }
                if (TextUtils.isEmpty(mName)) {
                    etMothersName.setError("Enter Mother's name");
                    flag = false;
                }
                if (TextUtils.isEmpty(mobile)) {
                    etMobile.setError("Enter Mobile number");
                    flag = false;
                }
                if (TextUtils.isEmpty(dob)) {
                    etDateOfBirth.setError("Enter your date of birth");
                    flag = false;
                }
                if (TextUtils.isEmpty(bloodGroups)) {
                    Toast.makeText(PersonalInfoUpdate.this, "Choose your blood group", Toast.LENGTH_SHORT).show();
                    flag = false;
                }

                // Position 0 is the placeholder entry, so this catches an unchosen blood group
                // even though its text is not empty.
                if (sBloodGroup.getSelectedItemPosition() == 0) {
                    Toast.makeText(PersonalInfoUpdate.this, "Choose your blood group", Toast.LENGTH_SHORT).show();
                    flag = false;
                }
                if (sGender.getSelectedItemPosition() == 0) {
                    Toast.makeText(PersonalInfoUpdate.this, "Choose your gender", Toast.LENGTH_SHORT).show();
                    flag = false;
                }

                if (flag) {

                    // Stays visible until the presenter calls updateView.
                    loadingDialog.show();

                    PersonalInfo personalInfo = new PersonalInfo();
                    personalInfo.setName(name);
                    personalInfo.setFatherName(fName);
                    personalInfo.setMotherName(mName);
                    personalInfo.setEmail(email);
                    personalInfo.setPhone1(mobile);
                    personalInfo.setPhone2("");
                    personalInfo.setBloodGroup(bloodGroups);
                    personalInfo.setGender(gender);
                    // The dob text above is only checked for emptiness; the posted date is
                    // formattedDOB, which comes from the stored record or the last picker choice.
                    personalInfo.setDOB(formattedDOB);


                    Log.d("UIU-565", personalInfo.toString());
                    personalInfoPostPresenter.postObject(personalInfo);

                }

            }
        });
    }


    /**
     * Called by the presenter with the post outcome; either way the dialog closes and the activity
     * stays open, so the user leaves with Cancel or Back.
     */
    @Override
    public void updateView(boolean posted) {
        loadingDialog.dismiss();
        if (posted) {
            Toast.makeText(PersonalInfoUpdate.this, "Your personal info has been added", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(PersonalInfoUpdate.this, "Server error", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based. Example: picking 5 March 1990 arrives as month 2,
        // becomes 3, and gives formattedDOB "1990-3-5" with no zero padding, and the field text
        // "1990 March 5".
        month++;
        formattedDOB = "" + year + "-" + month + "-" + dayOfMonth;
        etDateOfBirth.setText(year + " " + getMonthFromMonthDay(month) + " " + dayOfMonth);
    }

    /**
     * Maps 1 to 12 to English month names; because default shares the case 1 branch, any value
     * outside that range also returns "January".
     */
    private String getMonthFromMonthDay(int month) {
        switch (month) {
            case 1:
            default:
                return "January";
            case 2:
                return "February";
            case 3:
                return "March";
            case 4:
                return "April";
            case 5:
                return "May";
            case 6:
                return "June";
            case 7:
                return "July";
            case 8:
                return "August";
            case 9:
                return "September";
            case 10:
                return "October";
            case 11:
                return "November";
            case 12:
                return "December";
        }
    }
}
