/*
 * Loads the signed-in member's stored record into a form, lets the user change it, and posts the
 * changes to the server. onCreate wires the widgets and starts GetEmployeeDetail, which parses the
 * stored record into the string fields and into the shared oneObject. onResume then starts four
 * list tasks. Each one fetches a JSON list, or reads it from its cache file, and swaps a
 * placeholder spinner adapter for the real list with the saved value selected. Picking a district
 * rebuilds the thana and constituency spinners. The save button gathers the fields into the same
 * strings; uploadData sends them, writes oneObject back to preferences and opens MemberDetail.
 */
package com.belrania.iebapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit screen for the signed-in member, whose id is stored under memId. The form is filled from the
 * record cached in shared preferences under "ezComUsersInfo". Spinner lists come from the server,
 * or from a local cache file when offline. Saving posts every field plus an optional picture, then
 * writes the edited record back under the same key.
 */
public class MemberDetailEdit extends AppCompatActivity {
    /**
     * Tapping this view opens the gallery. It shows the stored picture loaded by URL, or the full
     * bitmap the user just picked.
     */
    private ImageView profileImage;
    private ImageLoader imageLoader;
    /**
     * Plain text inputs, filled from the stored record by GetEmployeeDetail and read back,
     * trimmed, when the save button is pressed.
     */
    EditText etName, etDepartment, etHomePhone, etPersonalPhoneNumber, etOfficeTelephoneNumber, etEmail,
            etDateOfBirth, etHomeAddressDetail;
    /**
     * Free-text inputs that offer the fixed lists below as suggestions; whatever text they hold is
     * sent, even if it is not in the list.
     */
    AutoCompleteTextView acBloodGroup, acGender;
    /* Widgets */

    private ImageView bCall, bSms, bPersonalSms, bPersonalPhone, bOfficeSms, bOfficePhone, bHomeSms, bHomePhone, bEmail, bSmallEmail;
    /**
     * Visible while GetEmployeeDetail reads the record and while an upload is in flight;
     * uploadData's listeners hide it again on success and on error.
     */
    private ProgressBar pbar;

    /* Widgets */

    /*Strings declaration*/

    private String sCompanyId, sId, sName, sDesignation, sDepartment, sHomePhone, sImagePath,
            sDateOfBirth, sEmail, sGender, sUrgentMobileNumber, sPersonalNumber, sConcern;
    /**
     * Values of the record being edited. GetEmployeeDetail fills them from the stored JSON, the
     * save button overwrites the editable ones, and getParams sends them all. The rest (address
     * ids, varsity name and session) pass through unchanged from the stored record.
     */
    private String sConcernLogoImagePath, sOfficeTelephoneNumber, sBloodGroup, sHomeDistrict, sHomeThana,
            sHomeAddress, sOfficeAddressID, sHomeAddressID;
    private String sVarsityName, sConstituncy, sVarsitySession, sProfilepic;
    /**
     * Server status of the last upload; only the exact value "YES" is treated as a failure.
     */
    private String sDataError, sUnitName, sOrganization;
    /**
     * Member id from the memId preference. It is sent as IdClient and parsed as an int for the
     * MemberDetail extra, so it is expected to hold a decimal number.
     */
    private String employeeId;
    /**
     * Raw JSON text of the four lists. Each stays null until its task has read it from the server
     * or from the cache file, and onResume starts a task only while its string is null or empty.
     */
    String Organization_String, Designation_String, District_Thana_String, Constituency_String;

    /**
     * Suggestions for acGender; the user may still type other text.
     */
    private static final String[] arGenderType = {"Male", "Female", "Others"};
    /**
     * Suggestions for acBloodGroup; the user may still type other text.
     */
    private static final String[] arBloodGroup = {"A+", "B+", "O+", "AB+", "A-", "B-", "O-", "AB-"};

    /*Strings declaration*/

    /*TAG declaration*/
    private static final String TAG_CONCERN = "organizationName";
    /**
     * The TAG keys below serve three purposes: reading the stored record, writing the edited
     * record back into oneObject, and naming the POST parameters. Changing one changes all three.
     */
    private static final String TAG_DEPARTMENT = "posting";
    private static final String TAG_DESIGNATION = "designationName";
    private static final String TAG_DATE_OF_BIRTH = "dateofbirth";
    private static final String TAG_EMAIL = "email";
    /**
     * Name of the array that wraps the single record, both in the stored preference value and in
     * the upload response.
     */
    private static final String TAG_EMPLOYEE = "clientDetalstInfo";
    private static final String TAG_EMPLOYEE_NAME = "fullName";
    /**
     * Holds the same key as TAG_PROFILE_PIC. The stored picture URL and the uploaded Base64
     * picture therefore share one field of the record.
     */
    private static final String TAG_IMAGE_PATH = "profilePic";
    private static final String TAG_PERSONAL_NUMBER = "personalPhoneNumber";
    private static final String TAG_PROFILE_PIC = "profilePic";
    private static final String TAG_USER_ID = "id_client";
    private static final String TAG_URGENT_MOBILE_NUMBER = "mobileNumber";
    private static final String TAG_GENDER = "gender";
    /**
     * Key of the status field inside the first element of a response's array.
     */
    private static final String TAG_DATA_ERROR = "dataError";
    private static final String TAG_VARSITY_NAME = "versityName";
    private static final String TAG_CONSTITUNCY = "nirbachoniAson";
    private static final String TAG_VARSITY_SESSION = "versitySession";
    private static final String TAG_CONCERN_LOGO = "companyLogo";
    private static final String TAG_OFFICE_TELEPHONE_NUMBER = "officeTelephoneNumber";
    private static final String TAG_BLOOD_GROUP = "bloodGroup";
    private static final String TAG_OFFICE_ADDRESS_ID = "officeAddressID";
    private static final String TAG_HOME_ADDRESS_ID = "homeAddressID";
    private static final String TAG_HOME_DISTRICT = "homeDistrict";
    private static final String TAG_HOME_THANA = "homeThanaName";
    private static final String TAG_HOME_ADDRESS = "homeAddressLine1";
    private static final String TAG_UNIT_NAME = "unitName";
    private static final String TAG_HOME_PHONE = "homePhoneNumber";
    /*TAG declaration*/

    /*layout and image declaration*/
    private Button bSave;
    ImageButton bBack;
    private Dialog dialog;
    /**
     * bitmap is the full picked image and bitmapPropicCompressed its 300x300 copy; the concern
     * logo pair works the same way. getParams checks the full bitmap but encodes the scaled copy.
     */
    Bitmap bitmap, bitmapConcernLogo, bitmapPropicCompressed, bitmapConcernLogoCompressed;
    /**
     * Recreated on each touch of the date field, so no picker state is kept between touches.
     */
    private DatePickerDialog datePickerDialog;
    RelativeLayout rLayEmail;
    RelativeLayout rlayHome;
    RelativeLayout designationLayout;
    RelativeLayout unitLayout;
    /*layout and image declaration*/

    /*variable dclaration*/
    private int constituencyIndex = -1, homeDistrictIndex = -1, designationIndex = -1, organizationIndex = -1,
            homeThanaIndex = -1;
    /**
     * Each spinner shows a header at position 0, so the saved item's index in the server list maps
     * to position index + 1. The index fields above start at -1 ("not found"), which maps to
     * position 0, the header.
     */
    Spinner organization, designation, homeDistrict, homeThana, constituency;
    /**
     * othersDesignation is shown only when the last designation entry, "Other Designation", is
     * selected; its text then replaces the spinner value on save.
     */
    EditText othersDesignation, popupSms, etvarsityName, etVarsitySession;

    /**
     * encodedString holds the last Base64 picture made by getImageString; jsonStr holds the raw
     * stored record, logged when the form is filled.
     */
    private String encodedString, jsonStr;
    /**
     * Answers the connectivity check at load, at save time and, through fresh instances, inside
     * each list task.
     */
    ConnectionDetector cd;
    /**
     * Read once in onCreate and read again on every save click, so the decision to upload uses the
     * state at the moment of the click.
     */
    Boolean isInternetConnected = false;
    /**
     * Path of the district-thana list, appended to the server base URL by GetDistrictInfoTask.
     */
    String DistrictInfoUrl = "getDistrictThanaInfo.php";
    /**
     * Array key shared by GetDistrictInfoTask and the district listener. Both index the same
     * array, so the district spinner position minus one points at the matching entry.
     */
    String Tag_Dis_Thana_info = "districtThanaInfo";
    SharedPreferences sharedpreferences;
    /**
     * Used only by GetDistrictInfoTask, which keeps the HTTP response and entity in these fields
     * instead of in locals.
     */
    HttpResponse response;
    HttpEntity entity;
    ImageLoaderConfiguration config;
    DisplayImageOptions options;


    /**
     * Reassigned both by GetEmployeeDetail from the stored record and by the upload listener from
     * the response; only element 0 is ever read.
     */
    private JSONArray clientDetailsArray = null;
    /**
     * The record being edited. GetEmployeeDetail replaces this empty object with the stored
     * record; getParams writes the edited fields into it; the upload listener sets its picture and
     * saves it. If the stored record cannot be read, it stays empty and only the fields put by
     * getParams get saved.
     */
    JSONObject oneObject;
    private int count = 0;
    /**
     * District name that the constituency list is filtered by. It starts as the saved district and
     * changes to each district the user picks.
     */
    String districtSelection = "";


    /*variable dclaration*/

    private String url = "";


    /**
     * Order of set-up: widgets and the image loader first, then GetEmployeeDetail, then
     * placeholder spinners. The list tasks start in onResume, which runs after this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_detail_edit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        profileImage = (ImageView) findViewById(R.id.etProfileImg);

        /*Edit text initialize*/

        etName = (EditText) findViewById(R.id.etName);
        etDepartment = (EditText) findViewById(R.id.etDepartment);
        etHomePhone = (EditText) findViewById(R.id.etHomePhoneNumber);
        etPersonalPhoneNumber = (EditText) findViewById(R.id.etPersonalPhone);
        etOfficeTelephoneNumber = (EditText) findViewById(R.id.etOfficeTelephoneNumber);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etDateOfBirth = (EditText) findViewById(R.id.etDateOfBirth);
        etHomeAddressDetail = (EditText) findViewById(R.id.etHomeDetailAddress);
        acBloodGroup = (AutoCompleteTextView) findViewById(R.id.etBloodGroup);
        acGender = (AutoCompleteTextView) findViewById(R.id.etGender);
        bSave = (Button) findViewById(R.id.bSaveEdit);
        pbar = (ProgressBar) findViewById(R.id.marker_progress_EmployeeEdit);
        pbar.setVisibility(View.INVISIBLE);
        unitLayout = (RelativeLayout) findViewById(R.id.unitNameLayout);
        designationLayout = (RelativeLayout) findViewById(R.id.designationLayout);

        // One adapter for gender suggestions and one for blood groups, both built on the fixed
        // arrays above.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_dropdown_item_1line, arGenderType);
        acGender.setAdapter(adapter);
        oneObject = new JSONObject();
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_dropdown_item_1line, arBloodGroup);
        acBloodGroup.setAdapter(adapter1);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Gives the action bar a fixed colour; the up arrow it enables is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0095da")));


        /*Edit text initialize*/

        /*Server link to get and send value*/
        url = PublicVariableLink.urlLinkRecharge + "getClientDetailsInfoUpdateWithPicture.php";
        /*Server link to get and send value*/

        /*checking internet connection*/
        cd = new ConnectionDetector(MemberDetailEdit.this);
        // The server URL above is the one endpoint uploadData posts to, for both the field data
        // and the pictures.
        isInternetConnected = cd.isConnectingToInternet();
        /*checking internet connection*/

        /*setting keyboard mode*/
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        /*setting keyboard mode*/

        /*universal image loader section***************/
        options = new DisplayImageOptions.Builder().delayBeforeLoading(0).resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
        // Configures the shared ImageLoader singleton used in GetEmployeeDetail.onPostExecute.
        // Images are cached in memory and on disk, and up to ten threads load them.
        config = new ImageLoaderConfiguration.Builder(this)
                .denyCacheImageMultipleSizesInMemory().defaultDisplayImageOptions(options)
                .diskCacheExtraOptions(480, 320, null).threadPoolSize(10).build();
        ImageLoader.getInstance().init(config);
        /*universal image loader section***************/

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back in onActivityResult under request code 1.
                PickProfilePicture();
            }
        });

        bSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again here so that a connection lost or gained since the
                // form opened is taken into account.
                isInternetConnected = cd.isConnectingToInternet();
                sName = etName.getText().toString().trim();
                // Position 0 is "Choose Designation" or, before the list loads, the saved value.
                // In both cases sDesignation keeps the value read from the stored record.
                if (designation.getSelectedItemPosition() != 0) {
                    // The last entry is "Other Designation" only when the real list is attached,
                    // so the single-entry placeholder is never taken for it.
                    if (designation.getAdapter().getCount() > 1 && designation.getSelectedItemPosition() == designation.getAdapter().getCount() - 1) {
                        sDesignation = othersDesignation.getText().toString().trim();
                    } else {
                        sDesignation = (String) designation.getSelectedItem();
                    }
                }

                sDepartment = etDepartment.getText().toString().trim();
                sHomePhone = etHomePhone.getText().toString().trim();
                sDateOfBirth = etDateOfBirth.getText().toString().trim();
                // A month or day of 00, as the server gives an unset date, stops the save before a
                // request is made; a year such as 2004 does not. No other field is checked before sending.
                if (sDateOfBirth.matches("(.*\\D)?00(\\D.*)?")) {
                    Toast.makeText(getApplicationContext(), "Fill up Birth-Date properly.", Toast.LENGTH_SHORT).show();
                    return;
                }
                sEmail = etEmail.getText().toString().trim();
                sGender = acGender.getText().toString().trim();
                sPersonalNumber = etPersonalPhoneNumber.getText().toString().trim();
                // At position 0 sConcern keeps the stored value, matching the designation rule.
                if (organization.getSelectedItemPosition() != 0) {
                    sConcern = (String) organization.getSelectedItem();
                }

                sBloodGroup = acBloodGroup.getText().toString().trim();
                sOfficeTelephoneNumber = etOfficeTelephoneNumber.getText().toString().trim();

                // For district, thana and constituency, position 0 gives an empty string rather
                // than the stored value.
                if (homeDistrict.getSelectedItemPosition() == 0) {
                    sHomeDistrict = "";
                } else {
                    sHomeDistrict = (String) homeDistrict.getSelectedItem();
                }
                if (homeThana.getSelectedItemPosition() == 0) {
                    sHomeThana = "";
                } else {
                    sHomeThana = (String) homeThana.getSelectedItem();
                }
                sHomeAddress = etHomeAddressDetail.getText().toString().trim();
                if (constituency.getSelectedItemPosition() == 0) {
                    sConstituncy = "";
                } else {
                    sConstituncy = (String) constituency.getSelectedItem();
                }

                // Offline, nothing is sent and the edited values stay only in the fields and the
                // form.
                if (isInternetConnected) {
                    pbar.setVisibility(View.VISIBLE);
                    uploadData();

                } else {
                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Opening the picker on ACTION_DOWN means that one touch shows one dialog; the picker
        // starts at today's date, not at the stored one.
        etDateOfBirth.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Use the current date as the default date in the picker
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);

                    datePickerDialog = new DatePickerDialog(MemberDetailEdit.this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Calendar months count from 0, hence the +1. For example, 5 March
                            // 1990 arrives as (1990, 2, 5) and becomes "1990/3/5".
                            sDateOfBirth = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                            etDateOfBirth.setText(sDateOfBirth);
                        }
                    }, mYear, mMonth, mDay);
                    // Show the DatePickerDialog
                    datePickerDialog.show();
                }
                // Returning false lets the text field handle the touch as usual.
                return false;
            }
        });
        // The task is started before the spinners are looked up. Its onPostExecute runs on the
        // main thread after onCreate returns, so by then the spinner fields below are assigned.
        new GetEmployeeDetail().execute();
        organization = (Spinner) findViewById(R.id.etSignUpRequestOrganization);
        designation = (Spinner) findViewById(R.id.etSignUpRequestDesignation);
        homeDistrict = (Spinner) findViewById(R.id.etHomeDistrict);
        homeThana = (Spinner) findViewById(R.id.etHomeThana);
        constituency = (Spinner) findViewById(R.id.etConstituency);
        othersDesignation = (EditText) findViewById(R.id.etSignUpRequestOthers);
        // Single-item placeholder adapters. GetEmployeeDetail later replaces them with the saved
        // values, and the list tasks replace those with the full lists.
        String[] initDisable1 = {"District"};
        ArrayAdapter<String> disableArrayAdapter3 = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_spinner_dropdown_item, initDisable1);
        homeDistrict.setAdapter(disableArrayAdapter3);
        String[] initDisable2 = {"Thana"};
        ArrayAdapter<String> disableArrayAdapter = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_spinner_dropdown_item, initDisable2);
        homeThana.setAdapter(disableArrayAdapter);
        String[] initDisable3 = {"Designation"};
        ArrayAdapter<String> disableArrayAdapter1 = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_spinner_dropdown_item, initDisable3);
        designation.setAdapter(disableArrayAdapter1);
        String[] initDisable4 = {"Organization"};
        ArrayAdapter<String> disableArrayAdapter2 = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_spinner_dropdown_item, initDisable4);
        organization.setAdapter(disableArrayAdapter2);
        String[] initDisable5 = {"Constituency"};
        ArrayAdapter<String> disableArrayAdapter4 = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_spinner_dropdown_item, initDisable5);
        constituency.setAdapter(disableArrayAdapter4);
        // Each spinner stays disabled until its list task attaches a real list; a task that reads
        // no list leaves its spinner disabled.
        homeDistrict.setEnabled(false);
        homeThana.setEnabled(false);
        designation.setEnabled(false);
        organization.setEnabled(false);
        constituency.setEnabled(false);
        // Runs whenever a district is selected, including the programmatic selection made by
        // GetDistrictInfoTask. It rebuilds the thana spinner and, once constituencies are loaded,
        // the constituency spinner for that district.
        homeDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Position 0 is the header or the saved-value placeholder, so nothing is rebuilt
                // for it.
                if (position != 0) {
                    // Loading thana spinner data of the selected district
                    JSONArray jsonArray1 = null;
                    List<String> thanaNames = new ArrayList<String>();
                    // The index is reset so that a thana match from an earlier district is not
                    // carried over.
                    homeThanaIndex = -1;
                    try {
                        JSONObject jsonObject = new JSONObject(District_Thana_String);
                        JSONArray jsonArray = jsonObject.getJSONArray(Tag_Dis_Thana_info);
                        // The local oneObject shadows the field, so this walk never changes the
                        // record that gets uploaded. Position minus one skips the "District"
                        // header.
                        JSONObject oneObject = jsonArray.getJSONObject(position - 1);
                        Log.e("masterEdit", oneObject.toString());
                        // Stored so that the constituency filter below, and any later rebuild,
                        // uses the district now selected.
                        districtSelection = oneObject.getString("districtName");
                        Log.e("masterEdit", districtSelection);
                        jsonArray1 = oneObject.getJSONArray("thanaInfo");
                        thanaNames.add("Thana");
                        // homeDistrictIndex is not used again after the district list is built, so
                        // resetting it here does not change the current selection.
                        homeDistrictIndex = -1;
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            oneObject = jsonArray1.getJSONObject(i);
                            // Matches against the saved thana, so it is selected again only if the
                            // chosen district lists that thana.
                            if (oneObject.getString("thanaName").equals(sHomeThana)) {
                                homeThanaIndex = i;
                            }

                            thanaNames.add(oneObject.getString("thanaName"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String thanaNameArray[] = new String[thanaNames.size()];
                    thanaNames.toArray(thanaNameArray);

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_spinner_dropdown_item, thanaNameArray);
                    // attaching data adapter to spinner
                    homeThana.setAdapter(dataAdapter);
                    homeThana.setEnabled(true);
                    Log.e("masterEditNow", Integer.toString(homeThanaIndex + 1));
                    // Example: the thanas of the district are A, B and C, and the saved thana is
                    // B. B is at index 1, so position 2 is selected, which is B after the "Thana"
                    // header. With no match, -1 + 1 selects the header.
                    homeThana.setSelection(homeThanaIndex + 1);
                    // Until GetConstiInfoTask has loaded its JSON, a district change leaves the
                    // constituency spinner as it is.
                    if (Constituency_String != null) {


                        JSONArray jsonArray2 = null;
                        List<String> constituencyNames = new ArrayList<String>();
                        constituencyIndex = -1;
                        try {
                            JSONObject jsonObject = new JSONObject(Constituency_String);
                            jsonArray2 = jsonObject.getJSONArray("constituencyListInfo");
                            JSONObject oneObject = jsonArray2.getJSONObject(0);
                            Log.e("masterEditThisNow", jsonArray2.toString());
                            // Any status other than "NO" leaves the listener here; the thana
                            // spinner is already rebuilt, but the constituency spinner is
                            // untouched.
                            String dataError = oneObject.getString("dataError");
                            if (!dataError.equals("NO")) {
                                return;
                            }
                            jsonArray2 = oneObject.getJSONArray("contentData");
                            Log.e("masterEditThisNOOOO", dataError);
                            constituencyNames.add("Choose Constituency");
                            Log.e("masterEditThisNOOOO", Integer.toString(jsonArray2.length()));
                            int constituencyCount = 0;
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                oneObject = jsonArray2.getJSONObject(i);
                                Log.e("masterEditThisNOOOO", oneObject.getString("constituencyName"));
                                String districtName = oneObject.getString("districtName");
                                Log.e("masterEditThisNOOOO", districtName);

                                // Only constituencies of the selected district are listed, and
                                // constituencyCount counts only those, so the index is a position
                                // in the filtered list.
                                if (districtName.equals(districtSelection)) {
                                    Log.e("masterEdit", "success");
                                    Log.e("masterEdit", Integer.toString(constituencyIndex));
                                    if (oneObject.getString("constituencyName").equals(sConstituncy)) {
                                        constituencyIndex = constituencyCount;
                                    }
                                    constituencyNames.add(oneObject.getString("constituencyName"));
                                    constituencyCount++;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String arrConstituency[] = new String[constituencyNames.size()];
                        constituencyNames.toArray(arrConstituency);
                        ArrayAdapter<String> nirbachobiArea = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_spinner_dropdown_item, arrConstituency);
                        constituency.setAdapter(nirbachobiArea);
                        // Example: contentData holds entries for districts X, Y, X. With X
                        // selected and the saved constituency being the second X entry, the count
                        // is 1 and position 2 is selected.
                        constituency.setSelection(constituencyIndex + 1);
                        constituency.setEnabled(true);
                        Log.e("masterEdit", Integer.toString(constituencyIndex));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //configuring designation
        designation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The othersDesignation field is shown exactly when the last entry of the real
                // list is selected, the same rule the save button uses.
                if (designation.getAdapter().getCount() > 1 && position == designation.getAdapter().getCount() - 1) {
                    othersDesignation.setVisibility(View.VISIBLE);
                } else {
                    othersDesignation.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //configuring organization
        organization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The last entry of the organization list hides the unit and designation blocks.
                // The form does the same on load when the stored organization equals one fixed
                // name.
                if (organization.getAdapter().getCount() > 1 && position == organization.getAdapter().getCount() - 1) {
                    unitLayout.setVisibility(View.GONE);
                    designationLayout.setVisibility(View.GONE);
                } else {
                    unitLayout.setVisibility(View.VISIBLE);
                    designationLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Posts the edited fields as a form through the shared Volley queue. On success, the edited
     * record is saved to preferences and the detail screen opens. On a status of "YES", an
     * unreadable reply or a network error, the stored record is left as it was.
     */
    private void uploadData() {
        // Making a request to url and getting response
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String jsonStr1 = "";
                        Log.d("whatAreThere", url);
                        Log.d("whatAreThere", response);
                        Log.e("ResponseFinal=", response);
                        // The progress bar is hidden before parsing, so a parse failure does not
                        // leave it spinning.
                        pbar.setVisibility(View.INVISIBLE);

                        if (response != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                // The reply has the same shape as the stored record: an array
                                // under clientDetalstInfo whose first element holds dataError and
                                // dataInfo.
                                clientDetailsArray = jsonObj.getJSONArray(TAG_EMPLOYEE);
                                JSONObject oneObject = clientDetailsArray.getJSONObject(0);
                                sDataError = oneObject.getString(TAG_DATA_ERROR).trim();
                                jsonStr1 = oneObject.getString("dataInfo").trim();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An answer that can't be read counts as a failure.
                                sDataError = "YES";
                            }

                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }

                        // Any status but "YES" counts as success; for example "NO" saves and
                        // navigates.
                        if (sDataError.equals("YES")) {
                            Toast.makeText(getApplicationContext(), "Problem Occurred. Please try again Later", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.e("Hello User,", "You are successful");
                            JSONObject object = new JSONObject();
                            try {
                                // A dataInfo longer than 15 characters is taken as the new
                                // picture's file name and joined to a fixed upload URL. A shorter
                                // one keeps the stored picture URL, replacing the Base64 text that
                                // getParams put in the record.
                                if (jsonStr1.length() > 15) {
                                    String picNirman = "http://uploads-host.example/uploads/" + jsonStr1;
                                    // Outside the try block above, oneObject is the field, which
                                    // getParams has already filled with the edited values.
                                    oneObject.put(TAG_PROFILE_PIC, picNirman);
                                } else {
                                    oneObject.put(TAG_PROFILE_PIC, sProfilepic);
                                }
                                JSONArray jsonArray = new JSONArray();
                                jsonArray.put(oneObject);
                                object.put(TAG_EMPLOYEE, jsonArray);
                            } catch (JSONException e) {
                            }
                            Log.e("updatedJson", object.toString());
                            // The record is saved under the same key and in the same
                            // {clientDetalstInfo: [record]} shape that GetEmployeeDetail reads.
                            // The detail screen opened next shows this member as the server now has it.
                            if (object.toString().length() > 0) {
                                // The whole stored value is replaced by an object that wraps only
                                // this one record.
                                sharedpreferences = getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString("ezComUsersInfo", object.toString());
                                editor.commit();

                                Intent intentEmployeeUpdate = new Intent(MemberDetailEdit.this, MemberDetail.class);
                                // The member id is passed as an int; employeeId must hold a
                                // decimal number.
                                intentEmployeeUpdate.putExtra(IntentKey.MEMBER_ID.getKey(), Integer.parseInt(employeeId));
                                startActivity(intentEmployeeUpdate);
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Toast.makeText(getApplicationContext(), "Server Error, Please try again later", Toast.LENGTH_LONG).show();
                        Log.e("ResponseError=", "" + error);
                        // After an error the form keeps the user's edits, so pressing save again
                        // sends the same values.
                        pbar.setVisibility(View.INVISIBLE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this method when it builds the request body. The edits are written
                // into oneObject as well, so the listener can store what was sent without reading
                // the fields again.
                Map<String, String> params = new HashMap<String, String>();
                // A JSONException from any put stops the remaining puts, but the params map below
                // is still filled in full.
                try {
                    oneObject.put(TAG_EMPLOYEE_NAME, sName);
                    oneObject.put(TAG_DESIGNATION, sDesignation);
                    oneObject.put(TAG_BLOOD_GROUP, sBloodGroup);
                    oneObject.put(TAG_DEPARTMENT, sDepartment);
                    oneObject.put(TAG_CONCERN, sConcern);
                    Log.e("orgDebugLast", sConcern);
                    oneObject.put(TAG_OFFICE_TELEPHONE_NUMBER, sOfficeTelephoneNumber);
                    oneObject.put(TAG_EMAIL, sEmail);
                    oneObject.put(TAG_GENDER, sGender);
                    oneObject.put(TAG_DATE_OF_BIRTH, sDateOfBirth);
                    oneObject.put(TAG_PERSONAL_NUMBER, sPersonalNumber);
                    oneObject.put(TAG_HOME_PHONE, sHomePhone);
                    oneObject.put(TAG_HOME_ADDRESS_ID, sHomeAddressID);
                    oneObject.put(TAG_HOME_DISTRICT, sHomeDistrict);
                    oneObject.put(TAG_HOME_THANA, sHomeThana);
                    oneObject.put(TAG_HOME_ADDRESS, sHomeAddress);
                    oneObject.put(TAG_OFFICE_ADDRESS_ID, sOfficeAddressID);
                    oneObject.put(TAG_VARSITY_NAME, sVarsityName);
                    oneObject.put(TAG_CONSTITUNCY, sConstituncy);
                    oneObject.put(TAG_VARSITY_SESSION, sVarsitySession);
                    // The scaled copy is what gets encoded; the full bitmap only shows that a
                    // picture was picked.
                    if (bitmap != null) {
                        String encodedString = getImageString(bitmapPropicCompressed);
                        oneObject.put(TAG_PROFILE_PIC, encodedString);
                    } else {
                        oneObject.put(TAG_PROFILE_PIC, "noImage");
                    }
                    // The record always gets "noImage" as its logo, while the params below carry
                    // the encoded logo whenever one was picked.
                    oneObject.put(TAG_CONCERN_LOGO, "noImage");
                } catch (JSONException e) {
                }
                // IdClient is the memId preference read when the form loaded. IdCompany is
                // the companyId preference.
                params.put("IdClient", employeeId);
                params.put(TAG_EMPLOYEE_NAME, sName);
                params.put("IdCompany", sCompanyId);
                params.put(TAG_DESIGNATION, sDesignation);
                params.put(TAG_BLOOD_GROUP, sBloodGroup);
                params.put(TAG_DEPARTMENT, sDepartment);
                params.put(TAG_CONCERN, sConcern);
                params.put(TAG_OFFICE_TELEPHONE_NUMBER, sOfficeTelephoneNumber);
                params.put(TAG_EMAIL, sEmail);
                params.put(TAG_GENDER, sGender);
                params.put(TAG_DATE_OF_BIRTH, sDateOfBirth);
                params.put(TAG_PERSONAL_NUMBER, sPersonalNumber);
                params.put(TAG_HOME_PHONE, sHomePhone);
                params.put(TAG_HOME_ADDRESS_ID, sHomeAddressID);
                params.put(TAG_HOME_DISTRICT, sHomeDistrict);
                params.put(TAG_HOME_THANA, sHomeThana);
                params.put(TAG_HOME_ADDRESS, sHomeAddress);
                params.put(TAG_OFFICE_ADDRESS_ID, sOfficeAddressID);
                params.put(TAG_VARSITY_NAME, sVarsityName);
                Log.d("CC-UU", sConstituncy);
                params.put(TAG_CONSTITUNCY, sConstituncy);
                params.put(TAG_VARSITY_SESSION, sVarsitySession);
                // Without a new picture the server receives "noImage" rather than the old URL.
                if (bitmap != null) {
                    String encodedString = getImageString(bitmapPropicCompressed);
                    params.put(TAG_PROFILE_PIC, encodedString);
                } else {
                    params.put(TAG_PROFILE_PIC, "noImage");
                }
                // The logo picture is set only under request code 2 in onActivityResult.
                if (bitmapConcernLogo != null) {
                    String encodedStringLogo = getImageString(bitmapConcernLogoCompressed);
                    params.put(TAG_CONCERN_LOGO, encodedStringLogo);
                } else {
                    params.put(TAG_CONCERN_LOGO, "noImage");
                }
                Log.d("whatAreThere", params.toString());
                return params;
            }
        };


        // Adding request to request queue
        SingletonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Request code 1 routes the result to the profile-picture branch of onActivityResult.
     */
    private void PickProfilePicture() {
        Intent gallaryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallaryIntent, 1);

    }

    private void PickConcernPicture() {
        Intent gallaryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallaryIntent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes decide which picture the chosen image becomes: 1 the profile picture, 2
        // the concern logo. Other codes are ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    Log.e("Galary  Image====", "" + selectedImageUri);
                    InputStream image_stream = null;
                    try {
                        image_stream = getContentResolver().openInputStream(selectedImageUri);
                        bitmap = BitmapFactory.decodeStream(image_stream);
                        // createScaledBitmap stretches the image to a 300x300 square whatever its
                        // aspect ratio. When decoding fails, bitmap is null and the previous
                        // scaled copy stays.
                        if (bitmap != null)
                            bitmapPropicCompressed = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
                        image_stream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The full bitmap is shown, not the scaled copy that gets uploaded.
                    profileImage.setImageBitmap(bitmap);
                }
                break;

            // Decodes the concern logo the same way, but nothing on screen is updated.
            case 2:
                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    Log.e("Galary  Image====", "" + selectedImageUri);
                    InputStream image_stream = null;
                    try {
                        image_stream = getContentResolver().openInputStream(selectedImageUri);
                        bitmapConcernLogo = BitmapFactory.decodeStream(image_stream);
                        if (bitmapConcernLogo != null)
                            bitmapConcernLogoCompressed = Bitmap.createScaledBitmap(bitmapConcernLogo, 300, 300, true);
                        image_stream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    private Bitmap resizeBitMapImage(String filePath, int targetWidth, int targetHeight) {
        Bitmap bitMapImage = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        bitMapImage = BitmapFactory.decodeFile(filePath, options);
        double sampleSize = 0;
        Boolean scaleByHeight = Math.abs(options.outHeight - targetHeight) >= Math.abs(options.outWidth - targetWidth);
        if (options.outHeight * options.outWidth * 2 >= 1638) {
            sampleSize = scaleByHeight ? options.outHeight / targetHeight : options.outWidth / targetWidth;
            sampleSize = (int) Math.pow(2d, Math.floor(Math.log(sampleSize) / Math.log(2d)));
        }
        options.inJustDecodeBounds = false;
        options.inTempStorage = new byte[128];
        while (true) {
            try {
                options.inSampleSize = (int) sampleSize;
                bitMapImage = BitmapFactory.decodeFile(filePath, options);
                break;
            } catch (Exception ex) {
                sampleSize = sampleSize * 2;
            }
        }
        return bitMapImage;

    }

    /**
     * Compresses the bitmap to JPEG and returns it Base64-encoded, also keeping the result in the
     * encodedString field.
     */
    private String getImageString(Bitmap bitmapPic) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // Quality 20 on the 0-100 scale keeps the upload small at the cost of detail.
        bitmapPic.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        // Base64.DEFAULT adds line breaks to the output, so the server receives the text with
        // newlines.
        encodedString = Base64.encodeToString(b, Base64.DEFAULT);

        return encodedString;

    }

    /**
     * The up arrow in the action bar closes this screen without saving, just as back does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads the stored record on a background thread and fills the form on the main thread. It
     * runs once per onCreate; the list tasks later use the strings it sets.
     */
    private class GetEmployeeDetail extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress bar
            pbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // With no stored value the key gives "", the parse below throws, and every field stays
            // null.
            SharedPreferences preferences = getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
            jsonStr = preferences.getString("ezComUsersInfo", "").trim();
            sCompanyId = preferences.getString("companyId", "").trim();
            employeeId = preferences.getString("memId", "").trim();

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    clientDetailsArray = jsonObj.getJSONArray(TAG_EMPLOYEE);
                    // oneObject now holds the stored record whatever its id, so a save writes back
                    // into this record.
                    oneObject = clientDetailsArray.getJSONObject(0);

                    // An absent key makes getString throw, leaving the remaining fields unread.
                    sId = oneObject.getString(TAG_USER_ID);
                    Log.e("SIDFORLOOP=", sId);
                    // Fields are filled only when the stored record's id_client equals the id
                    // stored under memId. Otherwise they stay as they were, which is null
                    // on a first load.
                    if (sId.equals(employeeId)) {
                        Log.e("ResponseFinal", oneObject.toString());

                        sName = oneObject.getString(TAG_EMPLOYEE_NAME);
                        sDesignation = oneObject.getString(TAG_DESIGNATION);
                        sDepartment = oneObject.getString(TAG_DEPARTMENT);
                        sHomePhone = oneObject.getString(TAG_HOME_PHONE);
                        sImagePath = oneObject.getString(TAG_IMAGE_PATH);
                        sDateOfBirth = oneObject.getString(TAG_DATE_OF_BIRTH);
                        sEmail = oneObject.getString(TAG_EMAIL);
                        sGender = oneObject.getString(TAG_GENDER);
                        sUrgentMobileNumber = oneObject.getString(TAG_URGENT_MOBILE_NUMBER);
                        sPersonalNumber = oneObject.getString(TAG_PERSONAL_NUMBER);
                        sConcern = oneObject.getString(TAG_CONCERN);
                        sBloodGroup = oneObject.getString(TAG_BLOOD_GROUP);
                        sOfficeTelephoneNumber = oneObject.getString(TAG_OFFICE_TELEPHONE_NUMBER);
                        sConcernLogoImagePath = oneObject.getString(TAG_CONCERN_LOGO);
                        sOfficeAddressID = oneObject.getString(TAG_OFFICE_ADDRESS_ID);
                        sHomeAddressID = oneObject.getString(TAG_HOME_ADDRESS_ID);
                        sHomeDistrict = oneObject.getString(TAG_HOME_DISTRICT);
                        // Constituency filtering therefore starts from the saved district before
                        // the user picks one.
                        districtSelection = sHomeDistrict;
                        sHomeThana = oneObject.getString(TAG_HOME_THANA);
                        sHomeAddress = oneObject.getString(TAG_HOME_ADDRESS);
                        sVarsityName = oneObject.getString(TAG_VARSITY_NAME);
                        sConstituncy = oneObject.getString(TAG_CONSTITUNCY);
                        sVarsitySession = oneObject.getString(TAG_VARSITY_SESSION);
                        // Kept so that a save without a new picture can restore this URL in the
                        // record.
                        sProfilepic = oneObject.getString(TAG_PROFILE_PIC);
                        sUnitName = oneObject.getString(TAG_UNIT_NAME);

                    }

                } catch (JSONException e) {
                    Log.e("ResponseFinalGet", e.toString());
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.d("ezComUsersInfo=", jsonStr);
            pbar.setVisibility(View.INVISIBLE);

            // Null values show as empty fields.
            etName.setText(sName);
            // Equality with one fixed organization name hides the unit and designation blocks, the
            // same effect as picking the last organization entry.
            if ("Awami League Supporter".equals(sConcern)) {
                unitLayout.setVisibility(View.GONE);
                designationLayout.setVisibility(View.GONE);
            }
            // Each spinner first gets a one-item adapter holding the saved value (empty when no
            // record was read), so the form shows it before the lists load; the list tasks
            // replace these adapters later.
            String arr[] = {sConcern == null ? "" : sConcern};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_spinner_dropdown_item, arr);
            organization.setAdapter(adapter);
            etDepartment.setText(sDepartment);
            String arrDesignation[] = {sDesignation == null ? "" : sDesignation};
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_spinner_dropdown_item, arrDesignation);
            designation.setAdapter(adapter1);
            etHomePhone.setText(sHomePhone);
            etPersonalPhoneNumber.setText(sPersonalNumber);
            etOfficeTelephoneNumber.setText(sOfficeTelephoneNumber);
            etEmail.setText(sEmail);
            etDateOfBirth.setText(sDateOfBirth);
            acGender.setText(sGender);
            acBloodGroup.setText(sBloodGroup);
            String arrHomeDistrict[] = {sHomeDistrict == null ? "" : sHomeDistrict};
            ArrayAdapter<String> arrHomeDistrictAdapter = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_spinner_dropdown_item, arrHomeDistrict);
            homeDistrict.setAdapter(arrHomeDistrictAdapter);
            String arrHomeThana[] = {sHomeThana == null ? "" : sHomeThana};
            ArrayAdapter<String> arrHomethanaAdapter = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_spinner_dropdown_item, arrHomeThana);
            homeThana.setAdapter(arrHomethanaAdapter);
            etHomeAddressDetail.setText(sHomeAddress);
            String arrConstituency[] = {sConstituncy == null ? "" : sConstituncy};
            ArrayAdapter<String> arrConstituencyAdapter = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_spinner_dropdown_item, arrConstituency);
            constituency.setAdapter(arrConstituencyAdapter);
            // Only paths longer than 40 characters are loaded, through the options built in
            // onCreate; otherwise the layout's default image stays.
            if (sImagePath != null && sImagePath.length() > 40) {
                imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(sImagePath, profileImage, options);
            }

        }

    }

    /**
     * Runs after onCreate and again each time the screen returns. A list already read is kept, so
     * each task runs only until it has obtained its JSON, and a failed offline read is retried on
     * the next resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Organization_String == null || Organization_String.length() == 0)
            new GetOrganizationInfoTask().execute();
        if (Designation_String == null || Designation_String.length() == 0)
            new GetDesignationInfoTask().execute();
        if (District_Thana_String == null || District_Thana_String.length() == 0)
            new GetDistrictInfoTask().execute();
        if (Constituency_String == null || Constituency_String.length() == 0)
            new GetConstiInfoTask().execute();
    }

    //download organization info, or read it from the cache when offline
    private class GetOrganizationInfoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Connectivity is checked when the task runs, not when it was queued.
            ConnectionDetector cd = new ConnectionDetector(MemberDetailEdit.this);
            if (!cd.isConnectingToInternet()) {
                try {
                    // Offline, the list comes from the file that the last online run wrote. With
                    // no such file the IOException is caught, Organization_String stays null, and
                    // onPostExecute does nothing.
                    ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(new File(getCacheDir(),
                            "") + "organizationCache.srl")));
                    Organization_String = (String) ois.readObject();
                    ois.close();

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                // IdClient and IdCompany are sent as query parameters of a POST with no body.
                HttpClient httpClient = new DefaultHttpClient();
                SharedPreferences preferences = getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
                // IdClient comes from the "memId" preference and IdCompany from "companyId"; each
                // falls back to a fixed default when its key is missing.
                String urlFinal = PublicVariableLink.urlLinkRecharge + "getOrganizationList.php?IdClient=";

                urlFinal += preferences.getString("memId", "5");
                urlFinal += "&IdCompany=";
                urlFinal += preferences.getString("companyId", "3");

                HttpPost httpPost = new HttpPost(urlFinal);
                Log.e("debugOrg", urlFinal);
                try {

                    HttpResponse httpResp = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResp.getEntity();
                    // A network exception returns at once, so the write below only stores a
                    // value just received.
                    Organization_String = EntityUtils.toString(httpEntity).trim();
                } catch (ClientProtocolException cpe) {
                    return null;
                } catch (IOException ioe) {
                    return null;
                }
                // Each successful fetch overwrites the cache file, so the offline copy is the last
                // list received.
                try {
                    ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "")
                            + "organizationCache.srl"));
                    out.writeObject(Organization_String);
                    out.close();

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The string is null when both the network and the cache failed; the spinner then
            // keeps its saved-value placeholder and stays disabled.
            if (Organization_String != null) {
                JSONObject jsonObj = null;
                JSONArray jsonArray = null;
                JSONArray jsonArray1 = null;
                List<String> organizationNames = new ArrayList<String>();

                try {
                    jsonObj = new JSONObject(Organization_String);
                    jsonArray = jsonObj.getJSONArray("orgListInfo");

                    JSONObject oneObject = jsonArray.getJSONObject(0);
                    String dataError = oneObject.getString("dataError");
                    // A status other than "NO" leaves the method before the adapter is replaced,
                    // so the spinner stays disabled.
                    if (!dataError.equals("NO")) {
                        return;
                    }
                    jsonArray1 = oneObject.getJSONArray("contentData");
                    organizationNames.add("Choose Organization");
                    for (int i = 0; i <= jsonArray1.length(); i++) {
                        oneObject = jsonArray1.getJSONObject(i);

                        // organizationIndex is the entry's position in contentData, before the
                        // "Choose Organization" header is counted.
                        if (oneObject.getString("organizationName").equals(sConcern)) {
                            organizationIndex = i;
                        }
                        organizationNames.add(oneObject.getString("organizationName"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String arr[] = new String[organizationNames.size()];
                organizationNames.toArray(arr);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_spinner_dropdown_item, arr);
                organization.setAdapter(adapter);
                // Example: organizations P, Q and R with sConcern equal to R give index 2, so
                // position 3 is selected after the header.
                organization.setSelection(organizationIndex + 1);
                organization.setEnabled(true);
            }

        }


    }


    //download designation info, or read it from the cache when offline
    private class GetDesignationInfoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Designation uses the same cache-or-network pattern as organizations, with its own
            // file.
            ConnectionDetector cd = new ConnectionDetector(MemberDetailEdit.this);
            if (!cd.isConnectingToInternet()) {
                try {
                    ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(new File(getCacheDir(),
                            "") + "designationCache.srl")));
                    Designation_String = (String) ois.readObject();
                    ois.close();

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                HttpClient httpClient = new DefaultHttpClient();

                // Unlike the organization and constituency requests, this one sends no member or
                // company id.
                HttpPost httpPost = new HttpPost(PublicVariableLink.urlLinkRecharge + "getDesignationInfo.php");
                try {

                    HttpResponse httpResp = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResp.getEntity();
                    Designation_String = EntityUtils.toString(httpEntity).trim();
                } catch (ClientProtocolException cpe) {
                    return null;
                } catch (IOException ioe) {
                    return null;
                }
                try {
                    ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "")
                            + "designationCache.srl"));
                    out.writeObject(Designation_String);
                    out.close();

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The designation list arrives as a plain array, with no dataError status to check.
            if (Designation_String != null) {
                JSONObject jsonObj = null;
                JSONArray jsonArray = null;
                List<String> designationNames = new ArrayList<String>();

                try {
                    jsonObj = new JSONObject(Designation_String);
                    jsonArray = jsonObj.getJSONArray("designationInfo");

                    JSONObject oneObject;
                    designationNames.add("Choose Designation");
                    for (int i = 0; i <= jsonArray.length(); i++) {
                        oneObject = jsonArray.getJSONObject(i);

                        if (oneObject.getString("designationName").equals(sDesignation)) {
                            designationIndex = i;
                        }
                        designationNames.add(oneObject.getString("designationName"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Added after the try block, so "Other Designation" is always last, even if
                // parsing stopped partway.
                designationNames.add("Other Designation");
                String arr[] = new String[designationNames.size()];
                designationNames.toArray(arr);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_spinner_dropdown_item, arr);
                designation.setAdapter(adapter);
                // A saved designation not in the list selects "Other Designation" and puts the
                // saved text in the free field, so saving without changes sends the same value.
                if (designationIndex == -1) {
                    designation.setSelection(designationNames.size() - 1);
                    othersDesignation.setVisibility(View.VISIBLE);
                    othersDesignation.setText(sDesignation);
                } else {
                    // A found designation sits one past its array index because of the header.
                    designation.setSelection(designationIndex + 1);
                }
                designation.setEnabled(true);
            }

        }
    }

    //download district and thana info, or read it from the cache when offline
    private class GetDistrictInfoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Districts and their thanas come as one JSON document, cached as one file.
            ConnectionDetector cd = new ConnectionDetector(MemberDetailEdit.this);
            if (!cd.isConnectingToInternet()) {
                try {
                    ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(new File(getCacheDir(),
                            "") + "districtThanaCache.srl")));
                    District_Thana_String = (String) ois.readObject();
                    ois.close();

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(PublicVariableLink.urlLinkRecharge + DistrictInfoUrl);
                Log.e("solveDistrict",PublicVariableLink.urlLinkRecharge + DistrictInfoUrl);
                try {

                    // The HTTP response and entity go into the shared fields declared above.
                    response = httpClient.execute(httpPost);
                    entity = response.getEntity();
                    District_Thana_String = EntityUtils.toString(entity).trim();
                } catch (ClientProtocolException cpe) {
                    return null;
                } catch (IOException ioe) {
                    return null;
                }
                try {
                    ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "")
                            + "districtThanaCache.srl"));
                    out.writeObject(District_Thana_String);
                    out.close();

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.e("solveDistrict",District_Thana_String);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If no list was read, the district spinner keeps the placeholder and stays disabled,
            // so the thana and constituency lists are never rebuilt.
            if (District_Thana_String != null) {
                JSONObject jsonObj = null;
                JSONArray jsonArray = null;

                List<String> districtNames = new ArrayList<String>();

                try {
                    jsonObj = new JSONObject(District_Thana_String);
                    jsonArray = jsonObj.getJSONArray(Tag_Dis_Thana_info);
                    JSONObject oneObject;
                    // The header at position 0 is what makes the district listener subtract one
                    // when it indexes this same array.
                    districtNames.add("District");
                    for (int i = 0; i <= jsonArray.length(); i++) {
                        oneObject = jsonArray.getJSONObject(i);
                        districtNames.add(oneObject.getString("districtName"));

                        if (sHomeDistrict == null) {
                            Log.e("masterEdit", "null");
                        } else {
                            Log.e("masterEdit", sHomeDistrict);
                        }
                        // The match is against the saved district, so the spinner opens on it when
                        // the server still lists it.
                        if (oneObject.getString("districtName").equals(sHomeDistrict)) {
                            homeDistrictIndex = i;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String arr[] = new String[districtNames.size()];
                districtNames.toArray(arr);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_spinner_dropdown_item, arr);
                homeDistrict.setAdapter(adapter);
                homeDistrict.setEnabled(true);
                // This selection fires the district listener, which builds the thana and
                // constituency lists for that district; at position 0 the listener changes
                // nothing.
                homeDistrict.setSelection(homeDistrictIndex + 1);
            }

        }
    }




    //download constituency info, or read it from the cache when offline
    private class GetConstiInfoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Constituencies use the same cache-or-network pattern, with their own file.
            ConnectionDetector cd = new ConnectionDetector(MemberDetailEdit.this);
            if (!cd.isConnectingToInternet()) {
                try {
                    ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(new File(getCacheDir(),
                            "") + "constituencyCache.srl")));
                    Constituency_String = (String) ois.readObject();
                    ois.close();

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("ConsDebug", "internet");
                HttpClient httpClient = new DefaultHttpClient();
                SharedPreferences preferences = getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
                // The same id query as the organization request, with the same fallback values.
                String urlFinal = PublicVariableLink.urlLinkRecharge + "getConstituencyList.php?IdClient=";

                urlFinal += preferences.getString("memId", "5");
                urlFinal += "&IdCompany=";
                urlFinal += preferences.getString("companyId", "3");
                Log.e("ConsDebug", urlFinal);
                HttpPost httpPost = new HttpPost(urlFinal);
                try {

                    HttpResponse httpResp = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResp.getEntity();
                    Constituency_String = EntityUtils.toString(httpEntity).trim();
                } catch (ClientProtocolException cpe) {
                    return null;
                } catch (IOException ioe) {
                    return null;
                }
                Log.e("ConsDebug",Constituency_String);
                try {
                    ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "")
                            + "constituencyCache.srl"));
                    out.writeObject(Constituency_String);
                    out.close();

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the string is null or the status is not "NO", the constituency spinner stays
            // disabled until the district listener builds it.
            if (Constituency_String != null) {
                JSONObject jsonObj = null;
                JSONArray jsonArray2 = null;
                List<String> constituencyNames = new ArrayList<String>();

                try {
                    jsonObj = new JSONObject(Constituency_String);
                    jsonArray2 = jsonObj.getJSONArray("constituencyListInfo");
                    JSONObject oneObject = jsonArray2.getJSONObject(0);
                    String dataError = oneObject.getString("dataError");
                    if (!dataError.equals("NO")) {
                        return;
                    }
                    jsonArray2 = oneObject.getJSONArray("contentData");
                    constituencyNames.add("Choose Constituency");
                    int constituencyCount = 0;
                    for (int i = 0; i <= jsonArray2.length(); i++) {
                        oneObject = jsonArray2.getJSONObject(i);
                        String districtName = oneObject.getString("districtName");
                        // This first list is filtered by the saved district. Picking another
                        // district rebuilds it through the listener, which filters by
                        // districtSelection.
                        if (districtName.equals(sHomeDistrict)) {

                            if (oneObject.getString("constituencyName").equals(sConstituncy)) {
                                constituencyIndex = constituencyCount;
                            }
                            constituencyNames.add(oneObject.getString("constituencyName"));
                            constituencyCount++;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String arrConstituency[] = new String[constituencyNames.size()];
                constituencyNames.toArray(arrConstituency);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(MemberDetailEdit.this, android.R.layout.simple_spinner_dropdown_item,arrConstituency);

                constituency.setAdapter(adapter);
                // constituencyIndex counts within the filtered list, so +1 skips only the "Choose
                // Constituency" header.
                constituency.setSelection(constituencyIndex+1);
                constituency.setEnabled(true);
            }

        }


    }

}
