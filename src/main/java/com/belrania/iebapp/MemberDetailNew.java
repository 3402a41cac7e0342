/*
 * Shows one member's full profile and lets the owner of that profile open the screens that edit
 * it. onCreate works out which member to show from the launching intent and binds every view.
 * onResume asks MemberDetailLongPresenter for the record each time the screen comes back, and the
 * presenter answers through updateDetails. updateDetails fills the fixed personal and address
 * fields and rebuilds one inflated row per education, training, professional, project,
 * publication, conference and certificate entry. Edit and add controls are hidden unless the id
 * stored in PreferenceManager matches the shown member id. A separate picture flow checks storage
 * permission, offers gallery or camera, fixes EXIF rotation, then JPEG-compresses and
 * Base64-encodes the result into encodedImage.
 */
package com.belrania.iebapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.belrania.Utility.enums;
import com.belrania.Utility.utils;
import com.belrania.iebapp.doctor.MySpinnerAdapter;
import com.belrania.iebapp.model.District;
import com.belrania.iebapp.model.MemberDetailLong;
import com.belrania.iebapp.model.SpinnerItem;
import com.belrania.iebapp.model.Thana;
import com.belrania.iebapp.presenter.DistrictSpinnerPresenter;
import com.belrania.iebapp.presenter.MemberDetailLongPresenter;
import com.belrania.iebapp.presenter.SpinnerPresenter;
import com.belrania.iebapp.presenter.ThanaSpinnerPresenter;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

/**
 * Serves as the view for three callback sources: spinner presenters call populateSpinner, a
 * DatePickerDialog calls onDateSet, and MemberDetailLongPresenter calls updateDetails. Each of
 * these first dismisses or fills views that onCreate has already bound.
 */
public class MemberDetailNew extends AppCompatActivity implements SpinnerPresenter.ViewUpdater, DatePickerDialog.OnDateSetListener, MemberDetailLongPresenter.View<MemberDetailLong> {
    /**
     * Set once in onCreate. updateDetails compares its decimal string form with the stored login
     * id, and that comparison decides whether edit and add controls are shown.
     */
    private int memberId;

    /**
     * These are declared as TextView, so personal details are only displayed here. Changes go
     * through PersonalInfoUpdate instead.
     */
    private TextView etMemberID, etName, etFathersName, etMothersName, etEmail,
            etMobile, sBloodGroup, sGender, tvDOB;

    /**
     * Each container receives inflated item rows in updateDetails. Every load empties the
     * container first, so the rows always mirror the latest list.
     */
    LinearLayout llEducationInfoContainer, llTrainingInfoContainer,
            llProfessionalInfoContainer, llProjectInfoContainer, llPublicationInfoContainer,
            llConferenceInfoContainer, llCertificateInfoContainer;

    /**
     * These are the empty-state views. updateDetails shows one when its list has no entries and
     * hides it when rows are added.
     */
    private LinearLayout evEducation, evTraining, evProfessional, evProject, evPublication,
            evConference, evCertificate, evSignature;

    private TextView etAddress, etObjective, sDistrict, sThana,
            etPermanentAddress, sParmanentDistrict, sParmanentThana;

    private Button btnEducationInfoAdd, btnTrainingInfoAdd, btnProfessionalInfoAdd, btnProjectInfoAdd,
            btnPublicationInfoAdd, btnConferenceInfoAdd, btnCertificateInfoAdd,
            btnSignatureInfoAdd;

    private ImageButton btnObjectiveInfoEdit, btnPersonalInfoEdit, btnAddressInfoEdit;

    private ImageView btnCall, btnSMS, btnEmail;

    /**
     * This state belongs to the district spinner and is read by populateSpinner's
     * DISTRICT_SPINNER_PRESENTER branch.
     */
    private DistrictSpinnerPresenter districtSpinnerPresenter;
    private ArrayList<SpinnerItem> districtSpinnerList;
    private MySpinnerAdapter<District> districtMySpinnerAdapter;

    /**
     * Sections come in groups of three: the clev layout is the collapsible body, the cv card is
     * the transition root, and the btn header button flips the body between shown and hidden.
     */
    ConstraintLayout clevConferenceInfo, clevObjective, clevPersonalInfo, clevEducationInfo, clevAddressInfo,
            clevTrainingInfo, clevProfessionalInfo, clevProjectInfo, clevPublicationInfo,
            clevCertificateInfo, clevSignatureInfo;

    CardView cvObjective, cvPersonalInfo, cvEducationInfo, cvConferenceInfo, cvAddressInfo,
            cvTrainingInfo, cvProfessionalInfo, cvProjectInfo, cvPublicationInfo,
            cvCertificateInfo, cvSignatureInfo;

    Button btnObjective, btnPersonalInfo, btnEducationInfo, btnConferenceInfo, btnAddressInfo,
            btnTrainingInfo, btnProfessionalInfo, btnProjectInfo, btnPublicationInfo,
            btnCertificateInfo, btnSignatureInfo;

    /**
     * The progress bar and label are reassigned from the picture dialog each time
     * proceedAfterPermission builds one. proceedWithFilePath and proceedWithBitmap then update
     * them.
     */
    ProgressBar uploadProgress;
    TextView uploadText;


    /**
     * This state belongs to the thana spinner. Each successful THANA_SPINNER_PRESENTER callback
     * refills it completely.
     */
    private ThanaSpinnerPresenter thanaSpinnerPresenter;
    private ArrayList<SpinnerItem> thanaSpinnerList;
    private MySpinnerAdapter<Thana> thanaMySpinnerAdapter;
    /**
     * Built at the end of onCreate and shown in onResume. It is closed by whichever callback
     * arrives: updateDetails or populateSpinner.
     */
    private AlertDialog loadingDialog;
    private PreferenceManager preferenceManager;
    private TextView tvFailure;

    /**
     * onDateSet writes the human-readable date here.
     */
    private EditText etDateOfBirth;

    /**
     * formattedDOB is filled only by onDateSet, as year-month-day with no zero padding.
     */
    private String name, phone, email, dateOfBirth, nationality, formattedDOB, strThanaID, strDistrictID;
    private MemberDetailLongPresenter memberDetailLongPresenter;
    /**
     * These request codes route results. The gallery and camera codes are matched in
     * onActivityResult and the storage code in onRequestPermissionsResult, so the three values
     * must stay distinct.
     */
    private static final int RC_SELECT_PICTURE_GALLERY = 2;
    private static final int RC_SELECT_PICTURE_CAMERA = 3;
    private static final int RC_REQUEST_STORAGE = 4;
    private ImageView ivProPic;
    /**
     * Holds the latest picked or captured bitmap. proceedWithBitmap compresses it and displays it.
     */
    public Bitmap photo;
    /**
     * Holds the local file path resolved from a gallery URI. proceedWithFilePath decodes from it.
     */
    private String filePath = "";
    /**
     * Holds the Base64 text of the JPEG-compressed photo. It is empty until proceedWithBitmap
     * completes.
     */
    private String encodedImage = "";
    /**
     * Recreated by every proceedAfterPermission call. It is cancelled after encoding, on a path
     * error, or by the dialog's cancel button.
     */
    androidx.appcompat.app.AlertDialog pickImageDialog;
    private String appName;
    private Button btnSaveProfile;
    private String haveAttachment = "0";
    /**
     * Set to true when the extras contain a "postOwnerClick" string. Only the key's presence
     * matters, not its value.
     */
    Boolean postOwnerProfile = false;
    /**
     * Cleared in onCreate when no REQUEST_MEMBER_ID extra supplied a non-negative id and the
     * member id came from the fallback key.
     */
    boolean requestedProfile = true;
    /**
     * Both objects start as empty instances so the personal and address edit buttons always have
     * an object to send. After the first successful load they are replaced with the server's
     * copies.
     */
    private MemberDetailLong.Address address;
    private MemberDetailLong.Personal personal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any listener is attached, because the edit listeners read these fields at
        // click time.
        address = new MemberDetailLong.Address();
        personal = new MemberDetailLong.Personal();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extras bundle leaves postOwnerProfile false.
            if (bundle.getString("postOwnerClick") != null) postOwnerProfile = true;
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // -1 marks "not supplied". For example, an intent carrying only MEMBER_ID 120 first yields
        // -1 here, then 120 from the fallback read, with requestedProfile set to false. A
        // REQUEST_MEMBER_ID of 0 or more wins and skips the fallback.
        memberId = intent.getIntExtra(IntentKey.REQUEST_MEMBER_ID.getKey(), -1);
        if (memberId < 0) {
            memberId = intent.getIntExtra(IntentKey.MEMBER_ID.getKey(), 46333);
            requestedProfile = false;
            Log.d("UIU-0987", memberId + "");
        }
        Log.d("UIU-0987", memberId + "");
        // The layout must be inflated before any findViewById call below. Otherwise those lookups
        // would return null.
        setContentView(R.layout.member_detail_new_2);
        // Must exist before updateDetails runs, because that method reads the login id and the
        // mobile-visibility flag from it.
        preferenceManager = new PreferenceManager(this);

        etMemberID = findViewById(R.id.etMemberID);
        etName = findViewById(R.id.etName);
        etFathersName = findViewById(R.id.etFathersName);
        etMothersName = findViewById(R.id.etMothersName);
        etEmail = findViewById(R.id.etEmail);
        etMobile = findViewById(R.id.etMobile);
        sBloodGroup = findViewById(R.id.sBloodGroup);
        sGender = findViewById(R.id.sGender);
        tvDOB = findViewById(R.id.tvDOB);

        llEducationInfoContainer = findViewById(R.id.llEducationInfoContainer);
        llTrainingInfoContainer = findViewById(R.id.llTrainingInfoContainer);
        llProfessionalInfoContainer = findViewById(R.id.llProfessionalInfoContainer);
        llProjectInfoContainer = findViewById(R.id.llProjectInfoContainer);
        llPublicationInfoContainer = findViewById(R.id.llPublicationInfoContainer);
        llConferenceInfoContainer = findViewById(R.id.llConferenceInfoContainer);
        llCertificateInfoContainer = findViewById(R.id.llCertificateInfoContainer);

        evSignature = findViewById(R.id.evSignature);
        evCertificate = findViewById(R.id.evCertificate);
        evConference = findViewById(R.id.evConference);
        evPublication = findViewById(R.id.evPublication);
        evProject = findViewById(R.id.evProject);
        evProfessional = findViewById(R.id.evProfessional);
        evTraining = findViewById(R.id.evTraining);
        evEducation = findViewById(R.id.evEducation);

        etAddress = findViewById(R.id.etAddress);
        etObjective = findViewById(R.id.etObjective);
        sDistrict = findViewById(R.id.sDistrict);
        sThana = findViewById(R.id.sThana);
        etPermanentAddress = findViewById(R.id.etPermanentAddress);
        sParmanentDistrict = findViewById(R.id.sParmanentDistrict);
        sParmanentThana = findViewById(R.id.sParmanentThana);

        clevObjective = findViewById(R.id.clevObjective);
        btnObjective = findViewById(R.id.btnObjective);
        cvObjective = findViewById(R.id.cvObjective);

        clevPersonalInfo = findViewById(R.id.clevPersonalInfo);
        btnPersonalInfo = findViewById(R.id.btnPersonalInfo);
        cvPersonalInfo = findViewById(R.id.cvPersonalInfo);

        clevEducationInfo = findViewById(R.id.clevEducationInfo);
        btnEducationInfo = findViewById(R.id.btnEducationInfo);
        cvEducationInfo = findViewById(R.id.cvEducationInfo);

        clevAddressInfo = findViewById(R.id.clevAddressInfo);
        btnAddressInfo = findViewById(R.id.btnAddressInfo);
        cvAddressInfo = findViewById(R.id.cvAddressInfo);

        clevTrainingInfo = findViewById(R.id.clevTrainingInfo);
        btnTrainingInfo = findViewById(R.id.btnTrainingInfo);
        cvTrainingInfo = findViewById(R.id.cvTrainingInfo);

        clevProfessionalInfo = findViewById(R.id.clevProfessionalInfo);
        btnProfessionalInfo = findViewById(R.id.btnProfessionalInfo);
        cvProfessionalInfo = findViewById(R.id.cvProfessionalInfo);

        clevProjectInfo = findViewById(R.id.clevProjectInfo);
        btnProjectInfo = findViewById(R.id.btnProjectInfo);
        cvProjectInfo = findViewById(R.id.cvProjectInfo);

        clevPublicationInfo = findViewById(R.id.clevPublicationInfo);
        btnPublicationInfo = findViewById(R.id.btnPublicationInfo);
        cvPublicationInfo = findViewById(R.id.cvPublicationInfo);

        clevCertificateInfo = findViewById(R.id.clevCertificateInfo);
        btnCertificateInfo = findViewById(R.id.btnCertificateInfo);
        cvCertificateInfo = findViewById(R.id.cvCertificateInfo);

        clevSignatureInfo = findViewById(R.id.clevSignatureInfo);
        btnSignatureInfo = findViewById(R.id.btnSignatureInfo);
        cvSignatureInfo = findViewById(R.id.cvSignatureInfo);

        clevConferenceInfo = findViewById(R.id.clevConferenceInfo);
        btnConferenceInfo = findViewById(R.id.btnConferenceInfo);
        cvConferenceInfo = findViewById(R.id.cvConferenceInfo);

        // Sections start in whatever visibility the layout gives them, and each click flips the
        // section. beginDelayedTransition is called before the visibility change so that
        // AutoTransition can animate the card's resize. The arrow icon is swapped to match the new
        // state.
        btnConferenceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clevConferenceInfo.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(cvConferenceInfo, new AutoTransition());
                    clevConferenceInfo.setVisibility(View.VISIBLE);
                    btnConferenceInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                } else {
                    TransitionManager.beginDelayedTransition(cvConferenceInfo, new AutoTransition());
                    clevConferenceInfo.setVisibility(View.GONE);
                    btnConferenceInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        });

        btnSignatureInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clevSignatureInfo.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(cvSignatureInfo, new AutoTransition());
                    clevSignatureInfo.setVisibility(View.VISIBLE);
                    btnSignatureInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                } else {
                    TransitionManager.beginDelayedTransition(cvSignatureInfo, new AutoTransition());
                    clevSignatureInfo.setVisibility(View.GONE);
                    btnSignatureInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        });

        btnCertificateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clevCertificateInfo.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(cvCertificateInfo, new AutoTransition());
                    clevCertificateInfo.setVisibility(View.VISIBLE);
                    btnCertificateInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                } else {
                    TransitionManager.beginDelayedTransition(cvCertificateInfo, new AutoTransition());
                    clevCertificateInfo.setVisibility(View.GONE);
                    btnCertificateInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        });

        btnPublicationInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clevPublicationInfo.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(cvPublicationInfo, new AutoTransition());
                    clevPublicationInfo.setVisibility(View.VISIBLE);
                    btnPublicationInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                } else {
                    TransitionManager.beginDelayedTransition(cvPublicationInfo, new AutoTransition());
                    clevPublicationInfo.setVisibility(View.GONE);
                    btnPublicationInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        });

        btnProjectInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clevProjectInfo.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(cvProjectInfo, new AutoTransition());
                    clevProjectInfo.setVisibility(View.VISIBLE);
                    btnProjectInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                } else {
                    TransitionManager.beginDelayedTransition(cvProjectInfo, new AutoTransition());
                    clevProjectInfo.setVisibility(View.GONE);
                    btnProjectInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        });

        btnProfessionalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clevProfessionalInfo.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(cvProfessionalInfo, new AutoTransition());
                    clevProfessionalInfo.setVisibility(View.VISIBLE);
                    btnProfessionalInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                } else {
                    TransitionManager.beginDelayedTransition(cvProfessionalInfo, new AutoTransition());
                    clevProfessionalInfo.setVisibility(View.GONE);
                    btnProfessionalInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        });

        btnTrainingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clevTrainingInfo.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(cvTrainingInfo, new AutoTransition());
                    clevTrainingInfo.setVisibility(View.VISIBLE);
                    btnTrainingInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                } else {
                    TransitionManager.beginDelayedTransition(cvTrainingInfo, new AutoTransition());
                    clevTrainingInfo.setVisibility(View.GONE);
                    btnTrainingInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        });

        btnObjective.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clevObjective.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(cvObjective, new AutoTransition());
                    clevObjective.setVisibility(View.VISIBLE);
                    btnObjective.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                } else {
                    TransitionManager.beginDelayedTransition(cvObjective, new AutoTransition());
                    clevObjective.setVisibility(View.GONE);
                    btnObjective.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        });

        btnPersonalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clevPersonalInfo.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(cvPersonalInfo, new AutoTransition());
                    clevPersonalInfo.setVisibility(View.VISIBLE);
                    btnPersonalInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                } else {
                    TransitionManager.beginDelayedTransition(cvPersonalInfo, new AutoTransition());
                    clevPersonalInfo.setVisibility(View.GONE);
                    btnPersonalInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        });

        btnEducationInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clevEducationInfo.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(cvEducationInfo, new AutoTransition());
                    clevEducationInfo.setVisibility(View.VISIBLE);
                    btnEducationInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                } else {
                    TransitionManager.beginDelayedTransition(cvEducationInfo, new AutoTransition());
                    clevEducationInfo.setVisibility(View.GONE);
                    btnEducationInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        });

        btnAddressInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clevAddressInfo.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(cvAddressInfo, new AutoTransition());
                    clevAddressInfo.setVisibility(View.VISIBLE);
                    btnAddressInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                } else {
                    TransitionManager.beginDelayedTransition(cvAddressInfo, new AutoTransition());
                    clevAddressInfo.setVisibility(View.GONE);
                    btnAddressInfo.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        });

        // These controls are looked up here but hidden later, in updateDetails, once the shown
        // member is known not to be the logged-in user.
        btnObjectiveInfoEdit = findViewById(R.id.btnObjectiveInfoEdit);
        btnPersonalInfoEdit = findViewById(R.id.btnPersonalInfoEdit);
        btnAddressInfoEdit = findViewById(R.id.btnAddressInfoEdit);

        btnEducationInfoAdd = findViewById(R.id.btnEducationInfoAdd);
        btnTrainingInfoAdd = findViewById(R.id.btnTrainingInfoAdd);
        btnProfessionalInfoAdd = findViewById(R.id.btnProfessionalInfoAdd);
        btnProjectInfoAdd = findViewById(R.id.btnProjectInfoAdd);
        btnPublicationInfoAdd = findViewById(R.id.btnPublicationInfoAdd);
        btnConferenceInfoAdd = findViewById(R.id.btnConferenceInfoAdd);
        btnCertificateInfoAdd = findViewById(R.id.btnCertificateInfoAdd);
        btnSignatureInfoAdd = findViewById(R.id.btnSignatureInfoAdd);

        // The listener reads the personal field when it is clicked, not when it is wired. Before
        // the first load it sends the empty instance; after a load it sends the latest server
        // copy.
        btnPersonalInfoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MemberDetailNew.this, PersonalInfoUpdate.class);
                intent.putExtra(IntentKey.PERSONAL_OBJECT.getKey(), personal);
                startActivity(intent);
            }
        });

        // Reads the address field at click time, so it follows the most recent updateDetails
        // result in the same way as the personal edit button.
        btnAddressInfoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MemberDetailNew.this, AddressInfoUpdate.class);
                intent.putExtra(IntentKey.ADDRESS_OBJECT.getKey(), address);
                startActivity(intent);
            }
        });

        // The add buttons pass the id string "0". The per-row edit buttons in updateDetails
        // instead pass a real entry id together with the entry object.
        btnEducationInfoAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MemberDetailNew.this, EducationInfoUpdate.class);
                intent.putExtra(IntentKey.EDUCATION_ID.getKey(), "0");
                startActivity(intent);
            }
        });
        btnTrainingInfoAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MemberDetailNew.this, TrainingInfoUpdate.class);
                intent.putExtra(IntentKey.TRAINING_ID.getKey(), "0");
                startActivity(intent);
            }
        });
        btnProjectInfoAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MemberDetailNew.this, ProjectInfoUpdate.class);
                intent.putExtra(IntentKey.TRAINING_ID.getKey(), "0");
                startActivity(intent);
            }
        });

        // Built only after memberId is final for this activity. No request is made here; the first
        // fetch happens in onResume, which runs after onCreate.
        memberDetailLongPresenter = new MemberDetailLongPresenter(this, memberId);

        appName = getResources().getString(R.string.app_name);

        // Created last in onCreate. It already exists when onResume calls show().
        loadingDialog = new SpotsDialog.Builder()
                .setContext(this)
                .setMessage("Loading")
                .build();
    }

    @Override
    public void populateSpinner(ArrayList list, SpinnerPresenter.SpinnerPresenterList spinnerPresenterList) {
        loadingDialog.dismiss();
        switch (spinnerPresenterList) {
            case DISTRICT_SPINNER_PRESENTER:
                if (list != null) {
                    tvFailure.setText("");
                    sDistrict.setEnabled(true);
                    // Appends without clearing, unlike the thana branch. The list keeps any items
                    // it already held.
                    districtSpinnerList.addAll(list);
                    districtMySpinnerAdapter.notifyDataSetChanged();
                } else {
                    tvFailure.setText("Couldn't connect to server. Try again!");
                }
                break;
            case THANA_SPINNER_PRESENTER:
                if (list != null) {
                    tvFailure.setText("");
                    sThana.setEnabled(true);
                    thanaSpinnerList.clear();
                    // The placeholder carries the id "-1" so it can be told apart from a real
                    // thana id.
                    thanaSpinnerList.add(new SpinnerItem("-1", "Choose Thana"));
                    thanaSpinnerList.addAll(list);
                    thanaMySpinnerAdapter.notifyDataSetChanged();
                } else {
                    tvFailure.setText("Couldn't connect to server. Try again!");
                }
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dateOfMonth) {
        // DatePicker months are zero-based. For example, year 1990, month 0, day 5 becomes
        // formattedDOB "1990-1-5" and the display text "1990 January 5".
        month += 1;
        formattedDOB = year + "-" + month + "-" + dateOfMonth;
        etDateOfBirth.setText(year + " " + getMonthFromMonthDay(month) + " " + dateOfMonth);
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, not only the first one. Changes saved in the update activities
        // therefore appear when the user navigates back here.
        super.onResume();
        loadingDialog.show();
        memberDetailLongPresenter.updateDetailsView();
    }

    @Override
    public void updateDetails(MemberDetailLong memberDetailLong) {
        loadingDialog.dismiss();
        if (memberDetailLong != null) {
            Log.d("UIIIU", memberDetailLong.toString());
            etObjective.setText(memberDetailLong.getObjective().getObjectiveText());
            final MemberDetailLong.Personal personal = memberDetailLong.getPersonal();
            etMemberID.setText(personal.getMemberID());
            etName.setText(personal.getName());
            etFathersName.setText(personal.getFatherName());
            etMothersName.setText(personal.getMotherName());
            etEmail.setText(personal.getMemberEmail());
            // When the preference is off, the mobile field is not written and keeps whatever text
            // it already had.
            if (preferenceManager.getMobileVisible())
                etMobile.setText(personal.getMobileNo());
            sBloodGroup.setText(personal.getBloodGroup());
            sGender.setText(personal.getGender());
            tvDOB.setText(personal.getDOB());
            // Kept so the personal and address edit buttons send the data that is currently
            // displayed.
            this.personal = personal;

            final MemberDetailLong.Address address = memberDetailLong.getAddress();
            etAddress.setText(address.getmAddressLine1());
            sDistrict.setText(address.getmDistrictName());
            sThana.setText(address.getmThanaName());
            etPermanentAddress.setText(address.getpAddressLine1());
            sParmanentDistrict.setText(address.getpDistrictName());
            sParmanentThana.setText(address.getpThanaName());
            this.address = address;


            final ArrayList<MemberDetailLong.Education> educationList = memberDetailLong.getEducationList();
            final ArrayList<MemberDetailLong.Training> trainingArrayList = memberDetailLong.getTrainingArrayList();
            final ArrayList<MemberDetailLong.Profession> professionArrayList = memberDetailLong.getProfessionArrayList();
            final ArrayList<MemberDetailLong.Project> projectArrayList = memberDetailLong.getProjectArrayList();
            ArrayList<MemberDetailLong.Publication> publicationArrayList = memberDetailLong.getPublicationArrayList();
            final ArrayList<MemberDetailLong.Conference> conferenceArrayList = memberDetailLong.getConferenceArrayList();
            final ArrayList<MemberDetailLong.Certificate> certificateArrayList = memberDetailLong.getCertificateArrayList();

            // Clearing the container in both branches means repeated loads from onResume never
            // stack duplicate rows.
            if (educationList.size() == 0) {
                evEducation.setVisibility(View.VISIBLE);
                llEducationInfoContainer.removeAllViews();
            } else {
                evEducation.setVisibility(View.GONE);
                llEducationInfoContainer.removeAllViews();
                for (int i = 0; i < educationList.size(); i++) {
                    final MemberDetailLong.Education education = educationList.get(i);
                    // Inflating against the container gives the row correct layout params.
                    // attachToRoot is false because inflate would otherwise return the container
                    // instead of the row. The row is added explicitly at the end of the loop body.
                    LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.education_item, llEducationInfoContainer, false);

                    TextView sDegree = linearLayout.findViewById(R.id.sDegree);
                    TextView etInstitute = linearLayout.findViewById(R.id.etInstitute);
                    TextView sBoardUniversity = linearLayout.findViewById(R.id.sBoardUniversity);
                    TextView sPassing = linearLayout.findViewById(R.id.sPassing);
                    TextView sCGPA = linearLayout.findViewById(R.id.sCGPA);
                    TextView etResult = linearLayout.findViewById(R.id.etResult);

                    ImageView btnEducationItem = linearLayout.findViewById(R.id.btnEducationItem);

                    sDegree.setText(education.getDegreeName());
                    etInstitute.setText(education.getInstituteName());
                    sBoardUniversity.setText(education.getBoardUniversityName());
                    sPassing.setText(education.getYearOfPassing());
                    sCGPA.setText(education.getResultTypeName());
                    etResult.setText(education.getResult());
                    // Compares strings. For example, a stored id "120" matches memberId 120
                    // through String.valueOf. INVISIBLE rather than GONE keeps the button's space,
                    // so rows line up the same for visitors and owners.
                    if (!preferenceManager.getId().equals(String.valueOf(memberId))) {
                        btnEducationItem.setVisibility(View.INVISIBLE);
                    } else {
                        btnEducationItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(MemberDetailNew.this, EducationInfoUpdate.class);
                                intent.putExtra(IntentKey.EDUCATION_ID.getKey(), education.getEducationId());
                                intent.putExtra(IntentKey.EDUCATION_OBJECT.getKey(), education);
                                startActivity(intent);
                            }
                        });

                    }
                    llEducationInfoContainer.addView(linearLayout);
                }
            }


            if (trainingArrayList.size() == 0) {
                evTraining.setVisibility(View.VISIBLE);
                llTrainingInfoContainer.removeAllViews();
            } else {
                llTrainingInfoContainer.removeAllViews();
                evTraining.setVisibility(View.GONE);

                for (int i = 0; i < trainingArrayList.size(); i++) {
                    final MemberDetailLong.Training training = trainingArrayList.get(i);
                    LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.training_item, llTrainingInfoContainer, false);

                    TextView etTrainingTitle = linearLayout.findViewById(R.id.etTrainingTitle);
                    TextView etTrainingInstitute = linearLayout.findViewById(R.id.etTrainingInstitute);
                    TextView sCountry = linearLayout.findViewById(R.id.sCountry);
                    TextView etTrainingArea = linearLayout.findViewById(R.id.etTrainingArea);
                    TextView etTrainingYear = linearLayout.findViewById(R.id.etTrainingYear);
                    TextView etDuration = linearLayout.findViewById(R.id.etDuration);

                    ImageView btnTrainingItem = linearLayout.findViewById(R.id.btnTrainingItem);

                    etTrainingTitle.setText(training.getTrainingTitle());
                    etTrainingInstitute.setText(training.getTrainingInstituteName());
                    etDuration.setText(training.getWeeks());
                    etTrainingArea.setText(training.getCourseTitle());
                    if (!preferenceManager.getId().equals(String.valueOf(memberId))) {
                        btnTrainingItem.setVisibility(View.INVISIBLE);
                    } else {
                        // Each owner-visible training row sends its own training id and object.
                        // The add button sends "0" instead.
                        btnTrainingItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(MemberDetailNew.this, TrainingInfoUpdate.class);
                                intent.putExtra(IntentKey.TRAINING_ID.getKey(), training.getTrainingId());
                                intent.putExtra(IntentKey.TRAINING_OBJECT.getKey(), training);
                                startActivity(intent);
                            }
                        });

                    }
                    llTrainingInfoContainer.addView(linearLayout);
                }
            }


            if (professionArrayList.size() == 0) {
                evProfessional.setVisibility(View.VISIBLE);
                llProfessionalInfoContainer.removeAllViews();
            } else {
                llProfessionalInfoContainer.removeAllViews();
                evProfessional.setVisibility(View.GONE);

                for (int i = 0; i < professionArrayList.size(); i++) {
                    final MemberDetailLong.Profession profession = professionArrayList.get(i);
                    LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.profession_item, llProfessionalInfoContainer, false);

                    TextView etProfessionalTitle = linearLayout.findViewById(R.id.etProfessionalTitle);
                    TextView etProfessionalInstitute = linearLayout.findViewById(R.id.etProfessionalInstitute);
                    TextView etStartDate = linearLayout.findViewById(R.id.etStartDate);
                    TextView etEndDate = linearLayout.findViewById(R.id.etEndDate);

                    ImageView btnProfessionalItem = linearLayout.findViewById(R.id.btnProfessionalItem);

                    // The organization name fills etProfessionalTitle and the designation fills
                    // etProfessionalInstitute.
                    etProfessionalTitle.setText(profession.getOrganizationName());
                    etProfessionalInstitute.setText(profession.getDesignationName());
                    etStartDate.setText(profession.getStartDate());
                    etEndDate.setText(profession.getEndDate());

                    btnProfessionalItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    llProfessionalInfoContainer.addView(linearLayout);
                }
            }


            if (projectArrayList.size() == 0) {
                evProject.setVisibility(View.VISIBLE);
                llProjectInfoContainer.removeAllViews();
            } else {
                llProjectInfoContainer.removeAllViews();
                evProject.setVisibility(View.GONE);

                for (int i = 0; i < projectArrayList.size(); i++) {
                    final MemberDetailLong.Project project = projectArrayList.get(i);
                    LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.project_item, llProjectInfoContainer, false);

                    TextView etProjectName = linearLayout.findViewById(R.id.etProjectName);
                    TextView etRole = linearLayout.findViewById(R.id.etRole);
                    TextView etProjectStartDate = linearLayout.findViewById(R.id.etProjectStartDate);
                    TextView etProjectEndDate = linearLayout.findViewById(R.id.etProjectEndDate);

                    ImageView btnProjectItem = linearLayout.findViewById(R.id.btnProjectItem);

                    // Project rows show title, role, and start and end dates as returned, without
                    // reformatting.
                    etProjectName.setText(project.getProjectTitle());
                    etRole.setText(project.getProjectRole());
                    etProjectStartDate.setText(project.getProjectStartDate());
                    etProjectEndDate.setText(project.getProjectEndDate());

                    btnProjectItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    llProjectInfoContainer.addView(linearLayout);
                }
            }

            Log.d("UIU-0987", publicationArrayList.size() + " siZ");
            if (publicationArrayList.size() == 0) {
                evPublication.setVisibility(View.VISIBLE);
                llPublicationInfoContainer.removeAllViews();
            } else {
                evPublication.setVisibility(View.GONE);
                llPublicationInfoContainer.removeAllViews();
                for (int i = 0; i < publicationArrayList.size(); i++) {
                    final MemberDetailLong.Publication publication = publicationArrayList.get(i);
                    // Publication rows reuse the education-style view ids. The journal goes in
                    // sDegree, the title in etInstitute, the author in sBoardUniversity and the
                    // year in tvYear.
                    LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.publication_item, llPublicationInfoContainer, false);

                    TextView sDegree = linearLayout.findViewById(R.id.sDegree);
                    TextView etInstitute = linearLayout.findViewById(R.id.etInstitute);
                    TextView sBoardUniversity = linearLayout.findViewById(R.id.sBoardUniversity);
                    TextView sPassing = linearLayout.findViewById(R.id.sPassing);
                    TextView sCGPA = linearLayout.findViewById(R.id.sCGPA);
                    TextView etResult = linearLayout.findViewById(R.id.etResult);
                    TextView tvPage = linearLayout.findViewById(R.id.tvPage);
                    TextView sMonth = linearLayout.findViewById(R.id.sMonth);
                    TextView tvYear = linearLayout.findViewById(R.id.tvYear);
                    TextView tvPublisher = linearLayout.findViewById(R.id.tvPublisher);
                    TextView tvPublicationURL = linearLayout.findViewById(R.id.tvPublicationURL);

                    sDegree.setText(publication.getPublicationJournal());
                    etInstitute.setText(publication.getPublicationTitle());
                    sBoardUniversity.setText(publication.getPublicationAuthor());
                    tvYear.setText(publication.getPublicationYear());
                    llPublicationInfoContainer.addView(linearLayout);
                }
            }

            if (conferenceArrayList.size() == 0) {
                evConference.setVisibility(View.VISIBLE);
                llConferenceInfoContainer.removeAllViews();
            } else {
                evConference.setVisibility(View.GONE);
                llConferenceInfoContainer.removeAllViews();
                for (int i = 0; i < conferenceArrayList.size(); i++) {
                    final MemberDetailLong.Conference conference = conferenceArrayList.get(i);
                    // Conference rows map title to sDegree, role to etInstitute and details to
                    // sBoardUniversity. The start date goes in sMonth, the end date in tvYear, and
                    // the URL in tvConferenceURL.
                    LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.conference_item, llConferenceInfoContainer, false);

                    TextView sDegree = linearLayout.findViewById(R.id.sDegree);
                    TextView etInstitute = linearLayout.findViewById(R.id.etInstitute);
                    TextView sBoardUniversity = linearLayout.findViewById(R.id.sBoardUniversity);
                    TextView tvPage = linearLayout.findViewById(R.id.tvPage);
                    TextView sMonth = linearLayout.findViewById(R.id.sMonth);
                    TextView tvYear = linearLayout.findViewById(R.id.tvYear);
                    TextView tvConferenceURL = linearLayout.findViewById(R.id.tvConferenceURL);

                    sDegree.setText(conference.getConferenceTitle());
                    etInstitute.setText(conference.getConferenceRole());
                    sBoardUniversity.setText(conference.getConferenceDetails());
                    sMonth.setText(conference.getConferenceStartDate());
                    tvYear.setText(conference.getConferenceEndDate());
                    tvConferenceURL.setText(conference.getConferenceUrl());
                    llConferenceInfoContainer.addView(linearLayout);
                }
            }


            if (certificateArrayList.size() == 0) {
                evCertificate.setVisibility(View.VISIBLE);
                llCertificateInfoContainer.removeAllViews();
            } else {
                evCertificate.setVisibility(View.GONE);
                llCertificateInfoContainer.removeAllViews();
                for (int i = 0; i < certificateArrayList.size(); i++) {
                    final MemberDetailLong.Certificate certificate = certificateArrayList.get(i);
                    // Certificate rows show only the short name and the long name.
                    LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.certificate_item, llCertificateInfoContainer, false);

                    TextView sDegree = linearLayout.findViewById(R.id.sDegree);
                    TextView etInstitute = linearLayout.findViewById(R.id.etInstitute);

                    sDegree.setText(certificate.getCertificateShortName());
                    etInstitute.setText(certificate.getCertificateLongName());
                    llCertificateInfoContainer.addView(linearLayout);
                }
            }

        }

        // Re-wired on every successful load so a tap sends the objective from the most recent result.
        if (memberDetailLong != null) btnObjectiveInfoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // memberDetailLong is the method parameter captured by this listener. It is never
                // reassigned, which Java requires for capture. It is non-null here because the
                // listener is attached only after a successful load.
                Intent intent = new Intent(MemberDetailNew.this, ObjectiveInfoUpdate.class);
                intent.putExtra(IntentKey.OBJECTIVE_OBJECT.getKey(), memberDetailLong.getObjective());
                startActivity(intent);
            }
        });
        Log.d("UIU-7585", preferenceManager.getId() + " - " + memberId);

        // Only the profile owner may edit or add entries
        if (!preferenceManager.getId().equals(String.valueOf(memberId))) {
            // Runs whether or not the load succeeded, so visitors never see owner controls, even
            // after a failure. Nothing in this method makes the controls visible again; for the
            // owner they keep the layout's visibility.
            btnObjectiveInfoEdit.setVisibility(View.GONE);
            btnPersonalInfoEdit.setVisibility(View.GONE);
            btnAddressInfoEdit.setVisibility(View.GONE);

            btnObjectiveInfoEdit.setVisibility(View.GONE);
            btnEducationInfoAdd.setVisibility(View.GONE);
            btnTrainingInfoAdd.setVisibility(View.GONE);
            btnProfessionalInfoAdd.setVisibility(View.GONE);
            btnProjectInfoAdd.setVisibility(View.GONE);
            btnPublicationInfoAdd.setVisibility(View.GONE);
            btnConferenceInfoAdd.setVisibility(View.GONE);
            btnCertificateInfoAdd.setVisibility(View.GONE);
            btnSignatureInfoAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Maps "Male" to 0 and "Female" to 1, and every other string to 0. For example, "Other" yields
     * 0. Under Java's string switch, a null gender throws a NullPointerException.
     */
    private int getGenderItemPos(String gender) {
        switch (gender) {
            case "Male":
                return 0;
            case "Female":
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {

            if (requestCode == RC_SELECT_PICTURE_GALLERY && data != null && data.getData() != null) {
                // Image picked from gallery
                final Uri imageUri = data.getData();
                try {
                    // Any exception while resolving the path, or while processing the file, is
                    // routed to onImagePathError.
                    filePath = utils.getFilePath(this, imageUri);
                    proceedWithFilePath();
                } catch (Exception e) {
                    onImagePathError();
                }
            } else if (requestCode == RC_SELECT_PICTURE_CAMERA && data != null && data.getExtras() != null) {
                // Image captured using Camera
                photo = (Bitmap) data.getExtras().get("data");
                proceedWithBitmap();
            }
        } else {
            Toast.makeText(this, "No image selected", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires that proceedAfterPermission has already created pickImageDialog. The dialog is
     * closed before the snackbar asks the user to choose a file through a file explorer.
     */
    public void onImagePathError() {
        pickImageDialog.cancel();
        utils.showSnackBar(this, this, "Select file from file explorer", enums.MessageType.Negative);
    }

    public void pickMedia() {
        // SDK above 22 means API 23 or later, where storage access is a runtime permission. Older
        // versions grant it at install, so they go straight to the picker dialog.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, RC_REQUEST_STORAGE);
            } else {
                proceedAfterPermission();
            }
        } else {
            proceedAfterPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The current permission state is checked again instead of reading grantResults. Any other
        // request code also lands in the "not granted" branch.
        if (RC_REQUEST_STORAGE == requestCode && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission graneted", Toast.LENGTH_SHORT).show();
            proceedAfterPermission();
        } else {
            Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();
        }
    }

    private void proceedAfterPermission() {
        // Builds a fresh dialog on every call and rebinds uploadText, uploadProgress and
        // pickImageDialog. Later steps therefore always update the dialog that is currently shown.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialog = inflater.inflate(R.layout.dialog_pick_image, null);
        builder.setView(dialog);
        // Not cancelable, so back and outside taps leave it open. Only the cancel button or code
        // paths close it.
        builder.setCancelable(false);

        uploadText = dialog.findViewById(R.id.upload);
        uploadProgress = dialog.findViewById(R.id.customProgress);
        // The progress views stay hidden until a picture is actually being processed.
        uploadText.setVisibility(View.INVISIBLE);
        uploadProgress.setVisibility(View.INVISIBLE);

        pickImageDialog = builder.create();
        // The window exists only after create(). A transparent background leaves only the inflated
        // layout visible.
        pickImageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGalleryIntent();
            }
        });

        dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCameraIntent();
            }
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImageDialog.cancel();
            }
        });

        pickImageDialog.show();

    }

    public void openGalleryIntent() {
        // ACTION_PICK on the external images collection returns a content URI. onActivityResult
        // receives it under RC_SELECT_PICTURE_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RC_SELECT_PICTURE_GALLERY);
    }

    public void openCameraIntent() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(captureIntent, RC_SELECT_PICTURE_CAMERA);
    }

    /**
     * Decodes the file, reads its EXIF orientation, rotates to upright, scales, stores the result
     * in photo, and continues with proceedWithBitmap. If the EXIF data cannot be read, orientation
     * stays normal and no rotation is applied.
     */
    public void proceedWithFilePath() {
        uploadText.setVisibility(View.VISIBLE);
        uploadProgress.setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        ExifInterface ei = null;
        try {
            File pictureFile = new File(filePath);
            Log.e("Pictures", pictureFile.getAbsolutePath());
            ei = new ExifInterface(pictureFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        int orientation = ExifInterface.ORIENTATION_NORMAL;

        if (ei != null) {
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        Log.e("Pictures", Integer.toString(orientation));
        // Only the 90, 180 and 270 degree tags rotate the image. Other EXIF orientation values,
        // such as mirrored ones, leave the bitmap unchanged.
        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = utils.rotateBitmap(bitmap, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = utils.rotateBitmap(bitmap, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = utils.rotateBitmap(bitmap, 270);
                break;

            case ExifInterface.ORIENTATION_NORMAL:
            default:
                break;
        }
        // Scaling happens after rotation, so the final width and height are measured on the
        // upright image.
        bitmap = utils.scaleBitmap(bitmap);
        photo = bitmap;
        Log.e("measure_size", Integer.toString(bitmap.getHeight()) + " height" + Integer.toString(bitmap.getWidth()) + " width");
        proceedWithBitmap();
    }

    /**
     * Runs synchronously on the calling thread. Progress is set to 25, the photo is compressed to
     * JPEG at quality 75 in memory, Base64-encoded, and progress is set to 100. The dialog then
     * closes and the photo is shown. It needs the dialog views from proceedAfterPermission and a
     * non-null photo.
     */
    public void proceedWithBitmap() {
        uploadText.setVisibility(View.VISIBLE);
        uploadProgress.setProgress(25);
        uploadProgress.setVisibility(View.VISIBLE);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
        byte[] ivBytes = byteArrayOutputStream.toByteArray();
        encodedImage = getEncodedImage(ivBytes);
        uploadProgress.setProgress(100);
        pickImageDialog.cancel();
        ivProPic.setImageBitmap(photo);
    }

    public static String getEncodedImage(byte[] param) {
        // Apache Commons Codec's single-argument encodeBase64 produces unchunked output with no
        // line breaks. For example, the bytes of "Man" become "TWFu". The output is plain ASCII,
        // so building a String with the default charset keeps it intact.
        byte[] encodeBase64 = Base64.encodeBase64(param);
        return new String(encodeBase64);
    }

    /**
     * Expects a 1-based month, as produced by onDateSet. Any value without a case, including 1, 0
     * or 13, keeps the default "January". For example, 3 returns "March".
     */
    private String getMonthFromMonthDay(int monthDay) {
        String monthStr = "January";
        switch (monthDay) {
            case 2:
                monthStr = "February";
                break;
            case 3:
                monthStr = "March";
                break;
            case 4:
                monthStr = "April";
                break;
            case 5:
                monthStr = "May";
                break;
            case 6:
                monthStr = "June";
                break;
            case 7:
                monthStr = "July";
                break;
            case 8:
                monthStr = "August";
                break;
            case 9:
                monthStr = "September";
                break;
            case 10:
                monthStr = "October";
                break;
            case 11:
                monthStr = "November";
                break;
            case 12:
                monthStr = "December";
                break;
        }
        return monthStr;
    }
}
