/*
 * Shows one member's profile, either as a plain profile or as a pending membership request that
 * the signed-in user can approve. onCreate reads the member id from the intent, binds the views
 * and hands the id to a MemberDetailPresenter. The presenter returns the model through
 * updateDetails, which fills the views, wires the call, SMS and email buttons and sizes the two
 * lists. In approval mode, updateDetails sets requestPending and requestId and rebuilds the menu,
 * and the approve item posts the request id through Volley. A nested AsyncTask picks a profile
 * JSON source from shared preferences or a server call and scans it for the current employee id.
 */
package com.belrania.iebapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;
import com.belrania.Utility.enums;
import com.belrania.Utility.utils;
import com.belrania.adapter.MemberDetailsListBaseAdapter;
import com.belrania.iebapp.presenter.MemberDetailPresenter;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's View, so the presenter delivers the loaded model by calling
 * updateDetails on this activity.
 */
public class MemberDetail extends AppCompatActivity
        implements MemberDetailPresenter.View<com.belrania.iebapp.model.MemberDetail> {

    ConnectionDetector cd;
    /**
     * Set to true when the launching intent carries any "postOwnerClick" extra; only
     * GetEmployeeDetail reads it, to pick the logged-in user's JSON.
     */
    Boolean postOwnerProfile = false;
    Boolean isInternetConnected = false;
    PreferenceManager preferenceManager;
    /**
     * True when the intent carries REQUEST_MEMBER_ID, which puts the screen in approval mode;
     * onCreate clears it when it falls back to MEMBER_ID.
     */
    boolean requestedProfile = true;
    EditText popupSms;
    private Button bSendSms;
    TextView vEmail, vConcern, tvMemberName, tvAddress, tvNationality,
            tvBloodGroup, tvIEBMemberID, tvMembershipType, tvMobileNo, tvDateOfBirth, tvGender;
    private Dialog dialog;
    Menu menu;
    /**
     * Set from the model's request status in updateDetails and read by onCreateOptionsMenu to
     * decide whether approve and decline are shown.
     */
    boolean requestPending;
    private TextView tvLifeMember2;
    HttpResponse response;
    HttpEntity entity;
    String responseText;
    /**
     * Set to 1 when the SMS button is tapped; the dialog's send button opens the SMS app only when
     * it is 1.
     */
    private int count = 0;
    private ProgressBar pbar;
    private ImageView ivProfileImage, ivLifeMember;
    private LinearLayout llLifeTimeMember;
    private ImageView btnSMS;
    private ImageView btnCall, btnEmail;
    ImageLoaderConfiguration config;
    DisplayImageOptions options;
    private ImageLoader imageLoader;
    private String userId;
    private List<com.belrania.iebapp.model.MemberDetail.Education> educationList;
    private LinearLayout llAcademicCareer;
    private ListView lvAcademicCareer;
    MemberDetailsListBaseAdapter educationListAdapter;
    private List<com.belrania.iebapp.model.MemberDetail.Profession> professionList;
    private ListView lvProfessional;
    MemberDetailsListBaseAdapter professionListAdapter;
    private String sId, sUserId;
    private int memberId;
    private String employeeId;
    private JSONArray clientDetailsArray = null;
    private String jsonStr;
    /**
     * Request id taken from the model in approval mode and sent as appRequestId; on success it is
     * also copied to ApprovalList.
     */
    private String requestId;
    /**
     * Non-null while an approval POST is in flight; aproveRequest uses it to block a second
     * submit, and both Volley listeners and onStop reset it.
     */
    StringRequest approveRequest;

    SharedPreferences sharedpreferences;
    LinearLayout container_profile;
    private ProgressBar mProgressBar;
    private MemberDetailPresenter memberDetailPresenter;

    /**
     * Set only by GetEmployeeDetail when the viewed profile is the user's own.
     */
    boolean profileEditOption = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Extras can be null when the activity is started without any, so the check guards the key
        // lookup.
        Bundle b = getIntent().getExtras();

        if (b != null) {

            String s = b.getString("postOwnerClick");

            if (s != null) {

                postOwnerProfile = true;
            }
        }


        Intent intent = getIntent();
        // -1 marks an absent request id. For example, REQUEST_MEMBER_ID=12 keeps memberId 12 in
        // approval mode, while an intent without it reads MEMBER_ID and leaves approval mode off.
        memberId = intent.getIntExtra(IntentKey.REQUEST_MEMBER_ID.getKey(), -1);

        if (memberId < 0) {
            memberId = intent.getIntExtra(IntentKey.MEMBER_ID.getKey(), 46333);
            requestedProfile = false;
            Log.d("UIU-0987", "" + memberId);
        }

        Log.d("UIU", Integer.toString(memberId));


        setContentView(R.layout.member_detail);

        container_profile = findViewById(R.id.container_profile);
        // The profile stays hidden until updateDetails receives a non-null model, so a null result
        // leaves only the progress bar visible.
        container_profile.setVisibility(View.GONE);

        //for check visible or not of progressBar
        mProgressBar = findViewById(R.id.progressBar);

        // The presenter gets the id and mode now, but it is asked for data only at the end of
        // onCreate, after every view, list, adapter and dialog that updateDetails writes to has
        // been bound.
        memberDetailPresenter = new MemberDetailPresenter(this, memberId, requestedProfile);


        llLifeTimeMember = (LinearLayout) findViewById(R.id.llLifeTimeMember);
        ivProfileImage = (ImageView) findViewById(R.id.ivProfilePhoto);
        ivLifeMember = (ImageView) findViewById(R.id.ivLifeMember);
        tvLifeMember2 = (TextView) findViewById(R.id.tvLifeMember2);

        tvMembershipType = (TextView) findViewById(R.id.tvDegree);
        tvIEBMemberID = (TextView) findViewById(R.id.tvMedical);
        btnSMS = (ImageView) findViewById(R.id.btnSMS);
        btnCall = (ImageView) findViewById(R.id.btnCall);
        btnEmail = (ImageView) findViewById(R.id.btnEmail);
        tvMemberName = (TextView) findViewById(R.id.tvName);

        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvMobileNo = (TextView) findViewById(R.id.tvMobileNo);
        tvNationality = (TextView) findViewById(R.id.tvNationality);
        tvBloodGroup = (TextView) findViewById(R.id.tvBloodGroup);
        tvDateOfBirth = (TextView) findViewById(R.id.tvDateOfBirth);
        tvGender = (TextView) findViewById(R.id.tvGender);

        llAcademicCareer = (LinearLayout) findViewById(R.id.llAcademicCareer);
        lvAcademicCareer = (ListView) findViewById(R.id.lvAcademicCareer);
        educationList = new ArrayList<>();
        // updateDetails appends to this same educationList and then notifies this adapter, so the
        // list object must not be replaced.
        educationListAdapter = new MemberDetailsListBaseAdapter(MemberDetail.this, R.layout.upgrade_list_item, educationList);
        lvAcademicCareer.setAdapter(educationListAdapter);

        lvProfessional = (ListView) findViewById(R.id.lvProfessional);
        professionList = new ArrayList<>();
        professionListAdapter = new MemberDetailsListBaseAdapter(MemberDetail.this, R.layout.upgrade_list_item, professionList);
        lvProfessional.setAdapter(professionListAdapter);

        //connection Detection
        cd = new ConnectionDetector(this);
        isInternetConnected = cd.isConnectingToInternet();

        //popup Sms send
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A single SMS dialog is built here and reused; the SMS button only shows it, and the send
        // button cancels it.
        dialog = new Dialog(MemberDetail.this);
        dialog.setContentView(R.layout.popup_sms);
        popupSms = (EditText) dialog.findViewById(R.id.popupSms);
        bSendSms = (Button) dialog.findViewById(R.id.sendSms);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // UNIVERSAL IMAGE LOADER SETUP

        options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // Caps the disk cache size at 480 by 320 and runs up to ten loader threads, with the
        // display options above as defaults; the config takes effect on the shared ImageLoader
        // instance below.
        config = new ImageLoaderConfiguration.Builder(this)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(options)
                .diskCacheExtraOptions(480, 320, null).threadPoolSize(10)
                .build();

        ImageLoader.getInstance().init(config);
        // preferenceManager is assigned after this call; it is read only when approval parameters
        // are built, which needs a menu tap later.
        memberDetailPresenter.updateDetailsView();

        preferenceManager = new PreferenceManager(this);
    }

    /**
     * Makes a ListView as tall as all of its rows so every row shows at once. Each row is measured
     * with an unspecified measure spec and the heights are summed, then a divider is added between
     * each pair of rows. For example, three rows of 40 px with a 2 px divider give 120 + 2 × 2 =
     * 124 px. It must run after the adapter has been notified, or the old row count is measured.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        Log.d("UIU-965", "" + listAdapter.getCount());
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Called by the presenter with the loaded member; on null nothing changes, so the profile
     * stays hidden and the progress bar keeps spinning.
     */
    @Override
    public void updateDetails(com.belrania.iebapp.model.MemberDetail memberDetail) {

        if (memberDetail != null) {

            container_profile.setVisibility(View.VISIBLE);


            // Approval mode retitles the screen and records the request state; the plain profile
            // mode uses the member's name as the title instead.
            if (requestedProfile) {

                requestId = memberDetail.getRequestId();
                getSupportActionBar().setTitle("Membership Approval");
                // onCreateOptionsMenu shows approve and decline for a pending request
                requestPending = memberDetail.getRequestStatus().equals("0");
                // Makes the framework call onCreateOptionsMenu again, so the requestPending value
                // just set decides the approve and decline items.
                invalidateOptionsMenu();

                tvIEBMemberID.setText("" + (memberDetail.getMemberId() != null ? memberDetail.getMemberId() : ""));
            } else {
                getSupportActionBar().setTitle(memberDetail.getName().trim());


                // "Member" is labelled "Life Member" and "Fellow" is labelled "Life Fellow"; any
                // other type name leaves the label as laid out.
                if (memberDetail.getMemberTypeName().equals("Member")) {

                    tvLifeMember2.setText("Life Member");
                } else if (memberDetail.getMemberTypeName().equals("Fellow")) {

                    tvLifeMember2.setText("Life Fellow");
                }


                // For these two ids, the member id is blanked and both the contact buttons row and
                // the details scroll view are hidden.
                if (memberDetail.getId().equals("100146") || memberDetail.getId().equals("100148")) {
                    tvIEBMemberID.setText("");

                    findViewById(R.id.rlContactsOptions).setVisibility(View.GONE);
                    findViewById(R.id.svMemberDetails).setVisibility(View.GONE);

                } else {
                    tvIEBMemberID.setText("" + (memberDetail.getMemberId() != null ? memberDetail.getMemberId() : ""));
                }
            }

            tvMembershipType.setText("" + (memberDetail.getMemberTypeName() != null ? memberDetail.getMemberTypeName() : ""));


            tvAddress.setText(memberDetail.getAddress());


            // The number is shown only when phone1View is "1", but the call and SMS buttons below
            // use getMobile() either way.
            if (memberDetail.getPhone1View() != null && memberDetail.getPhone1View().equals("1")) {
                tvMobileNo.setText(memberDetail.getMobile());
            }

            // A life status of "1" shows this row here and the life member icon further down; any
            // other value leaves both as laid out.
            if (memberDetail.getMemberLifeStatus().equals("1")) {
                llLifeTimeMember.setVisibility(View.VISIBLE);
            }


            tvNationality.setText(memberDetail.getNationality());
            tvBloodGroup.setText(memberDetail.getBloodGroup());
            tvDateOfBirth.setText(memberDetail.getDateOfBirth());
            tvGender.setText(memberDetail.getGender());

            if (memberDetail.getMemberLifeStatus().equals("1")) {
                ivLifeMember.setVisibility(View.VISIBLE);
            }

            tvMemberName.setText(memberDetail.getName());

            // Each listener captures this memberDetail, so after a later updateDetails call the
            // buttons use the newest model.
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ACTION_DIAL opens the dialer with the number filled in and needs no call
                    // permission, because the user still has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + memberDetail.getMobile()));
                    startActivity(intent);
                }
            });

            btnSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    count = 1;
                    dialog.setTitle("Send SMS");
                    dialog.show();
                }
            });
            // Reads the typed text and opens the default SMS app addressed to the member with that
            // text as the body; the dialog is cancelled whether or not an SMS intent was started.
            bSendSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sms = popupSms.getText().toString();
                    SmsManager sm = SmsManager.getDefault();

                    if (count == 1) {
                        Uri uri = Uri.parse("smsto:"+memberDetail.getMobile());
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        it.putExtra("sms_body", sms);
                        startActivity(it);
                    }
                    dialog.cancel();
                }
            });

            btnEmail.setOnClickListener(new View.OnClickListener() {


                public void onClick(View arg0) {

                    // An empty address or the literal text "null" counts as no email and shows a
                    // toast instead of the chooser.
                    if (memberDetail.getEmail().length() != 0 && !memberDetail.getEmail().equals("null")) {
                        Intent mailIntent = new Intent(Intent.ACTION_SEND);
                        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{memberDetail.getEmail()});
                        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        mailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        mailIntent.setType("message/*");

                        MemberDetail.this.startActivity(Intent.createChooser(mailIntent,
                                "Choose an email provider :"));
                    } else {
                        Toast.makeText(getApplicationContext(), "No Email Address given", Toast.LENGTH_LONG).show();
                    }

                }

            });

            Picasso.with(getApplicationContext()).load(memberDetail.getPicture()).into(ivProfileImage);

            // Rows are appended, not replacing old ones, so each call to updateDetails adds its
            // rows after any already in the lists.
            educationList.addAll(memberDetail.getEducationsList());
            educationListAdapter.notifyDataSetChanged();

            professionList.addAll(memberDetail.getProfessionList());
            professionListAdapter.notifyDataSetChanged();

            // Sized after both notifyDataSetChanged calls so the measured row count matches the
            // new data.
            MemberDetail.setListViewHeightBasedOnChildren(lvProfessional);
            MemberDetail.setListViewHeightBasedOnChildren(lvAcademicCareer);

            mProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Entry point for the approve menu item: it needs a live connection, and while approveRequest
     * is non-null a second tap only shows a wait message instead of posting again.
     */
    public void aproveRequest() {
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            if (approveRequest != null) {
                utils.showSnackBar(MemberDetail.this, this, "Work on progress...Please Wait", enums.MessageType.Neutral);

            } else {
                hitRequestApprove();
            }
        } else {
            utils.showSnackBar(MemberDetail.this, this, "Please Connect to Internet", enums.MessageType.Negative);
        }
    }

    private void hitRequestApprove() {

        // Approval goes as a form POST to approveRequest.jsp on the recharge base URL.
        String requestUrl = PublicVariableLink.urlLinkRecharge + "approveRequest.jsp";
        // Volley delivers both listeners on the main thread, so they can update the menu and show
        // snack bars directly.
        approveRequest = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                String strResponse = result;

                Log.e("ResponseFinal=", strResponse);

                if (strResponse != null) {

                    processApproveResponse(strResponse);

                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }

                // Cleared after the response is handled so the next approve tap can send a new
                // request.
                approveRequest = null;

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("ResponseError=", "" + error);

                // Cleared on a network or server error too; otherwise the in-flight guard would
                // block every later approve tap.
                approveRequest = null;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("key", preferenceManager.getKey());
                params.put("memberId", preferenceManager.getMemberId());
                params.put("password", preferenceManager.getPassword());
                params.put("appRequestId", requestId);


                return params;
            }
        };
        // Queued on the app's shared Volley queue; the field keeps the request so onStop can
        // cancel it.
        SingletonVolley.getInstance(MemberDetail.this).addToRequestQueue(approveRequest);

    }

    /**
     * Parses the server's JSON reply. ResponseText, ResponseCode and ResponseData must all be
     * present, or a JSONException shows the read error snack bar. Code "1" means success, and any
     * other code shows the server's ResponseText.
     */
    private void processApproveResponse(String strResponse) {
        try {
            JSONObject jobj = new JSONObject(strResponse);

            String ResponseText = jobj.getString("ResponseText").trim();
            String ResponseCode = jobj.getString("ResponseCode").trim();
            String ResponseData = jobj.getString("ResponseData").trim();

            if (ResponseCode.equals("1")) {
                // Publishes the approved id through a static field on ApprovalList, then hides
                // approve and decline so the same request cannot be sent twice; this needs menu to
                // have been stored by onCreateOptionsMenu.
                ApprovalList.approvedMemberId = requestId;
                menu.findItem(R.id.approve).setVisible(false);
                menu.findItem(R.id.decline).setVisible(false);
                utils.showSnackBar(MemberDetail.this, this, "Member Request approval is successful", enums.MessageType.Positive);

            } else {
                utils.showSnackBar(MemberDetail.this, this, ResponseText, enums.MessageType.Negative);
            }

        } catch (JSONException je) {

            je.printStackTrace();
            Log.e("ResponseFinal=", je.toString());
            utils.showSnackBar(MemberDetail.this, this, "Could not read the approval response", enums.MessageType.Negative);

        }
    }

    /**
     * Runs each time the menu is built or invalidated, so the approve and decline items follow the
     * latest requestPending value.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_edit, menu);
        // Kept so processApproveResponse can hide items later.
        this.menu = menu;
        if (requestPending) {
            // Forced into the toolbar as actions only while the request is pending; otherwise they
            // keep the visibility set in the menu resource.
            menu.findItem(R.id.approve).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(R.id.decline).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancelling a Volley request stops its listeners from running, so the guard field has to be
     * cleared here as well.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (approveRequest != null) {
            approveRequest.cancel();
            approveRequest = null;
        }
    }

    /**
     * Approve starts the submit path, decline consumes the tap, edit opens MemberDetailEdit, and
     * the toolbar up arrow behaves like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.approve: {

                aproveRequest();

                return true;
            }

            case R.id.decline: {

                return true;
            }


            case R.id.menuEdit:

                Intent i = new Intent(MemberDetail.this, MemberDetailEdit.class);
                startActivity(i);

                return true;

            case android.R.id.home:

                onBackPressed();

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
     * Background task that picks a profile JSON string from one of three sources and then scans
     * its entries for the current employee id.
     */
    private class GetEmployeeDetail extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The employee id and the logged-in user id both come from the shared storage file,
            // trimmed, with "" when absent.
            SharedPreferences sharedpreferences = getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
            employeeId = sharedpreferences.getString("lvEmployeeId", "").trim();


            sUserId = sharedpreferences.getString("userId", "").trim();

            //for get intent value
            if (postOwnerProfile) {

                jsonStr = sharedpreferences.getString(PreferenceManager.PreferenceKey.LOGGED_IN_USER_JSON.getKey(), "").trim();
                Log.e("ownerCLick", "general profile");
                Log.e("ownerCLick", employeeId + jsonStr);
            } else {


                if (!employeeId.equals(sUserId)) {
                    jsonStr = sharedpreferences.getString("loadedContactData", "").trim();


                    Log.e("ownerCLick", "not general profile");

                } else {

                    profileEditOption = true;
                    menu.findItem(R.id.menuEdit).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    invalidateOptionsMenu();

                    HttpClient httpClient = new DefaultHttpClient();
                    // The client id, company id and verify code go in the query string, and only
                    // the verify code is URI-encoded.
                    HttpPost httpPost = new HttpPost(PublicVariableLink.urlLinkRecharge + "getClientVerificationInfo.php?IdClient=" + sUserId + "&IdCompany=" + sharedpreferences.getString("companyId", "3") + "&verifyCode=" + Uri.encode(sharedpreferences.getString("verifyCode", "1424")));

                    // on a failed request the cached data is used and nothing is stored
                    boolean requestFailed = false;
                    try {
                        response = httpClient.execute(httpPost);
                        entity = response.getEntity();
                        responseText = EntityUtils.toString(entity).trim();

                    } catch (Exception e) {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        jsonStr = sharedpreferences.getString("ezComUsersInfo", "");
                        requestFailed = true;
                    } finally {
                        // A successful response becomes jsonStr and is saved under
                        // "ezComUsersInfo", the same key the catch block reads, so a later failed
                        // request falls back to this response.
                        if (!requestFailed) {
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            jsonStr = responseText;
                            editor.putString("ezComUsersInfo", responseText);
                            editor.apply();
                        }
                    }


                }


                Log.e("errorFind", jsonStr);
            }


            // The post owner branch reads the "clientDetailsInfo" array, and the other branches
            // read a different key.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    if (postOwnerProfile) {

                        clientDetailsArray = jsonObj.getJSONArray("clientDetailsInfo");
                    } else {

                        clientDetailsArray = jsonObj.getJSONArray("");
                    }


                    // Each entry's id is compared with employeeId, and a matching entry is only
                    // printed to standard output.
                    for (int i = 0; i < clientDetailsArray.length(); i++) {

                        JSONObject object = clientDetailsArray.getJSONObject(i);

                        sId = object.getString("");

                        if (sId.equals(employeeId)) {
                            System.out.println("debugContact " + object.toString() + " " + employeeId);


                        }
                    }
                } catch (JSONException je) {

                    je.printStackTrace();
                    Log.e("sEmployeeIdEdit=", je.toString());
                    System.out.println("debugContact " + je.toString());

                } catch (Exception e) {

                    String exceptionError = e.getMessage();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


        }
    }


}
