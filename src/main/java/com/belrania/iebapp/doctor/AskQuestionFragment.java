/*
 * Collects a patient's question (name, dates, contact, gender, symptoms, problem category, doctor,
 * appointment time slot and an optional photo), checks it, and writes every value through
 * PreferenceManager before telling the host activity to show a preview. Presenters fill the
 * category spinner first, then the doctor spinner once a category is picked, then the time-slot
 * radio group once a doctor and an appointment date are both known; each answer comes back through
 * populateSpinner or populateRadioGroup, and both of these dismiss the shared loading dialog. If
 * the host sets returnedFromPreview before the fragment resumes, onResume reloads the stored
 * values, and the earlier category, doctor and slot are selected again as their lists arrive. A
 * photo from the gallery or the camera is rotated, scaled, compressed to JPEG and Base64-encoded
 * into encodedImage.
 */
package com.belrania.iebapp.doctor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belrania.Utility.SpinnerHashMapPopulatorFromString;
import com.belrania.Utility.enums;
import com.belrania.Utility.utils;
import com.belrania.iebapp.model.Doctor;
import com.belrania.iebapp.model.ProblemCategory;
import com.belrania.iebapp.model.SpinnerItem;
import com.belrania.iebapp.presenter.CategorizedDoctorListSpinnerPresenter;
import com.belrania.iebapp.presenter.ProbCatSpinnerPresenter;
import com.belrania.iebapp.presenter.RadioGroupPresenter;
import com.belrania.iebapp.presenter.SpinnerPresenter;
import com.belrania.iebapp.presenter.TimeSlotRadioGroupPresenter;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.codec.binary.Base64;

/**
 * Acts as the date-set listener for all three date dialogs and as the view updater that the
 * spinner and radio-group presenters call back with loaded lists.
 */
public class AskQuestionFragment extends Fragment implements DatePickerDialog.OnDateSetListener, SpinnerPresenter.ViewUpdater<SpinnerItem>, RadioGroupPresenter.ViewUpdater {

    /**
     * Values for clickedDateField. onDateSet switches on them to decide which text field and which
     * formatted date field to fill.
     */
    private static final byte CLICKED_BY_DOB = 1;
    private static final byte CLICKED_BY_SUFFERING_DATE = 2;
    private static final byte CLICKED_BY_APPOINTMENT_DATE = 3;
    /**
     * Makes sure the stored appointment date is used for a time-slot request only once, on the
     * first real doctor selection after returning from the preview.
     */
    private boolean isTimeSlotSetFromPreview = false;
    /**
     * Shown before each presenter request and dismissed at the start of both populate callbacks.
     * It is built in onCreate, so it exists before onViewCreated first shows it.
     */
    private AlertDialog askQuestionUILoadingDialog;
    /**
     * Both callbacks are taken from the host context in onAttach. mCallback opens the preview and
     * mErrorCallback reports a failed category load.
     */
    OnPreviewClickListener mCallback;
    OnErrorListener mErrorCallback;
    /**
     * onRequestPermissionsResult compares against this code before it continues to the image
     * picker.
     */
    private static final int RC_REQUEST_STORAGE = 4;    //request code for read storage permission
    private static final int RC_REQUEST_WRITE_STORAGE = 5;    //request code for write storage permission
    private static final int RC_PICK_IMAGE = 1;

    private View rootView;
    private EditText etPatientName, etDateOfBirth, etEmail, etPhone, etSufferingDate, etDescription, etAppointmentDate;
    /**
     * encodedImage holds the Base64 JPEG of the chosen photo, and an empty value means there is no
     * attachment. The preview click turns this into haveAttachment "1" or "0" in preferences.
     */
    public String filePath = "", encodedImage = "", haveAttachment = "0";
    private ImageView thumbnailClose;
    androidx.appcompat.app.AlertDialog pickImageDialog;
    private TextView tvPhotoPath;
    TextView uploadText;
    ProgressBar uploadProgress;
    private ImageView ivPhotoThumnail;
    private LinearLayout llCommentPreview;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final int RC_SELECT_PICTURE_GALLERY = 2;
    private static final int RC_SELECT_PICTURE_CAMERA = 3;
    /**
     * The bitmap from the last pick. proceedWithBitmap compresses and encodes it, and it is also
     * shown as the thumbnail.
     */
    public Bitmap photo;
    /**
     * The formatted* fields hold dates as year-month-day without zero padding, for example
     * "2020-3-15"; they are sent to the presenters and stored. The plain fields hold the text
     * shown on screen. The fromPreview* fields keep stored values that are reselected after a
     * return from the preview.
     */
    private String gender, patientProblemCategory, patientProblemCategoryId, patientDescription, patientSufferingDate, patientName, patientEmail, patientPhone, patientDOB, appointmentDate, formattedAppointmentDate, formattedDOB, formattedSufferingStartDate, timeSlotID, timeSlotText, fromPreviewTimeSlotID, fromPreviewFormattedAppointmentDate;
    private boolean hasFever, hasCough, hasTiredness, hasNasalCongestion, hasHeadache;
    /**
     * The same list object is handed to the category adapter and to
     * categorySpinnerHashMapPopulator. populateSpinner clears and refills it in place, so the
     * adapter and populator always see the current items, with the placeholder at index 0.
     */
    private ArrayList<SpinnerItem> probCatSpinnerList;
    private ArrayList<SpinnerItem> timeSlotList;
    private String fromPreviewProbCatID, fromPreviewDoctorID;
    /**
     * Each populator is given a spinner and that spinner's backing list. setSelectedItemID
     * followed by execute selects the item with that id, which is how preview values are restored.
     */
    private SpinnerHashMapPopulatorFromString categorySpinnerHashMapPopulator;
    private MySpinnerAdapter<ProblemCategory> probCatSpinnerAdapter;
    private ProbCatSpinnerPresenter probCatSpinnerPresenter;
    private SpinnerHashMapPopulatorFromString doctorSpinnerHashMapPopulator;
    private TimeSlotRadioGroupPresenter timeSlotRadioGroupPresenter;
    private Spinner sProbCat, sDoctor, sGender;
    private CategorizedDoctorListSpinnerPresenter doctorListSpinnerPresenter;
    private PreferenceManager preferenceManager;
    private ArrayList<SpinnerItem> doctorList;
    private MySpinnerAdapter<Doctor> doctorSpinnerAdapter;
    private String probcatID = "0";
    /**
     * Selected spinner positions, recorded on the preview click and stored in preferences; -1
     * until the first preview click.
     */
    private int probCatSpinnerItemPos = -1;
    /**
     * populateSpinner runs every time a list reloads, for example the doctor list after each
     * category change. These flags limit the preview reselection to the first load only, so later
     * choices made by the user are not overwritten.
     */
    private boolean isProbCatSpinnerDataSetFromPreview = false;
    private boolean isDoctorSpinnerDataSetFromPreview = false;
    Switch swCough, swTiredness, swNasal, swHeadache, swFever;
    private Button btnPreview, btnUploadReports;
    /**
     * doctorID is reset to "" in onCreateView. Choosing the doctor placeholder clears it again,
     * and picking a real doctor sets it from the selected Doctor.
     */
    private String doctorID = "0", selectedDoctorName;
    private int doctorSpinnerItemPos = -1;
    /**
     * Its buttons are filled by populateRadioGroup. Each checked button's tag holds the slot id.
     */
    private RadioGroup timeSlotRadioGroup;
    private RadioButton radioButton;
    private LinearLayout llTimeSlot;
    private RadioButton rbFirstSlot, rbSecondSlot, rbThirdSlot;

    /**
     * Called after the category list has been refilled. Only the first refill after a return from
     * the preview selects the stored category id. That selection fires the category listener,
     * which loads the matching doctor list.
     */
    private void setProbCatOnSpinner(){
        if(isReturnedFromPreview() && !isProbCatSpinnerDataSetFromPreview){
            isProbCatSpinnerDataSetFromPreview = true;
            Log.d("UIIU", "setProbCatOnSpinner:fromPreviewProbCatID  " + fromPreviewProbCatID);
            categorySpinnerHashMapPopulator.setSelectedItemID(fromPreviewProbCatID);
            categorySpinnerHashMapPopulator.execute();
        }
    }

    /**
     * Called after the doctor list has been refilled. On the first refill after a return from the
     * preview it selects the stored doctor id, and the doctor listener then requests time slots
     * for that doctor.
     */
    private void setDoctorOnSpinner(){
        if(isReturnedFromPreview() && !isDoctorSpinnerDataSetFromPreview){
            isDoctorSpinnerDataSetFromPreview = true;
            Log.d("UIIU", "setDoctorOnSpinner:fromPreviewDoctorID  " + fromPreviewDoctorID);
            doctorSpinnerHashMapPopulator.setSelectedItemID(fromPreviewDoctorID);
            doctorSpinnerHashMapPopulator.execute();
        }
    }

    /**
     * Maps a 1-based month number to its English name, and returns "January" for any value outside
     * 1 to 12. onDateSet adds 1 to the DatePicker's 0-based month before calling this, so picker
     * month 2 becomes 3, "March".
     */
    private String getMonthFromMonthDay(int month){
        switch(month){
            case 1: return "January";
            case 2: return "February";
            case 3: return "March";
            case 4: return "April";
            case 5: return "May";
            case 6: return "June";
            case 7: return "July";
            case 8: return "August";
            case 9: return "September";
            case 10: return "October";
            case 11: return "November";
            case 12: return "December";
            default: return "January";
        }

    }

    @Override
    public void populateSpinner(ArrayList<SpinnerItem> list, SpinnerPresenter.SpinnerPresenterList presenterList) {
        // Dismissed before the branch, so a failed load (null list) also removes the loading
        // dialog.
        askQuestionUILoadingDialog.dismiss();

        switch(presenterList){
            // Category list: index 0 becomes a "Select Problem" placeholder, which the preview
            // check rejects as position 0. A null list means the load failed, and the host is told
            // through mErrorCallback.
            case PROB_CAT_SPINNER_PRESENTER:
                if(list != null) {
                    probCatSpinnerList.clear();
                    probCatSpinnerList.add(new SpinnerItem("-1", "Select Problem"));
                    probCatSpinnerList.addAll(list);
                    probCatSpinnerAdapter.notifyDataSetChanged();
                    // The stored category can only be selected after the list holds it, so this
                    // comes after notifyDataSetChanged.
                    setProbCatOnSpinner();
                }
                else{
                    mErrorCallback.onError();
                }
                break;

            // Doctor list for the chosen category. The spinner is turned back on (the category
            // placeholder turns it off), given a "Choose Doctor" placeholder and reset to it. The
            // slot check is cleared because slots belonged to the previous doctor. A null list
            // only shows a toast.
            case CATEGORIZED_DOCTOR_LIST_SPINNER_PRESENTER:
                if(list != null){
                    sDoctor.setEnabled(true);
                    doctorList.clear();
                    doctorList.add(new SpinnerItem("-1", "Choose Doctor"));
                    doctorList.addAll(list);
                    doctorSpinnerAdapter.notifyDataSetChanged();
                    sDoctor.setSelection(0);
                    timeSlotRadioGroup.clearCheck();
                    setDoctorOnSpinner();
                }
                else{
                    Toast.makeText(getContext(), "Can't connect to server", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Shows the available time slots on the radio group's buttons. Each button gets a slot's text
     * and, as its tag, the slot id that the checked-change listener reads. Buttons without a slot
     * are hidden. A new list clears the earlier choice; a null list leaves the group unchanged.
     */
    @Override
    public void populateRadioGroup(ArrayList radioGroupList, RadioGroupPresenter.RadioGroupPresenterList presenterList) {
        // Dismissed before the null check, so a null list still closes the loading dialog.
        askQuestionUILoadingDialog.dismiss();

        switch(presenterList){
            case TIME_SLOT_PRESENTER:
                if(radioGroupList != null){
                    // Clears the earlier choice before the buttons are rewritten. The
                    // checked-change listener gets -1 from this and returns early.
                    timeSlotRadioGroup.clearCheck();
                    llTimeSlot.setVisibility(View.VISIBLE);
                    Log.d("UIIU", radioGroupList.toString());
                    // The cast assumes the presenter delivers SpinnerItem elements; getText and
                    // getId below depend on it.
                    timeSlotList = (ArrayList<SpinnerItem>) radioGroupList;

                    // Logs the first three slots. With fewer than three, get throws and the empty
                    // catch skips the rest of the logging.
                    try{
                        Log.d("UIIU-A", timeSlotList.get(0).getText() + " - " + timeSlotList.size());
                        Log.d("UIIU-A", timeSlotList.get(1).getText() + " - " + timeSlotList.size());
                        Log.d("UIIU-A", timeSlotList.get(2).getText() + " - " + timeSlotList.size());
                    }
                    catch(Exception e){

                    }

                    // No slots: every button is hidden and the user is told that nothing is free
                    // on that date.
                    if(timeSlotList.size() == 0){
                        for(int i=0; i<timeSlotRadioGroup.getChildCount(); i++){
                            ((RadioButton)timeSlotRadioGroup.getChildAt(i)).setVisibility(View.GONE);
                        }
                        Toast.makeText(getContext(), "No time slot available for this doctor on the selected date", Toast.LENGTH_SHORT).show();
                    }
                    else if(timeSlotList.size() == 1){
                        Log.d("UIIU-A", "1 Here");
                        ((RadioButton)timeSlotRadioGroup.getChildAt(0)).setVisibility(View.VISIBLE);
                        ((RadioButton)timeSlotRadioGroup.getChildAt(0)).setText(timeSlotList.get(0).getText());
                        ((RadioButton)timeSlotRadioGroup.getChildAt(0)).setTag(timeSlotList.get(0).getId());

                        // After a return from the preview, the button whose slot id equals the
                        // stored id is checked. This fires the listener, which puts timeSlotID and
                        // timeSlotText back.
                        if(returnedFromPreview){
                            if(fromPreviewTimeSlotID.equals(timeSlotList.get(0).getId())){
                                ((RadioButton)timeSlotRadioGroup.getChildAt(0)).setChecked(true);
                            }
                        }

                        // Buttons after the first stay hidden, so no text from an older, longer
                        // list remains visible.
                        for(int i=1; i<timeSlotRadioGroup.getChildCount(); i++){
                            ((RadioButton)timeSlotRadioGroup.getChildAt(i)).setVisibility(View.GONE);
                        }
                    }
                    else if(timeSlotList.size() == 2){
                        Log.d("UIIU-A", "2 Here");
                        for(int i=0; i<2; i++){
                            ((RadioButton)timeSlotRadioGroup.getChildAt(i)).setVisibility(View.VISIBLE);
                            ((RadioButton)timeSlotRadioGroup.getChildAt(i)).setText(timeSlotList.get(i).getText());
                            ((RadioButton)timeSlotRadioGroup.getChildAt(i)).setTag(timeSlotList.get(i).getId());

                            if(returnedFromPreview){
                                if(fromPreviewTimeSlotID.equals(timeSlotList.get(i).getId())){
                                    ((RadioButton)timeSlotRadioGroup.getChildAt(i)).setChecked(true);
                                }
                            }

                        }
                        for(int i=2; i<timeSlotRadioGroup.getChildCount(); i++){
                            ((RadioButton)timeSlotRadioGroup.getChildAt(i)).setVisibility(View.GONE);
                        }
                    }
                    else{
                        Log.d("UIIU-A", ">=3 Here");
                        for(int i=0; i<timeSlotRadioGroup.getChildCount(); i++){
                            ((RadioButton)timeSlotRadioGroup.getChildAt(i)).setVisibility(View.VISIBLE);
                            ((RadioButton)timeSlotRadioGroup.getChildAt(i)).setText(timeSlotList.get(i).getText());
                            ((RadioButton)timeSlotRadioGroup.getChildAt(i)).setTag(timeSlotList.get(i).getId());

                            if(returnedFromPreview){
                                if(fromPreviewTimeSlotID.equals(timeSlotList.get(i).getId())){
                                    ((RadioButton)timeSlotRadioGroup.getChildAt(i)).setChecked(true);
                                }
                            }
                        }

                        // Children from index 3 onward are hidden again after the loop above, so
                        // at most three slot buttons show.
                        for(int i=3; i<timeSlotRadioGroup.getChildCount(); i++){
                            ((RadioButton)timeSlotRadioGroup.getChildAt(i)).setVisibility(View.GONE);
                        }

                    }
                }
                break;
        }
    }

    public boolean isReturnedFromPreview() {
        return returnedFromPreview;
    }

    /**
     * Must be set to true before onResume runs for stored values to be reloaded into the form.
     */
    public void setReturnedFromPreview(boolean returnedFromPreview) {
        this.returnedFromPreview = returnedFromPreview;
    }

    // Container Activity must implement this interface
    public interface OnPreviewClickListener {
        /**
         * Called only after every form value has been written to preferences, so the preview can
         * read a complete set.
         */
        public void onPreviewClicked();
    }

    /**
     * Shared by the three date fields. Each field's click handler stores a
     * CLICKED_BY_* value here so that onDateSet knows which field to fill.
     */
    byte clickedDateField = CLICKED_BY_DOB;

    /**
     * Read by onResume, the doctor selection listener and populateRadioGroup to decide whether to
     * restore earlier choices.
     */
    boolean returnedFromPreview = false;

    /**
     * Inflates the form, sets up the doctor spinner, the time-slot group, the date fields and the
     * buttons. The category spinner's adapter, its listener and its first load are set up later in
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_ask_question, container, false);

        probCatSpinnerList = new ArrayList<>();
        // The adapter wraps probCatSpinnerList itself, so refilling that list and calling
        // notifyDataSetChanged is enough to update the spinner.
        probCatSpinnerAdapter = new MySpinnerAdapter<>(getActivity(), R.layout.spinner_item, probCatSpinnerList);
        preferenceManager = new PreferenceManager(getActivity());

        llCommentPreview = rootView.findViewById(R.id.llCommentPreview);
        tvPhotoPath = llCommentPreview.findViewById(R.id.added_photo);
        ivPhotoThumnail = llCommentPreview.findViewById(R.id.image_to_post);
        thumbnailClose = llCommentPreview.findViewById(R.id.close_image);
        // Removing the thumbnail clears both the path and the encoded image. The next preview
        // click then stores haveAttachment "0".
        thumbnailClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llCommentPreview.setVisibility(View.GONE);
                filePath = "";
                encodedImage = "";
            }
        });

        rbFirstSlot = rootView.findViewById(R.id.rbFirstSlot);
        rbSecondSlot = rootView.findViewById(R.id.rbFirstSlot);
        rbThirdSlot = rootView.findViewById(R.id.rbFirstSlot);

        timeSlotRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        // Reads the slot id from the checked button's tag, which populateRadioGroup set.
        // clearCheck reports -1, and findViewById(-1) would give no button, so -1 returns before
        // the tag is read.
        timeSlotRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == -1) return;
                radioButton = rootView.findViewById(checkedId);
                timeSlotID = (String) radioButton.getTag();
                timeSlotText = radioButton.getText().toString();
            }
        });

        etPatientName = rootView.findViewById(R.id.etPatientName);
        // The name is prefilled from the stored member name, and the phone field below from the
        // stored member id.
        etPatientName.setText(preferenceManager.getMemberName());
        llTimeSlot = rootView.findViewById(R.id.llTimeSlot);
        etDateOfBirth = rootView.findViewById(R.id.etDOB);
        etAppointmentDate = rootView.findViewById(R.id.etAppointmentDate);
        etEmail = rootView.findViewById(R.id.etEmail);
        etPhone = rootView.findViewById(R.id.etPhone);
        etPhone.setText(preferenceManager.getMemberId());
        etSufferingDate = rootView.findViewById(R.id.etSufferingDate);
        etDescription = rootView.findViewById(R.id.etDescription);
        sProbCat = rootView.findViewById(R.id.sProblemCategory);
        sDoctor = rootView.findViewById(R.id.sDoctorList);
        sGender = rootView.findViewById(R.id.sGender);
        swFever = rootView.findViewById(R.id.swFever);
        swCough = rootView.findViewById(R.id.swCough);
        swTiredness = rootView.findViewById(R.id.swTiredness);
        swNasal = rootView.findViewById(R.id.swNasal);
        swHeadache = rootView.findViewById(R.id.swHeadache);

        btnPreview = rootView.findViewById(R.id.btnPreview);
        btnUploadReports = rootView.findViewById(R.id.btnUploadReports);

        timeSlotRadioGroupPresenter = new TimeSlotRadioGroupPresenter(this);

        doctorList = new ArrayList<>();
        // The placeholder is added here too, so the doctor spinner shows its prompt before any
        // category has been chosen.
        doctorList.add(new SpinnerItem("-1", "Choose Doctor"));
        doctorSpinnerAdapter = new MySpinnerAdapter<>(getContext(), R.layout.spinner_item, doctorList);
        doctorListSpinnerPresenter = new CategorizedDoctorListSpinnerPresenter(this);
        doctorID = "";
        sDoctor.setAdapter(doctorSpinnerAdapter);
        // Position 0 is the placeholder and clears doctorID. For a real doctor, slots are
        // requested when an appointment date already exists. After a return from the preview, the
        // stored date is also requested once, guarded by isTimeSlotSetFromPreview.
        sDoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i != 0){
                    // The cast assumes the doctor list holds Doctor objects at every position
                    // other than the placeholder.
                    Doctor doctor = (Doctor) sDoctor.getSelectedItem();
                    doctorID = doctor.getDoctorID();

                    if(!TextUtils.isEmpty(formattedAppointmentDate))
                        timeSlotRadioGroupPresenter.updateRadioGroup(doctorID, formattedAppointmentDate);

                    if(returnedFromPreview && !TextUtils.isEmpty(fromPreviewFormattedAppointmentDate) && !isTimeSlotSetFromPreview){
                        isTimeSlotSetFromPreview = true;

                        timeSlotRadioGroupPresenter.updateRadioGroup(doctorID, fromPreviewFormattedAppointmentDate);
                    }

                }
                else{
                    Log.d("UIIU:ELSE", "DoctorID: " + doctorID);
                    doctorID = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnUploadReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickMedia();
            }
        });

        // Inside the anonymous click listeners `this` refers to the listener, so the fragment is
        // held here to be passed as the date-set callback.
        AskQuestionFragment dateSetListener = this;

        // Birth date: the dialog opens on today and cannot go past now.
        etDateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedDateField = CLICKED_BY_DOB;
                DatePickerDialog dialog = new DatePickerDialog(getContext(), dateSetListener, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE));
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        etAppointmentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appointment date: the dialog opens on today and cannot go before now, so past
                // appointments cannot be chosen.
                clickedDateField = CLICKED_BY_APPOINTMENT_DATE;
                DatePickerDialog dialog = new DatePickerDialog(getContext(), dateSetListener, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE));
                dialog.getDatePicker().setMinDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        etSufferingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Suffering start date: like the birth date, limited to now or earlier.
                clickedDateField = CLICKED_BY_SUFFERING_DATE;
                DatePickerDialog dialog = new DatePickerDialog(getContext(), dateSetListener, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE));
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        // Reads every field and checks each one without stopping at the first problem, so all
        // errors show at once. Only when everything passes are the values stored and the preview
        // opened.
        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isEverythingCool = true;

                patientName = etPatientName.getText().toString().trim();
                patientDOB = etDateOfBirth.getText().toString().trim();
                patientEmail = etEmail.getText().toString().trim();
                patientPhone = etPhone.getText().toString().trim();
                // The gender and both spinner texts are stored as the toString of the selected
                // items.
                gender = sGender.getSelectedItem().toString();

                patientProblemCategory = sProbCat.getSelectedItem().toString();
                selectedDoctorName = sDoctor.getSelectedItem().toString();

                patientSufferingDate = etSufferingDate.getText().toString().trim();
                appointmentDate = etAppointmentDate.getText().toString().trim();
                patientDescription = etDescription.getText().toString().trim();

                if(patientName.length() == 0) {
                    etPatientName.setError("Enter name");
                    isEverythingCool = false;
                }
                if(patientDOB.length() == 0){
                    etDateOfBirth.setError("Enter Date of Birth");
                    Toast.makeText(getContext(), "Enter date of birth", Toast.LENGTH_SHORT).show();
                    isEverythingCool = false;
                }
                if(patientPhone.length() == 0){
                    etPhone.setError("Enter mobile number");
                    isEverythingCool = false;
                }
                if(patientSufferingDate.length() == 0){
                    etSufferingDate.setError("Enter the starting of suffering date");
                    Toast.makeText(getContext(), "Enter the starting of suffering date", Toast.LENGTH_SHORT).show();
                    isEverythingCool = false;
                }

                if(appointmentDate.length() == 0){
                    etAppointmentDate.setError("Enter the appointment date");
                    Toast.makeText(getContext(), "Enter the appointment date", Toast.LENGTH_SHORT).show();
                    isEverythingCool = false;
                }

                if(patientDescription.length() == 0){
                    etDescription.setError("Enter some description");
                    isEverythingCool = false;
                }

                // Position 0 on either spinner is the placeholder, meaning nothing was chosen.
                probCatSpinnerItemPos = sProbCat.getSelectedItemPosition();
                doctorSpinnerItemPos = sDoctor.getSelectedItemPosition();
                if(probCatSpinnerItemPos == 0){
                    Toast.makeText(getContext(), "Choose your disease category", Toast.LENGTH_SHORT).show();
                    isEverythingCool = false;
                }
                if(doctorSpinnerItemPos == 0){
                    Toast.makeText(getContext(), "Choose a doctor", Toast.LENGTH_SHORT).show();
                    isEverythingCool = false;
                }

                // The group reports -1 when no slot button is checked.
                int selectedId = timeSlotRadioGroup.getCheckedRadioButtonId();
                if(selectedId == -1){
                    Toast.makeText(getContext(), "Choose a time slot", Toast.LENGTH_SHORT).show();
                    isEverythingCool = false;
                }

                if(isEverythingCool) {

                    hasFever = swFever.isChecked();
                    hasCough = swCough.isChecked();
                    hasTiredness = swTiredness.isChecked();
                    hasNasalCongestion = swNasal.isChecked();
                    hasHeadache = swHeadache.isChecked();

                    // The attachment flag comes from whether encodedImage is empty, not from
                    // filePath, so a camera photo, which has no path, still counts as an
                    // attachment.
                    if(!TextUtils.isEmpty(encodedImage))
                        preferenceManager.setHaveAttachment("1");
                    else
                        preferenceManager.setHaveAttachment("0");
                    preferenceManager.setImageString(encodedImage);
                    preferenceManager.setImageFilePath(filePath);

                    // The stored category id comes from getpQueryProblemCategoryId, while the
                    // category listener uses getId for the doctor request.
                    ProblemCategory category = (ProblemCategory) sProbCat.getSelectedItem();
                    probcatID = category.getpQueryProblemCategoryId();

                    Doctor doctor = (Doctor) sDoctor.getSelectedItem();
                    doctorID = doctor.getDoctorID();
                    Log.d("UIIU-BUTTON", "DoctorID: " + doctorID);

                    // Positions, ids and names are stored together. onResume later reads only the
                    // ids for reselection, through fromPreviewProbCatID and fromPreviewDoctorID.
                    preferenceManager.setProbCatSpinnerPos(probCatSpinnerItemPos);
                    preferenceManager.setPatientCategoryId(probcatID);
                    preferenceManager.setPatientCategory(patientProblemCategory);

                    preferenceManager.setDoctorSpinnerPos(doctorSpinnerItemPos);
                    preferenceManager.setDoctorId(doctorID);
                    preferenceManager.setDoctorName(selectedDoctorName);

                    preferenceManager.setTimeSlotId(timeSlotID);
                    preferenceManager.setTimeSlotText(timeSlotText);

                    preferenceManager.setPatientDescription(patientDescription);
                    preferenceManager.setPatientSufferingStartDate(patientSufferingDate);
                    preferenceManager.setAppointmentDate(appointmentDate);
                    // The formatted dates come from onDateSet in this session or, after a return
                    // from the preview, from the values onResume reloaded.
                    preferenceManager.setFormattedDOB(formattedDOB);
                    preferenceManager.setPatientFormattedSufferingStartDate(formattedSufferingStartDate);
                    preferenceManager.setPatientFormattedAppointmentDate(formattedAppointmentDate);
                    preferenceManager.setPatientName(patientName);
                    preferenceManager.setPatientEmail(patientEmail);
                    preferenceManager.setPatientPhone(patientPhone);
                    preferenceManager.setPatientDOB(patientDOB);
                    preferenceManager.setPatientGender(gender);
                    preferenceManager.setPatientFever(hasFever);
                    preferenceManager.setPatientCough(hasCough);
                    preferenceManager.setPatientTiredness(hasTiredness);
                    preferenceManager.setPatientNasalCongestion(hasNasalCongestion);
                    preferenceManager.setPatientHeadache(hasHeadache);

                    Log.d("Dev-Err-AskQues", "ProbCat: " + patientProblemCategory);

                    // Called last, so the preview always finds every value already written.
                    mCallback.onPreviewClicked();

                }
            }
        });



        return rootView;
    }

    /**
     * Sets the category adapter, builds both populators over the shared lists, starts the category
     * load and shows the loading dialog. populateSpinner dismisses it when the load answers.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        probCatSpinnerPresenter = new ProbCatSpinnerPresenter(this);
        sProbCat.setAdapter(probCatSpinnerAdapter);
        // Each populator gets the id value at this moment ("0" for the category, "" for the
        // doctor). Restores set the real id with setSelectedItemID before execute.
        categorySpinnerHashMapPopulator = new SpinnerHashMapPopulatorFromString(sProbCat, probcatID, probCatSpinnerList);
        doctorSpinnerHashMapPopulator = new SpinnerHashMapPopulatorFromString(sDoctor, doctorID, doctorList);

        probCatSpinnerPresenter.updateSpinner();


        askQuestionUILoadingDialog.show();

        // A real category loads its doctors and shows the loading dialog until populateSpinner
        // answers. The placeholder clears the category id, resets the doctor spinner to its
        // placeholder and turns it off.
        sProbCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i != 0){
                    askQuestionUILoadingDialog.show();
                    ProblemCategory category = (ProblemCategory) sProbCat.getSelectedItem();
                    probcatID = category.getId();
                    doctorListSpinnerPresenter.updateSpinner(probcatID);
                    etAppointmentDate.setFocusable(true);
                }
                else{
                    probcatID = "";
                    sDoctor.setSelection(0);
                    sDoctor.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Makes the restore in onResume happen only once per fragment instance, so resuming again
     * later does not overwrite the user's edits.
     */
    private boolean onResumeCalled = false;

    /**
     * When returning from the preview, puts the stored values back into the fields and the
     * switches. Spinner and slot selections are not set here; they are restored once their lists
     * load, through the fromPreview* fields.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(returnedFromPreview && !onResumeCalled){
            onResumeCalled = true;
            // The formatted dates are restored as well, so a second preview click stores them even
            // if no date picker is opened again.
            formattedAppointmentDate = preferenceManager.getPatientFormattedAppointmentDate();
            formattedDOB = preferenceManager.getPatientFormattedDOB();
            formattedSufferingStartDate = preferenceManager.getPatientFormattedSufferingStartDate();
            timeSlotID = preferenceManager.getTimeSlotId();

            // Kept apart from timeSlotID because populateRadioGroup and the doctor listener
            // compare against them after the lists load.
            fromPreviewTimeSlotID = preferenceManager.getTimeSlotId();
            fromPreviewFormattedAppointmentDate = preferenceManager.getPatientFormattedAppointmentDate();

            filePath = preferenceManager.getImageFilePath();
            haveAttachment = preferenceManager.getHaveAttachment();
            encodedImage = preferenceManager.getImageString();
            probCatSpinnerItemPos = preferenceManager.getProbCatSpinnerPos();
            fromPreviewProbCatID = preferenceManager.getPatientCategoryId();
            patientProblemCategory = preferenceManager.getPatientCategory();
            patientDescription = preferenceManager.getPatientDescription();
            patientSufferingDate = preferenceManager.getPatientSufferingStartDate();
            patientName = preferenceManager.getPatientName();
            patientEmail = preferenceManager.getPatientEmail();
            patientPhone = preferenceManager.getPatientPhone();
            patientDOB = preferenceManager.getPatientDOB();
            gender = preferenceManager.getPatientGender();
            appointmentDate = preferenceManager.getAppointmentDate();

            fromPreviewDoctorID = preferenceManager.getDoctorId();

            etDescription.setText(patientDescription);
            etSufferingDate.setText(patientSufferingDate);
            etPatientName.setText(patientName);
            etEmail.setText(patientEmail);
            etPhone.setText(patientPhone);
            etDateOfBirth.setText(patientDOB);
            // The position is taken from the stored gender text. See getGenderItemPos.
            sGender.setSelection(getGenderItemPos(preferenceManager.getPatientGender()));
            etAppointmentDate.setText(appointmentDate);

            swFever.setChecked(preferenceManager.getPatientFever());
            swCough.setChecked(preferenceManager.getPatientCough());
            swTiredness.setChecked(preferenceManager.getPatientTiredness());
            swNasal.setChecked(preferenceManager.getPatientNasalCongestion());
            swHeadache.setChecked(preferenceManager.getPatientHeadache());

            // The thumbnail is rebuilt from disk only when the stored path is not empty and the
            // file still exists. Camera photos have an empty path, so their encodedImage is
            // restored without a thumbnail.
            if(!TextUtils.isEmpty(filePath) && (new File(filePath)).exists()) {
                Log.d("Dev-FilePath", filePath);
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                ivPhotoThumnail.setImageBitmap(bitmap);
                llCommentPreview.setVisibility(View.VISIBLE);
                tvPhotoPath.setText(filePath);
            }

        }


    }

    /**
     * Maps the stored gender text to a spinner position: "Male" gives 0, "Female" gives 1, and any
     * other value gives 0.
     */
    private int getGenderItemPos(String gender) {

        int genderItemPos = 0;
        switch (gender){

            case "Male":
                genderItemPos = 0;
                break;

            case "Female":
                genderItemPos = 1;
                break;
        }

        return genderItemPos;

    }

    /**
     * Fills the text fields with fixed sample values. It is reached from the debug item in the
     * options menu.
     */
    private void debugDemoData() {

        etPatientName.setText("Sample Patient");
        etDateOfBirth.setText("17 July 1996");
        etEmail.setText("patient@mail.example");
        etPhone.setText("01700000000");
        etSufferingDate.setText("15 March 2020");
        etDescription.setText("I have been suffering\nfrom 20days");

    }

    /**
     * Formats the picked date for the field named by clickedDateField. The picker's month is
     * 0-based: 15 March 2020 arrives as monthOfYear 2 and becomes "2020-3-15" and "2020 March 15".
     * An appointment date also requests time slots with the current doctorID, even when that id is
     * still empty.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        switch(clickedDateField){
            case CLICKED_BY_DOB:
                formattedDOB = year+"-"+(monthOfYear + 1)+"-"+dayOfMonth;
                etDateOfBirth.setText(year+" "+getMonthFromMonthDay(monthOfYear + 1)+" "+dayOfMonth);
                break;

            case CLICKED_BY_SUFFERING_DATE:
                formattedSufferingStartDate = year+"-"+(monthOfYear + 1)+"-"+dayOfMonth;
                etSufferingDate.setText(year+" "+getMonthFromMonthDay(monthOfYear + 1)+" "+dayOfMonth);
                break;

            case CLICKED_BY_APPOINTMENT_DATE:
                formattedAppointmentDate = year+"-"+(monthOfYear + 1)+"-"+dayOfMonth;
                etAppointmentDate.setText(year+" "+getMonthFromMonthDay(monthOfYear + 1)+" "+dayOfMonth);
                askQuestionUILoadingDialog.show();
                Log.d("UIIU", doctorID + " - " + formattedAppointmentDate);
                timeSlotRadioGroupPresenter.updateRadioGroup(doctorID, formattedAppointmentDate);

                break;
        }
    }

    /**
     * Takes both callbacks from the host. A host that does not implement either interface makes
     * this throw ClassCastException, so the fragment cannot attach to it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mCallback = (OnPreviewClickListener) context;
            mErrorCallback = (OnErrorListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnPreviewClickListener");
        }
    }

    /**
     * Turns on options-menu handling so the debug item reaches onOptionsItemSelected. It also
     * builds the loading dialog, which onViewCreated shows later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        askQuestionUILoadingDialog = new SpotsDialog.Builder()
                .setContext(getContext())
                .setMessage("Loading")
                .build();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The debug item fills the form with sample data and consumes the click.
        if (item.getItemId() == R.id.debug_settings_button) {
            debugDemoData();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Any result other than RESULT_OK shows "No image selected". A gallery pick is turned into a
     * file path and goes through rotation and scaling, and any exception along the way goes to
     * onImagePathError. A camera capture goes straight to encoding.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK ) {

            if (requestCode == RC_SELECT_PICTURE_GALLERY) {   // User picked image from gallery

                if (data != null && data.getData() != null) {
                    Uri galleryImageUri = data.getData();
                    try {
                        filePath = utils.getFilePath(getActivity(), galleryImageUri);
                        proceedWithFilePath();
                    } catch (Exception e) {
                        this.onImagePathError();
                    }

                }

            } else if (requestCode == RC_SELECT_PICTURE_CAMERA && data != null && data.getExtras() != null) {   // User captured image from camera

                // ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns only a small bitmap in the
                // "data" extra, and there is no file path for it.
                photo = (Bitmap) data.getExtras().get("data");
                // Cleared so a path from an earlier gallery pick is not stored with the camera
                // photo.
                filePath = "";

                proceedWithBitmap();
            }

        }else{
            Toast.makeText(getActivity(), "No image selected", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Inserts the bitmap into the MediaStore image collection with the title "Title" and returns
     * the location string from insertImage, parsed as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Queries the Uri and reads the DATA column of the first row. Returns "" when there is no
     * content resolver or the query gives no cursor.
     */
    public String getRealPathFromURI(Uri uri) {
        if (this.getActivity().getContentResolver() != null) {
            Cursor cursor = this.getActivity().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String s = cursor.getString(idx);
                cursor.close();
                return s;
            }
        }
        return "";
    }

    /**
     * Closes the picker dialog and shows a negative snackbar that asks the user to choose the file
     * from a file explorer.
     */
    public void onImagePathError(){
        pickImageDialog.cancel();
        utils.showSnackBar(getActivity(), getActivity(), "Select file from file explorer", enums.MessageType.Negative);
    }

    /**
     * From API 23 the read-storage permission is checked at runtime and requested if missing, and
     * the picker opens from onRequestPermissionsResult. Older versions open the picker directly.
     */
    public void pickMedia(){

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {


            if ( ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {

                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, RC_REQUEST_STORAGE);

            }else{

                proceedAfterPermission();

            }

        }else{

            proceedAfterPermission();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Checks the permission again instead of reading grantResults, so the picker opens only if
        // the permission is actually held now.
        if ( RC_REQUEST_STORAGE == requestCode
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED ) {
            Toast.makeText(getActivity(), "Permission graneted", Toast.LENGTH_SHORT).show();
            proceedAfterPermission();
        }

        else {
            Toast.makeText(getActivity(), "Permission not granted", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the gallery/camera/cancel dialog, which cannot be cancelled from outside, and keeps
     * it in pickImageDialog. proceedWithBitmap and onImagePathError later cancel this same
     * instance. The upload text and progress bar stay invisible until image processing starts.
     */
    private void proceedAfterPermission(){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_pick_image, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        uploadText = dialogView.findViewById(R.id.upload);
        uploadProgress = dialogView.findViewById(R.id.customProgress);
        uploadText.setVisibility(View.INVISIBLE);
        uploadProgress.setVisibility(View.INVISIBLE);

        pickImageDialog = builder.create();

        pickImageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openGalleryIntent();
            }
        });
        dialogView.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openCameraIntent();
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageDialog.cancel();
            }
        });
        pickImageDialog.show();
    }

    /**
     * Opens a picker on external media images. The result comes back as RC_SELECT_PICTURE_GALLERY.
     */
    public void openGalleryIntent(){
        Intent intent = new Intent(
                Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RC_SELECT_PICTURE_GALLERY);
    }

    /**
     * Starts the camera without an output file, so the result carries only the small "data" bitmap
     * that onActivityResult reads.
     */
    public void openCameraIntent(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, RC_SELECT_PICTURE_CAMERA);
    }

    /**
     * Decodes the file at filePath, reads its EXIF orientation and rotates the bitmap by 90, 180
     * or 270 degrees to match. Any other orientation, or an unreadable EXIF block (orientation
     * stays 1), leaves the bitmap as it is. The result is scaled by utils.scaleBitmap and then
     * encoded.
     */
    public void proceedWithFilePath(){
        uploadText.setVisibility(View.VISIBLE);
        uploadProgress.setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

        ExifInterface ei;    //Rotate the bitmap according to its EXIF orientation
        try {
            File pictureFile = new File(filePath);
            Log.e("Pictures", pictureFile.getAbsolutePath());
            ei = new ExifInterface(pictureFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            ei = null;
        }
        int orientation = 1;
        if (ei != null) {
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        }

        Log.e("Pictures", Integer.toString(orientation));

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = utils.rotateBitmap(bitmap, 90);// 90
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = utils.rotateBitmap(bitmap, 180);// 180
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = utils.rotateBitmap(bitmap, 270);// 270
                break;
        }

        photo = utils.scaleBitmap(bitmap);

        Log.e("measure_size", Integer.toString(photo.getHeight()) + " height" + Integer.toString(photo.getWidth()) + " width");

        proceedWithBitmap();
    }

    /**
     * Compresses photo to JPEG at quality 75, Base64-encodes the bytes into encodedImage, and
     * moves the progress bar from 25 to 100. It then closes the picker dialog and shows the
     * thumbnail panel with the image and its path.
     */
    public void proceedWithBitmap(){
        uploadText.setVisibility(View.VISIBLE);
        uploadProgress.setProgress(25);
        uploadProgress.setVisibility(View.VISIBLE);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        photo.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);

        byte[] imageInByte = byteArrayOutputStream.toByteArray();

        encodedImage = getEncodedImage(imageInByte);

        Log.d("UIIIIU-procee", encodedImage);

        Log.d("UIIIIU-proce", filePath);

        uploadProgress.setProgress(100);

        pickImageDialog.cancel();

        llCommentPreview.setVisibility(View.VISIBLE);

        ivPhotoThumnail.setImageBitmap(photo);

        // For camera images the path is empty.
        if(filePath!=null){
            tvPhotoPath.setText(filePath);
        }
    }

    /**
     * Encodes with commons-codec Base64 as a single unbroken line, with no line breaks added. The
     * output is ASCII, so the String constructor's charset does not change it.
     */
    public static String getEncodedImage(byte[] imageData){
        return new String(Base64.encodeBase64(imageData));
    }


}
