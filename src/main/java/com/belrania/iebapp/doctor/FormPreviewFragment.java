/*
 * Shows a read-only preview of a patient query built from answers stored in PreferenceManager, and
 * submits it. onCreateView binds the views and creates the preference manager and the presenter.
 * Each onResume then reads every stored value again, fills the labelled fields, computes the
 * symptom flags through getAllSymptoms and sets up the submit button. A tap builds a PatientQuery
 * and hands it to PatientQueryPostPresenter. The presenter answers through updateView, which
 * closes the upload dialog and, on success, clears the stored symptom answers. The host activity
 * must implement OnCheckAgainClickListener.
 */
package com.belrania.iebapp.doctor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belrania.iebapp.model.PatientQuery;
import com.belrania.iebapp.presenter.PatientQueryPostPresenter;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;

import dmax.dialog.SpotsDialog;

import java.io.File;

public class FormPreviewFragment extends Fragment implements  PatientQueryPostPresenter.View {


    /**
     * Assigned in onAttach. A tap on tvCheckAgain calls onCheckAgainClicked on it.
     */
    OnCheckAgainClickListener mCallback;

    private TextView tvCheckAgain,tvSymptoms;
    private EditText etPatientName, etDateOfBirth, etEmail, etPhone, etGender,
            etDescription, etStartDate, etCategory, etReport, etDoctor,
            etTimeSlot, etAppointmentDate;
    private Button btnSubmit;


    /**
     * These are copies of the stored answers, refreshed on every onResume. The submit tap reads
     * their values at the time of the tap.
     */
    String patientProblemCategoryId, patientProblemCategory, patientDescription, patientSufferingDate;
    String patientName, gender, patientDOB, patientEmail, patientPhone,  appointmentDate, timeSlot;
    /**
     * These are "0"/"1" strings sent as they are. getAllSymptoms sets them from the stored answers.
     */
    private String hasFever = "0", hasCough = "0", hasTiredness = "0",
            hasNasalCoungestion = "0", hasHeadache = "0";
    /**
     * These are filled from preferences in onResume. Whether encodedImage is empty decides the
     * report line.
     */
    String filePath = "", haveAttachment = "0",encodedImage = "";
    private PatientQueryPostPresenter patientQueryPostPresenter;
    private PreferenceManager preferenceManager;
    /**
     * A submit tap creates and shows this dialog, and updateView dismisses it. updateView
     * therefore expects a submit to have run first.
     */
    private AlertDialog patientQueryUploadDialog;

    String selectedDoctorID= "";
    String selectedDoctorName= "";

    public interface OnCheckAgainClickListener {
        void onCheckAgainClicked();
    }


    @Override
    public void updateView(boolean isSuccess) {
        // The dialog is closed before the branch, so it closes on success and on failure alike.
        patientQueryUploadDialog.dismiss();
        if(isSuccess)
        {
            // Success clears only the five symptom answers. Every other stored form value stays in
            // place.
            preferenceManager.removeCough();
            preferenceManager.removeFever();
            preferenceManager.removeHeadache();
            preferenceManager.removeNasalCongestion();
            preferenceManager.removeTiredness();

            Toast.makeText(getActivity(), "Your query has been posted", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(getActivity(), "Server error", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_form_preview, container, false);

        etDoctor = v.findViewById(R.id.etDoctor);
        etAppointmentDate = v.findViewById(R.id.etAppointmentDate);
        etTimeSlot = v.findViewById(R.id.etTimeSlot);

        // The presenter holds this fragment as its View and reports the result through updateView.
        patientQueryPostPresenter = new PatientQueryPostPresenter(this, getActivity());

        btnSubmit = v.findViewById(R.id.btnSubmit);



        tvCheckAgain = v.findViewById(R.id.tvCheckAgain);
        tvSymptoms = v.findViewById(R.id.tvSymptoms);
        // Created here so it exists before onResume reads from it.
        preferenceManager = new PreferenceManager(getActivity());
                //Initializing form controller
        etPatientName = v.findViewById(R.id.etPatientName);
        etDateOfBirth = v.findViewById(R.id.etDOB);
        etCategory = v.findViewById(R.id.etCategory);
        etEmail = v.findViewById(R.id.etEmail);
        etPhone = v.findViewById(R.id.etPhone);
        etStartDate = v.findViewById(R.id.etStartDate);
        etDescription = v.findViewById(R.id.etDescription);
        etGender = v.findViewById(R.id.etGender);
        etReport = v.findViewById(R.id.etReport);


        tvCheckAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onCheckAgainClicked();
            }
        });


        return v;
    }


    /**
     * Resets all five flags to "0" first, so a symptom unticked since the last resume does not
     * stay "1". It then sets each stored symptom to "1" and appends its label.
     */
    private String getAllSymptoms() {
        StringBuilder symptomsBuilder = new StringBuilder();
        hasFever = hasCough = hasTiredness = hasNasalCoungestion = hasHeadache = "0";
        if (preferenceManager.getPatientFever()) {
            hasFever = "1";
            symptomsBuilder.append("Fever, ");
        }

        if (preferenceManager.getPatientCough()) {
            hasCough = "1";
            symptomsBuilder.append("Cough, ");
        }
        if (preferenceManager.getPatientTiredness()) {
            hasTiredness = "1";
            symptomsBuilder.append("Tiredness, ");
        }

        if (preferenceManager.getPatientNasalCongestion()) {
            hasNasalCoungestion = "1";
            symptomsBuilder.append("Nasal Congestion, ");
        }

        if (preferenceManager.getPatientHeadache()) {
            hasHeadache = "1";
            symptomsBuilder.append("Headache, ");
        }
        // Drop the trailing ", "
        if (symptomsBuilder.length() > 2) {
            // Example: with fever and headache stored, "Fever, Headache, " becomes "Fever,
            // Headache". With no symptoms the builder is empty, its length is 0, and nothing is
            // cut.
            symptomsBuilder.setLength(symptomsBuilder.length() - 2);
        }
        Log.d("Rowan-Err-FormPre", "Symptoms: "+symptomsBuilder.toString());

        return symptomsBuilder.toString();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (OnCheckAgainClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnPreviewClickListener");
        }
    }


    @Override
    public void onResume() {
        super.onResume();


        // Everything is read again on each resume, so changes made on other screens appear when
        // the user returns here.
        filePath = preferenceManager.getImageFilePath();
        haveAttachment = preferenceManager.getHaveAttachment();
        encodedImage = preferenceManager.getImageString();
        selectedDoctorName =  preferenceManager.getDoctorName();
        selectedDoctorID =  preferenceManager.getDoctorId();

        patientProblemCategoryId = preferenceManager.getPatientCategoryId();
        patientProblemCategory   = preferenceManager.getPatientCategory();
        patientDescription = preferenceManager.getPatientDescription();
        patientSufferingDate = preferenceManager.getPatientSufferingStartDate();
        patientName = preferenceManager.getPatientName();
        patientEmail = preferenceManager.getPatientEmail();
        patientPhone = preferenceManager.getPatientPhone();
        patientDOB = preferenceManager.getPatientDOB();
        gender = preferenceManager.getPatientGender();

        appointmentDate = preferenceManager.getAppointmentDate();
        timeSlot = preferenceManager.getTimeSlotId();

        Log.d("Rowan-Err-FormPrev", "patientDOB: "+patientDOB);


        // The preview shows the time slot text, while the submitted query carries the time slot
        // id.
        etTimeSlot.setText("Appointment Time: "+preferenceManager.getTimeSlotText());
        etAppointmentDate.setText("Appointment Date: "+appointmentDate);
        etDoctor.setText("Doctor: "+selectedDoctorName);
        etPatientName.setText("Name: "+ patientName);
        etDateOfBirth.setText("Date of Birth: "+patientDOB);
        etCategory.setText("Problem Category: "+patientProblemCategory);
        etEmail.setText("Email: "+ patientEmail);
        etPhone.setText("Phone: "+ patientPhone);
        etGender.setText("Gender: "+ gender);
        etStartDate.setText("Sufferig start date: "+patientSufferingDate);
        etDescription.setText("Description: "+patientDescription);

        // An empty encodedImage means no report. With an image and a file path, the size is shown.
        // With an image but no path, only "Attachment added" is shown.
        if (!TextUtils.isEmpty(encodedImage)) {
            if (!TextUtils.isEmpty(filePath)) {
                // Integer division by 1024 gives whole kilobytes: 1,536,000 bytes gives 1500 KB
                // and 900 bytes gives 0 KB. A path that does not exist has length 0, which also
                // gives 0.
                int file_size = Integer.parseInt(String.valueOf(new File(filePath).length() / 1024));
                etReport.setText("Report: Attachments " + file_size + " KB");
            } else {
                etReport.setText("Report: Attachment added");

            }

        } else {
            etReport.setText("Report: No report uploaded");
        }

        // This call also sets the hasX flags that the submit tap sends, so it must run before the
        // button can be used.
        tvSymptoms.setText(getAllSymptoms());

        // The listener is set again on each resume. It reads the fragment's fields when tapped,
        // not when set.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                patientQueryUploadDialog = new SpotsDialog.Builder()
                        .setContext(getContext())
                        .setMessage("Uploading")
                        .build();

                patientQueryUploadDialog.show();

                PatientQuery patientQuery = new PatientQuery();

                patientQuery.setHaveAttachment(haveAttachment);
                patientQuery.setImageString(encodedImage);
                patientQuery.setpQueryProblemCategoryId(patientProblemCategoryId);
                patientQuery.setpQueryProblemCategoryName(patientProblemCategory);
                patientQuery.setpQueryDesc(patientDescription);
                // The suffering date, appointment date and date of birth are sent through the
                // formatted getters. The preview shows the raw stored values.
                patientQuery.setpQuerySufferingDate(preferenceManager.getPatientFormattedSufferingStartDate());
                patientQuery.setTimeSlotID(preferenceManager.getTimeSlotId());
                patientQuery.setAppointmentDate(preferenceManager.getPatientFormattedAppointmentDate());
                patientQuery.setDoctorId(preferenceManager.getDoctorId());
                patientQuery.setPatientName(patientName);
                patientQuery.setPatientEmail(patientEmail);
                patientQuery.setPatientPhone(patientPhone);
                patientQuery.setPatientDOB(preferenceManager.getPatientFormattedDOB());
                patientQuery.setPatientGender(gender);

                // These flags come from the most recent getAllSymptoms call in onResume.
                patientQuery.setFever(hasFever);
                patientQuery.setCough(hasCough);
                patientQuery.setTiredness(hasTiredness);
                patientQuery.setNasalcongestion(hasNasalCoungestion);
                patientQuery.setHeadache(hasHeadache);
                Log.d("UIIIIU", patientQuery.toString());
                patientQueryPostPresenter.postObject(patientQuery);
            }
        });

    }
}
