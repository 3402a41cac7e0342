/*
 * Shows a form for adding or editing one education record and posts it to the server. The intent's
 * EDUCATION_ID decides the mode: "0" means a new record, and any other id means a serialized
 * Education object comes with it and pre-fills the form. Three presenters load the degree,
 * board/university and result-type lists asynchronously, and each list comes back through
 * populateSpinner. Once all three lists have arrived, setDataOnSpinner selects the stored values.
 * Save packs the fields into an EducationInfo for EducationInfoPostPresenter, whose outcome
 * returns through updateView.
 */
package com.belrania.iebapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belrania.Utility.SpinnerHashMapPopulator;
import com.belrania.iebapp.doctor.MySpinnerAdapter;
import com.belrania.iebapp.model.Degree;
import com.belrania.iebapp.model.EducationInfo;
import com.belrania.iebapp.model.MemberDetailLong;
import com.belrania.iebapp.model.ResultType;
import com.belrania.iebapp.model.SpinnerItem;
import com.belrania.iebapp.presenter.BoardUniversitySpinnerPresenter;
import com.belrania.iebapp.presenter.DegreeSpinnerPresenter;
import com.belrania.iebapp.presenter.EducationInfoPostPresenter;
import com.belrania.iebapp.presenter.ResultTypeSpinnerPresenter;
import com.belrania.iebapp.presenter.SpinnerPresenter;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.manager.R;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements three callback interfaces so that the spinner presenters, the post presenter and the
 * year picker can all call back into this activity.
 */
public class EducationInfoUpdate extends AppCompatActivity implements SpinnerPresenter.ViewUpdater, EducationInfoPostPresenter.View, DatePickerDialog.OnDateSetListener {

    private Spinner sDegree, sCGPA;
    private AutoCompleteTextView sBoardUniversity;
    private EditText sPassing, etInstitute, etResult;
    private Button btnSave, btnCancel;
    private ArrayList<SpinnerItem> degreeSpinnerList, resultTypeSpinnerList;
    private ArrayAdapter<SpinnerItem> boardUniversityMySpinnerAdapter;
    private ArrayAdapter passingYearAdapter;
    private MySpinnerAdapter<ResultType> resultTypeMySpinnerAdapter;
    private MySpinnerAdapter<Degree> degreeMySpinnerAdapter;

    private DegreeSpinnerPresenter degreeSpinnerPresenter;
    private BoardUniversitySpinnerPresenter boardUniversitySpinnerPresenter;
    private ArrayList<SpinnerItem> boardUniversitySpinnerList;
    private ArrayList<String> passingYearsList;
    private ResultTypeSpinnerPresenter resultTypeSpinnerPresenter;
    private EducationInfoPostPresenter educationInfoPostPresenter;
    private AlertDialog loadingDialog;
    private String education_id;
    private MemberDetailLong.Education educationUpdateObject;
    /**
     * The three flags record which of the async lists have arrived. populateSpinner sets them and
     * setDataOnSpinner reads them; nothing ever resets them.
     */
    private boolean degreeSpinnerUpdateFinished = false;
    private boolean boardUniversitySpinnerUpdateFinished = false;
    private boolean resultTypeSpinnerUpdateFinished = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        educationInfoPostPresenter = new EducationInfoPostPresenter(this, this);
        Intent mIntent = getIntent();
        educationUpdateObject = null;
        education_id = mIntent.getStringExtra(IntentKey.EDUCATION_ID.getKey());
        // Any id other than "0" requires EDUCATION_OBJECT to be present too, because its toString
        // is called straight away on the next line.
        if (!education_id.equals("0")) {
            educationUpdateObject = (MemberDetailLong.Education) getIntent().getSerializableExtra(IntentKey.EDUCATION_OBJECT.getKey());
            Log.d("UIU-755", educationUpdateObject.toString());
        }

        Log.d("UIU-221", education_id + "");

        setContentView(R.layout.activity_education_info_update);

        etInstitute = findViewById(R.id.etInstitute);
        etResult = findViewById(R.id.etResult);

        //Alert

        loadingDialog = new SpotsDialog.Builder().setContext(this).setMessage("Loading").build();
        // Shown once for all three list loads. Every populateSpinner call dismisses it, so the
        // first list to arrive hides it even while the others are still loading.
        loadingDialog.show();

        //Degree start
        degreeSpinnerList = new ArrayList<>();
        // The placeholder with id "-1" stays at index 0, and loaded items are appended after it.
        degreeSpinnerList.add(new SpinnerItem("-1", "Select Degree"));
        degreeMySpinnerAdapter = new MySpinnerAdapter(this, R.layout.spinner_item, degreeSpinnerList);
        sDegree = (Spinner) findViewById(R.id.sDegree);
        // Stays disabled until populateSpinner receives a non-null degree list.
        sDegree.setEnabled(false);
        sDegree.setAdapter(degreeMySpinnerAdapter);

        degreeSpinnerPresenter = new DegreeSpinnerPresenter(this);
        degreeSpinnerPresenter.updateSpinner();
        //Degree end

        //Board start
        boardUniversitySpinnerList = new ArrayList<SpinnerItem>();
        boardUniversitySpinnerList.add(new SpinnerItem("-1", "Select Board/University"));
        // The board/university field is an autocomplete over a plain ArrayAdapter, so the user can
        // type freely and the typed text is what save sends.
        boardUniversityMySpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, boardUniversitySpinnerList);
        sBoardUniversity = findViewById(R.id.sBoardUniversity);
        sBoardUniversity.setAdapter(boardUniversityMySpinnerAdapter);
        boardUniversitySpinnerPresenter = new BoardUniversitySpinnerPresenter(this);
        boardUniversitySpinnerPresenter.updateSpinner();
        //Board End

        //ResultType start
        resultTypeSpinnerList = new ArrayList<>();
        resultTypeSpinnerList.add(new SpinnerItem("-1", "Select Result Type"));
        resultTypeMySpinnerAdapter = new MySpinnerAdapter(this, R.layout.spinner_item, resultTypeSpinnerList);
        sCGPA = (Spinner) findViewById(R.id.sCGPA);
        sCGPA.setEnabled(false);
        sCGPA.setAdapter(resultTypeMySpinnerAdapter);
        resultTypeSpinnerPresenter = new ResultTypeSpinnerPresenter(this);
        resultTypeSpinnerPresenter.updateSpinner();
        //ResultType End

        //Start Year Functionality
        sPassing = findViewById(R.id.sPassing);
        sPassing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MonthYearPickerDialog pickerDialog = new MonthYearPickerDialog();
                if (educationUpdateObject != null) {
                    try {
                        // Starts the picker at the stored year. If that text does not parse as an
                        // int, the current year is used instead: "2015" gives 2015, while "" falls
                        // back to the current year.
                        pickerDialog.setCurrentYear(Integer.parseInt(educationUpdateObject.getYearOfPassing()));
                    } catch (NumberFormatException e) {
                        pickerDialog.setCurrentYear(Calendar.getInstance().get(Calendar.YEAR));
                    }
                } else {
                    pickerDialog.setCurrentYear(Calendar.getInstance().get(Calendar.YEAR));
                }
                pickerDialog.setListener(EducationInfoUpdate.this);
                // The chosen date is delivered to onDateSet.
                pickerDialog.show(getSupportFragmentManager(), "Select Year");

            }
        });


        // Only the plain text fields are filled here; the spinner selections must wait until their
        // lists have loaded.
        if (educationUpdateObject != null) {
            etInstitute.setText(educationUpdateObject.getInstituteName());
            etResult.setText(educationUpdateObject.getResult());
            sPassing.setText(educationUpdateObject.getYearOfPassing());
        }

        //End Year Functionality


        //Save and cancel

        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissed again in updateView once the post completes.
                loadingDialog.show();
                String _memberEduId = String.valueOf(education_id);
                // If the user leaves the placeholder selected, id "-1" is sent.
                String _degreeTypeId = String.valueOf(((SpinnerItem) sDegree.getSelectedItem()).getId());
                String _instituteName = etInstitute.getText().toString().trim();
                // The typed board/university text, not an item id, is stored as BoardUniversityId.
                String _boardUniId = sBoardUniversity.getText().toString().trim();
                // Empty when no year was picked and nothing was pre-filled.
                String _passingYear = sPassing.getText().toString();
                String _resultTypeId = ((SpinnerItem) sCGPA.getSelectedItem()).getId();
                String _resultText = etResult.getText().toString().trim();


                EducationInfo education = new EducationInfo();
                education.setMemberEduId(_memberEduId);
                education.setDegreeTypeId(_degreeTypeId);
                education.setInstituteName(_instituteName);
                education.setBoardUniversityId(_boardUniId);
                education.setPassingYear(_passingYear);
                education.setResultTypeId(_resultTypeId);
                education.setResultText(_resultText);
                Log.d("UIU-565", education.toString());

                // The post runs asynchronously and its result arrives in updateView.
                educationInfoPostPresenter.postObject(education);

            }
        });
    }

    @Override
    public void populateSpinner(ArrayList items, SpinnerPresenter.SpinnerPresenterList spinnerType) {

        loadingDialog.dismiss();
        if (spinnerType != null) {
            switch (spinnerType) {
                case DEGREE_SPINNER_PRESENTER:
                    if (items != null) {
                        sDegree.setEnabled(true);
                        // Appends after the placeholder, so list positions are shifted by one
                        // against the loaded data.
                        degreeSpinnerList.addAll(items);
                        degreeMySpinnerAdapter.notifyDataSetChanged();

                        degreeSpinnerUpdateFinished = true;
                        setDataOnSpinner();

                    }
                    break;


                case BOARD_UNIVERSITY_SPINNER_PRESENTER:
                    if (items != null) {
                        boardUniversitySpinnerList.addAll(items);
                        boardUniversityMySpinnerAdapter.notifyDataSetChanged();

                        boardUniversitySpinnerUpdateFinished = true;
                        setDataOnSpinner();
                    }
                    break;

                case RESULT_TYPE_SPINNER_PRESENTER:
                    if (items != null) {
                        sCGPA.setEnabled(true);
                        resultTypeSpinnerList.addAll(items);
                        resultTypeMySpinnerAdapter.notifyDataSetChanged();

                        resultTypeSpinnerUpdateFinished = true;
                        setDataOnSpinner();
                    }
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(this, "Data load error", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Acts only in edit mode, and only after all three lists have loaded; whichever list arrives
     * last triggers it. The stored degree and result-type ids must be numeric strings, since they
     * go through Integer.parseInt.
     */
    private void setDataOnSpinner() {
        if (educationUpdateObject != null) {
            if (degreeSpinnerUpdateFinished && boardUniversitySpinnerUpdateFinished && resultTypeSpinnerUpdateFinished) {
                // Hands the spinner, the stored id and the full list (placeholder included) to
                // SpinnerHashMapPopulator.
                new SpinnerHashMapPopulator(sDegree, Integer.parseInt(educationUpdateObject.getDegreeId()), degreeSpinnerList).execute();
                // The board/university field is free text, so the stored name is written back
                // directly.
                sBoardUniversity.setText(educationUpdateObject.getBoardUniversityName());
                new SpinnerHashMapPopulator(sCGPA, Integer.parseInt(educationUpdateObject.getResultTypeId()), resultTypeSpinnerList).execute();
            }
        }
    }

    @Override
    public void updateView(boolean isSuccess) {
        loadingDialog.dismiss();
        if (isSuccess) {
            Toast.makeText(this, "Your education info has been added", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Server error", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        sPassing.setText(year + "");
    }
}
