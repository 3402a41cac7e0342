/*
 * Edits one training record and posts it through TrainingInfoPostPresenter. The launching intent
 * supplies a training id; any id other than "0" also carries a MemberDetailLong.Training whose
 * values prefill the fields, and that id is posted back with the edited values. A country spinner
 * is filled asynchronously by CountrySpinnerPresenter, and its populateSpinner callback also
 * dismisses the loading dialog that onCreate shows. The year field opens a MonthYearPickerDialog
 * whose result arrives through onDateSet, which keeps only the year.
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

public class ProjectInfoUpdate extends AppCompatActivity implements SpinnerPresenter.ViewUpdater, TrainingInfoPostPresenter.View, DatePickerDialog.OnDateSetListener {

    private Button btnSave, btnCancel;
    private EditText etTrainingTitle, etInstitute, etTrainingArea, sTrainingYear, etResult;
    private Spinner sCountry;

    private String training_id;
    private TrainingInfoPostPresenter trainingInfoPostPresenter;
    private AlertDialog loadingDialog;


    private MemberDetailLong.Training trainingUpdateObject;
    private MySpinnerAdapter<Country> countryMySpinnerAdapter;
    private ArrayList<SpinnerItem> countrySpinnerList;
    private CountrySpinnerPresenter countrySpinnerPresenter;
    private SpinnerHashMapPopulatorFromString countrySpinnerPopulator;
    private boolean isCountrySpinnerDataSetComplete = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trainingInfoPostPresenter = new TrainingInfoPostPresenter(this, this);

        Intent intent = getIntent();

        trainingUpdateObject = null;
        // The intent must carry the training id extra, since equals is called on it; "0" marks a
        // new record with no object to prefill.
        if (!(training_id = intent.getStringExtra(IntentKey.TRAINING_ID.getKey())).equals("0")) {
            trainingUpdateObject = (MemberDetailLong.Training) getIntent().getSerializableExtra(IntentKey.TRAINING_OBJECT.getKey());
            // For any id other than "0" the object extra must be present, because toString is
            // called on it here.
            Log.d("UIU-755", trainingUpdateObject.toString());
        }


        setContentView(R.layout.activity_training_info_update);


        loadingDialog = new SpotsDialog.Builder()
                .setContext(this)
                .setMessage("Loading")
                .build();

        // Only populateSpinner and updateView dismiss this, so it stays up until the country list
        // callback arrives.
        loadingDialog.show();

        etTrainingTitle = findViewById(R.id.etTrainingTitle);
        etInstitute = findViewById(R.id.etInstitute);
        etTrainingArea = findViewById(R.id.etTrainingArea);

        sTrainingYear = findViewById(R.id.sTrainingYear);
        etResult = findViewById(R.id.etResult);
        sCountry = findViewById(R.id.sCountry);

        countrySpinnerList = new ArrayList<SpinnerItem>();
        // Placeholder entry with id "-1" at index 0; populateSpinner appends the loaded countries
        // after it.
        countrySpinnerList.add(new SpinnerItem("-1", "Select Country"));
        countryMySpinnerAdapter = new MySpinnerAdapter<Country>(this, R.layout.spinner_item, countrySpinnerList);
        // Kept disabled until populateSpinner receives a non-null list.
        sCountry.setEnabled(false);
        sCountry.setAdapter(countryMySpinnerAdapter);

        countrySpinnerPresenter = new CountrySpinnerPresenter(this);
        countrySpinnerPresenter.updateSpinner();

        // The spinner is hidden, and the save handler does not read it, so the country is neither
        // shown nor posted.
        sCountry.setVisibility(View.GONE);
        countrySpinnerPopulator = new SpinnerHashMapPopulatorFromString(sCountry, "BD", countrySpinnerList);

        sTrainingYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthYearPickerDialog pickerDialog = new MonthYearPickerDialog();

                // When editing, the stored year must be a plain integer string, since parseInt
                // throws otherwise.
                if (trainingUpdateObject != null)
                    pickerDialog.setCurrentYear(Integer.parseInt(trainingUpdateObject.getTrainingYearOfPassing()));
                else
                    pickerDialog.setCurrentYear(Calendar.getInstance().get(Calendar.YEAR));

                // The chosen year comes back through onDateSet.
                pickerDialog.setListener(ProjectInfoUpdate.this);
                pickerDialog.show(getSupportFragmentManager(), "Select Year");
            }
        });


        if (trainingUpdateObject != null) {
            etTrainingTitle.setText(trainingUpdateObject.getTrainingTitle());
            etInstitute.setText(trainingUpdateObject.getTrainingInstituteName());
            // etTrainingArea holds the course title and etResult the length in weeks; the save
            // handler posts them as the course and the duration.
            etTrainingArea.setText(trainingUpdateObject.getCourseTitle());
            sTrainingYear.setText(trainingUpdateObject.getTrainingYearOfPassing());
            etResult.setText(trainingUpdateObject.getWeeks());
        }


        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No field is validated; whatever the fields hold is posted, including empty
                // strings.
                loadingDialog.show();
                String title = etTrainingTitle.getText().toString().trim();
                String institute = etInstitute.getText().toString().trim();
                String area = etTrainingArea.getText().toString().trim();
                String year = sTrainingYear.getText().toString().trim();
                String result = etResult.getText().toString().trim();


                TrainingInfo trainingInfo = new TrainingInfo();
                // A new record is posted with the id "0" taken from the intent.
                trainingInfo.setMemberTrainingId(training_id);
                trainingInfo.setTrainingTitle(title);
                trainingInfo.setTrainingInstitute(institute);
                trainingInfo.setTrainingCourse(area);
                trainingInfo.setTrainingYear(year);
                trainingInfo.setTrainingDuration(result);


                Log.d("UIU-565", trainingInfo.toString());
                trainingInfoPostPresenter.postObject(trainingInfo);

            }
        });


    }

    /**
     * Dismisses the loading dialog before anything else, whatever the outcome; a null list type or
     * option list shows a toast and leaves the spinner disabled with only its placeholder.
     */
    @Override
    public void populateSpinner(ArrayList optionList, SpinnerPresenter.SpinnerPresenterList spinnerPresenterList) {
        loadingDialog.dismiss();
        if (spinnerPresenterList != null) {
            switch (spinnerPresenterList) {
                case COUNTRY_SPINNER_PRESENTER:
                    if (optionList != null) {
                        sCountry.setEnabled(true);
                        // The raw list is appended after the placeholder, so loaded countries
                        // start at index 1.
                        countrySpinnerList.addAll(optionList);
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
     * Runs after each successful country load; when editing, the first call sets
     * isCountrySpinnerDataSetComplete and later calls do nothing, and the spinner selection is
     * left as it is.
     */
    private void setDataOnSpinner() {
        if (trainingUpdateObject != null) {
            if (!isCountrySpinnerDataSetComplete) {
                isCountrySpinnerDataSetComplete = true;

            }
        }
    }

    /**
     * Called by the presenter with the post result; it closes the dialog and shows a toast, and
     * the activity stays open either way.
     */
    @Override
    public void updateView(boolean posted) {
        loadingDialog.dismiss();
        if (posted) {
            Toast.makeText(ProjectInfoUpdate.this, "Your training info has been added", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ProjectInfoUpdate.this, "Server error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Month and day are ignored; for example, a picked 2019 becomes the text "2019", which the
        // save handler posts as the year.
        sTrainingYear.setText("" + year);
    }

}
