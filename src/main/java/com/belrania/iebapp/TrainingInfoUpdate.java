/*
 * Lets a member add a training record or edit an existing one, then sends it to the server through
 * TrainingInfoPostPresenter. The training id in the launching intent picks the mode: "0" means a
 * new record, and any other id means a serialized Training object is also read and used to prefill
 * the fields and the year picker. A loading dialog stays up while CountrySpinnerPresenter loads
 * countries and again while a save is in flight. The presenter callbacks populateSpinner and
 * updateView each dismiss it. The year field opens a month/year picker, and onDateSet writes back
 * only the year.
 */
package com.belrania.iebapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belrania.Utility.SpinnerHashMapPopulatorFromString;
import com.belrania.iebapp.doctor.MySpinnerAdapter;
import com.belrania.iebapp.model.Country;
import com.belrania.iebapp.model.MemberDetailLong;
import com.belrania.iebapp.model.SpinnerItem;
import com.belrania.iebapp.model.TrainingInfo;
import com.belrania.iebapp.presenter.CountrySpinnerPresenter;
import com.belrania.iebapp.presenter.SpinnerPresenter;
import com.belrania.iebapp.presenter.TrainingInfoPostPresenter;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.manager.R;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class TrainingInfoUpdate extends AppCompatActivity implements SpinnerPresenter.ViewUpdater,
        TrainingInfoPostPresenter.View, DatePickerDialog.OnDateSetListener
{
    private EditText etInstitute, etTrainingTitle, etTrainingArea, etResult;
    private Spinner sCountry;
    private EditText sTrainingYear;
    private Button btnSave, btnCancel;
    /**
     * Backing list for the country adapter. Index 0 is the "-1" placeholder, and loaded countries
     * are appended after it.
     */
    private ArrayList<SpinnerItem> countrySpinnerList;
    private MySpinnerAdapter<Country> countryMySpinnerAdapter;
    private CountrySpinnerPresenter countrySpinnerPresenter;
    private TrainingInfoPostPresenter trainingInfoPostPresenter;
    private AlertDialog loadingDialog;
    /**
     * Becomes true the first time setDataOnSpinner runs in edit mode after the country list has
     * arrived.
     */
    private boolean isCountrySpinnerDataSetComplete = false;

    private SpinnerHashMapPopulatorFromString countrySpinnerPopulator;
    /**
     * Id from the intent. "0" marks a new record, and this value is sent as the member training id
     * on save, so the server receives either 0 or the id of the record being edited.
     */
    private String training_id;
    private MemberDetailLong.Training trainingUpdateObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        trainingInfoPostPresenter = new TrainingInfoPostPresenter(this,this);

        Intent localIntent = getIntent();
        trainingUpdateObject = null;
        training_id = localIntent.getStringExtra(IntentKey.TRAINING_ID.getKey());
        // Only an existing record carries a serialized Training object. For "0",
        // trainingUpdateObject stays null, and every later null check treats that as add mode.
        if(!training_id.equals("0")){
            trainingUpdateObject = (MemberDetailLong.Training) getIntent().getSerializableExtra(IntentKey.TRAINING_OBJECT.getKey());
            Log.d("UIU-755",trainingUpdateObject.toString());
        }

        setContentView(R.layout.activity_training_info_update);
        loadingDialog = new SpotsDialog.Builder().setContext(this).setMessage("Loading").build();
        // Shown before the country request starts. populateSpinner dismisses it whether or not the
        // load succeeded.
        loadingDialog.show();
        etTrainingTitle = findViewById(R.id.etTrainingTitle);
        etInstitute = findViewById(R.id.etInstitute);
        etTrainingArea = findViewById(R.id.etTrainingArea);
        sTrainingYear = findViewById(R.id.sTrainingYear);
        etResult = findViewById(R.id.etResult);
        countrySpinnerList = new ArrayList<>();
        countrySpinnerList.add(new SpinnerItem("-1", "Select Country"));
        countryMySpinnerAdapter = new MySpinnerAdapter<>(this, R.layout.spinner_item, countrySpinnerList);
        sCountry = findViewById(R.id.sCountry);
        // Stays disabled until populateSpinner receives a non-null list of countries.
        sCountry.setEnabled(false);
        sCountry.setAdapter(countryMySpinnerAdapter);
        countrySpinnerPresenter = new CountrySpinnerPresenter(this);
        // Starts the country load. Its result arrives in populateSpinner tagged
        // COUNTRY_SPINNER_PRESENTER.
        countrySpinnerPresenter.updateSpinner();
        // The spinner is hidden, and no country value goes into the TrainingInfo built on save.
        sCountry.setVisibility(View.GONE);
        countrySpinnerPopulator = new SpinnerHashMapPopulatorFromString(sCountry, "BD", countrySpinnerList);
        sTrainingYear.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthYearPickerDialog pd = new MonthYearPickerDialog();
                // When editing, the picker starts at the stored passing year. If that text is not
                // a whole number, for example "2019-20", parseInt throws and the current year is
                // used instead.
                if(trainingUpdateObject!=null){
                    try {
                        pd.setCurrentYear(Integer.parseInt(trainingUpdateObject.getTrainingYearOfPassing()));
                    } catch (NumberFormatException e) {
                        pd.setCurrentYear(Calendar.getInstance().get(Calendar.YEAR));
                    }
                }else{
                    pd.setCurrentYear(Calendar.getInstance().get(Calendar.YEAR));
                }
                pd.setListener(TrainingInfoUpdate.this);
                pd.show(getSupportFragmentManager(), "Select Year");
            }
        });

        if(trainingUpdateObject!=null){
            etTrainingTitle.setText(trainingUpdateObject.getTrainingTitle());
            etInstitute.setText(trainingUpdateObject.getTrainingInstituteName());
            etTrainingArea.setText(trainingUpdateObject.getCourseTitle());
            sTrainingYear.setText(trainingUpdateObject.getTrainingYearOfPassing());
            // The weeks value is shown in etResult, and on save etResult is sent as the training
            // duration, so this field carries the duration in both directions.
            etResult.setText(trainingUpdateObject.getWeeks());
        }

        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnSave.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown again for the save. updateView dismisses it when the presenter reports
                // back.
                loadingDialog.show();
                String title = etTrainingTitle.getText().toString().trim();
                String institute = etInstitute.getText().toString().trim();
                String course = etTrainingArea.getText().toString().trim();
                String year = sTrainingYear.getText().toString().trim();
                String result = etResult.getText().toString().trim();
                // Every field is sent trimmed and exactly as entered, so an empty field becomes an
                // empty string.
                TrainingInfo tin = new TrainingInfo();
                tin.setMemberTrainingId(training_id);
                tin.setTrainingTitle(title);
                tin.setTrainingInstitute(institute);
                tin.setTrainingCourse(course);
                tin.setTrainingYear(year);
                tin.setTrainingDuration(result);
                Log.d("UIU-565",tin.toString());
                trainingInfoPostPresenter.postObject(tin);
            }
        });
    }

    @Override
    public void populateSpinner(ArrayList items, SpinnerPresenter.SpinnerPresenterList code) {
        // Dismissed on every callback, including the error paths below, so the dialog never
        // outlives the load.
        loadingDialog.dismiss();
        if (code != null) {
            switch (code) {
                case COUNTRY_SPINNER_PRESENTER:
                    if (items != null) {
                        sCountry.setEnabled(true);
                        // Appended after the placeholder, so position 0 stays "Select Country" and
                        // the real countries start at position 1.
                        countrySpinnerList.addAll(items);
                        countryMySpinnerAdapter.notifyDataSetChanged();
                        setDataOnSpinner();
                    } else {
                        Toast.makeText(this, "Data load error", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else {
            Toast.makeText(this, "Data load error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only acts in edit mode, where it sets isCountrySpinnerDataSetComplete. The inner check means
     * the flag is assigned once.
     */
    private void setDataOnSpinner() {
        if (trainingUpdateObject != null){
            if(!isCountrySpinnerDataSetComplete) {
                isCountrySpinnerDataSetComplete = true;
            }
        }
    }
    @Override
    public void updateView(boolean success) {
        loadingDialog.dismiss();
        if(success) {
            // The same success message is shown for both a new record and an edit.
            Toast.makeText(this, "Your training info has been added", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this, "Server error", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Month and day are ignored. For example, picking March 2018 writes "2018".
        sTrainingYear.setText(year+"");
    }
}
