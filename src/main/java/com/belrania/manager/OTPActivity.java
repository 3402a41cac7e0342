/*
 * Runs the one-time-code step of sign-in: it takes a code typed by the user or read from an
 * incoming SMS, posts it through OTPPostPresenter, and on success logs in against the server's
 * login endpoint with the data returned. Two SMS paths feed onOtpReceived: SmsVerifyCatcher,
 * started and stopped in onStart and onStop, and the SMS Retriever API, whose broadcasts reach
 * mySMSBroadCastReceiver while the activity is resumed. updateView receives the presenter's answer
 * and calls LoginTask, whose Volley response handler writes the member profile to shared
 * preferences, subscribes to the member's notification topics and opens UpdatePasswordPage.
 */
package com.belrania.manager;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.stfalcon.smsverifycatcher.OnSmsCatchListener;
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.UpdatePasswordPage;
import com.belrania.iebapp.model.OTP;
import com.belrania.iebapp.presenter.OTPPostPresenter;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This is the OTP Activity, which takes the OTP code as input and sends it to the server. If that succeeds, the user is logged in,
 * user data is stored in Shared Preferences and used throughout the app.
 * The user is signed in to Firebase anonymously.
 * It also subscribes to all firebase notification topics according to user's topic permissions from server.
 *
 * */

public class OTPActivity extends AppCompatActivity implements OTPPostPresenter.View, GoogleApiClient.ConnectionCallbacks, GetOtpInterface, GoogleApiClient.OnConnectionFailedListener {

    private TextView tvSignIn, tvSignUp;
    private String phoneNumber;
    private TextView tvOTPNumberMessage, tvFailure;
    private ProgressBar pbProgress;
    private Button btnOTP;
    /**
     * Starts as true in onCreate and becomes false only when the previous-activity extra equals
     * PREVIOUS_ACTIVITY_FORGOT_PASS.
     */
    private boolean isPrevActivitySignUp;
    private OTPPostPresenter otpPostPresenter;
    /**
     * Intent extra keys and values that callers use to pass the phone number and to say which
     * screen opened this one.
     */
    public static final String OTP_PHONE_NUMBER_KEY = "otp",
            PREVIOUS_ACTIVITY_KEY = "prevActivity",
            PREVIOUS_ACTIVITY_FORGOT_PASS = "forgotPass",
            PREVIOUS_ACTIVITY_SIGNUP = "signup";
    private EditText etOTP;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 0x0001;

    //this is private values which stores values after getting response from server after successful post of pin
    private String memberCenterId, memberGender, memberBloodGroup, memberPicture, memberName, memberEmail, memberDivisionShortName,
            memberDivisionId, memberCenterName, memberPhone1, memberPhone2, memberTypeName, memberTypeId, memberDivisionFullName,
            memberMobile, memId, memberId, memberAddressJson, memberEducationJson, sTopics;
    /**
     * Filled from the login response; sResponseCode is reset to null before each parse, so a reply
     * that fails to parse shows "Server is not responding!".
     */
    private String sResponseText, sResponseCode;

    private SharedPreferences sharedpreferences;

    private SmsVerifyCatcher smsVerifyCatcher;

    /**
     * Built in onCreate with the Credentials API; getHintPhoneNumber needs it to create the
     * phone-number picker intent.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Request code passed to startIntentSenderForResult for the phone-number hint picker.
     */
    private int RESOLVE_HINT = 2;
    /**
     * Receives SMS_RETRIEVED broadcasts; it is registered in onResume, unregistered in onPause,
     * and is given this activity as its GetOtpInterface listener.
     */
    MySMSBroadCastReceiver mySMSBroadCastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        // The receiver is created before anything sets a listener on it or registers it.
        mySMSBroadCastReceiver = new MySMSBroadCastReceiver();
        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle and sends connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).enableAutoManage(this, this).addApi(Auth.CREDENTIALS_API).build();

        //Getting the animation for spin
        ImageView imageView = findViewById(R.id.view_pagerRes);
        imageView.setBackgroundResource(R.drawable.spin_animation);
        // The cast needs the ImageView's drawable to be an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getDrawable();
        frameAnimation.start();

        isPrevActivitySignUp = true;

        // Getting the instances
        btnOTP = findViewById(R.id.btnOTP);
        etOTP = findViewById(R.id.etOTP);
        pbProgress = findViewById(R.id.pbProgress);
        tvFailure = findViewById(R.id.tvFailure);
        tvOTPNumberMessage = findViewById(R.id.tvOTPNumberMessage);
        tvSignIn = findViewById(R.id.tvSignIn);
        tvSignUp = findViewById(R.id.tvSignUp);

        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-up link simply returns to whatever screen launched this one.
                onBackPressed();
            }
        });

        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OTPActivity.this, SignInPage.class);
                // Clearing the task makes the sign-in page the only activity, so Back cannot
                // return to this code screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });


        // Receiving data from the previous activity
        try {
            // With no extras, the NullPointerException is swallowed and phoneNumber stays null, so
            // the message below reads "Enter OTP sent to null".
            phoneNumber = getIntent().getExtras().getString(OTP_PHONE_NUMBER_KEY);
        } catch (NullPointerException npe) {
            // no extras passed; phone number stays unset
        }

        // Callers must pass PREVIOUS_ACTIVITY_KEY; if it is absent, prevActivity is null and the
        // equals call below throws.
        String prevActivity = getIntent().getExtras().getString(PREVIOUS_ACTIVITY_KEY);
        //if OTPActivity coming from forgotPass, isPrevActivitySignUp set to false.
        if (prevActivity.equals(PREVIOUS_ACTIVITY_FORGOT_PASS)) {

            isPrevActivitySignUp = false;
        }

        // The presenter posts the OTP and reports back through updateView.
        otpPostPresenter = new OTPPostPresenter(this);

        tvOTPNumberMessage.setText("Enter OTP sent to " + phoneNumber);

        btnOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trimming turns a whitespace-only entry into an empty string, which postOTP
                // rejects.
                String strOtp = etOTP.getText().toString().trim();

                postOTP(strOtp);
            }
        });


        smsVerifyCatcher = new SmsVerifyCatcher(this, new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String message) {

                // Only the last digit run of the SMS is used as the code, as parseCode shows.
                onOtpReceived(parseCode(message));

            }
        });

        // This is set again in onResume before the receiver is registered; registration itself
        // happens only in onResume.
        mySMSBroadCastReceiver.setOnOtpListeners(this);
        //INITIALIZE intent filter
        IntentFilter intentFilter;
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");


        // Opens the phone-number hint picker, then starts the SMS Retriever so that a code SMS can
        // be caught without the user typing it.
        getHintPhoneNumber();
        smsListener();
    }

    @Override
    public void onOtpReceived(String otp) {

        // Both SMS paths end here; the code fills the field and is posted at once, without a
        // button press.
        Toast.makeText(this, "Otp Received " + otp, Toast.LENGTH_LONG).show();
        etOTP.setText(otp);
    postOTP(otp);

    }

    // Starts the SMS retriever to receive the OTP message
    public void smsListener() {

        // Play services waits for a matching SMS and delivers it as an SMS_RETRIEVED broadcast,
        // which mySMSBroadCastReceiver handles.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

        // Nothing is done on success; the wait has simply begun.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        });


        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                // A failed start only shows a toast; the user can still type the code by hand.
                Toast.makeText(OTPActivity.this, "Error", Toast.LENGTH_LONG).show();
            }
        });

    }

    public void getHintPhoneNumber() {


        // Asks for a hint that contains a phone number.
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();


        PendingIntent pendingIntent = Auth.CredentialsApi.getHintPickerIntent(
                mGoogleApiClient, hintRequest);


        try {
            // The result comes back with request code RESOLVE_HINT; if sending fails, the
            // exception is printed and the screen keeps working.
            startIntentSenderForResult(pendingIntent.getIntentSender(),
                    RESOLVE_HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }


    //This function checks if provided pin is empty or not and then post to server
    private void postOTP(String otp) {

        // TextUtils.isEmpty is true for null or a zero-length string, so an empty field or an SMS
        // without digits shows "Enter OTP Code" instead of posting.
        if (!TextUtils.isEmpty(otp)) {
            pbProgress.setVisibility(View.VISIBLE);
            // Pairs the phone number received from the launching screen with the entered code.
            OTP postOtp = new OTP(phoneNumber, otp);
            otpPostPresenter.postObject(postOtp);
        } else {
            tvFailure.setText("Enter OTP Code");
        }
    }


    // Returns the last run of digits found in the message
    private String parseCode(String message) {

        // Each match overwrites code, so the last digit run wins: for "Code 4821, valid 5 min" the
        // matches are 4821 and then 5, and "5" is returned. A message without digits returns "".
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(message);
        String code = "";
        while (m.find()) {
            code = m.group(0);

        }

        // The whole SMS text is written to the debug log.
        Log.d("BPSA-UIIU", "Message: " + message + " - " + code);
        return code;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The catcher listens only between onStart and onStop.
        smsVerifyCatcher.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        smsVerifyCatcher.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Permission results are only passed on to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * A retriever timeout changes nothing; the code can still be entered by hand.
     */
    @Override
    public void onOtpTimeout() {


    }

    //This function sets the UI visibility according to response data
    @Override
    public void updateView(String status, String message, String data) {

        // The progress bar is hidden for every presenter reply before the reply is examined.
        pbProgress.setVisibility(View.GONE);

        // A null message counts as a server error whatever the status; status "1" means the OTP
        // was accepted and anything else shows the server's message.
        if (message != null) {
            if (status.equals(String.valueOf(1))) {
                // The presenter's data value becomes the password for the login request and is
                // later stored under "password".
                LoginTask(data);
            } else {
                tvFailure.setText(message);
            }

        } else {
            tvFailure.setText("Server error");
        }
    }

    //This is Login task if the pin post is successful, then it will start Member Detail fetching
    private void LoginTask(String data) {


        pbProgress.setVisibility(View.VISIBLE);

        // Login goes to the recharge base URL with "login.jsp" appended.
        String url = PublicVariableLink.urlLinkRecharge + "login.jsp";

        // A final copy lets getParams and the response listener both use the password.
        final String sPassword = data;

        // Request for the Login
        StringRequest myReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    public void onResponse(String response) {

                        Log.e("ResponseFinal=", response);

                        pbProgress.setVisibility(View.INVISIBLE);

                        String sString = "";
                        sResponseCode = null;
                        if (response != null) {
                            JSONObject jsonObjAdd = null;
                            try {
                                // Keys are read in order; if ResponseText or ResponseCode is
                                // missing the code stays null, and if only ResponseData is missing
                                // sString stays "" and parsing it below throws, which ends in the
                                // error toast.
                                jsonObjAdd = new JSONObject(response);
                                sResponseText = jsonObjAdd.getString("ResponseText").trim();
                                sResponseCode = jsonObjAdd.getString("ResponseCode").trim();
                                sString = jsonObjAdd.getString("ResponseData").trim();
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }

                        // Starting login code
                        if (sResponseCode == null) {

                            tvFailure.setText("Server is not responding!");

                        } else if (sResponseCode.equals("0")) {

                            tvFailure.setText("Sorry, You are not Registered with Joy Bangla");

                        } else if (sResponseCode.equals("2")) {

                            tvFailure.setText("Password is incorrect");

                        } else {
                            if (sResponseCode.equals("1")) {

                                JSONObject jsonObj = new JSONObject();
                                try {

                                    // Every getString and getJSONArray below throws JSONException
                                    // when its key is missing, which skips all the remaining steps
                                    // of this branch.
                                    jsonObj = new JSONObject(sString);

                                    memberCenterId = jsonObj.getString("memberCenterId");
                                    memberGender = jsonObj.getString("memberGender");
                                    memberBloodGroup = jsonObj.getString("memberBloodGroup");
                                    memberPicture = jsonObj.getString("memberPicture");
                                    memberName = jsonObj.getString("memberName");
                                    memberEmail = jsonObj.getString("memberEmail");
                                    memberDivisionShortName = jsonObj.getString("memberDivisionShortName");
                                    memberDivisionId = jsonObj.getString("memberDivisionId");
                                    memberCenterName = jsonObj.getString("memberCenterName");
                                    memberPhone1 = jsonObj.getString("memberPhone1");
                                    memberPhone2 = jsonObj.getString("memberPhone2");
                                    memberTypeName = jsonObj.getString("memberTypeName");
                                    memberTypeId = jsonObj.getString("memberTypeId");
                                    memberDivisionFullName = jsonObj.getString("memberDivisionFullName");
                                    memberMobile = jsonObj.getString("memberMobile");
                                    memId = jsonObj.getString("memId");
                                    memberId = jsonObj.getString("memberId");
                                    String sPhone1View = jsonObj.getString("Phone1View");
                                    String sPostDeletePermission = jsonObj.getString("postDeletePermission");
                                    JSONArray jsonArray = jsonObj.getJSONArray("memberTopics");
                                    PreferenceManager preferenceManager = new PreferenceManager(getApplicationContext());
                                    // Only the exact string "1" turns a permission on; any other
                                    // value turns it off.
                                    if (sPostDeletePermission.equals("1")) {
                                        preferenceManager.setPostDeletePermission(true);
                                    } else {
                                        preferenceManager.setPostDeletePermission(false);
                                    }
                                    if (sPhone1View.equals("1")) {
                                        preferenceManager.setMobileVisible(true);
                                    } else {
                                        preferenceManager.setMobileVisible(false);
                                    }

                                    memberAddressJson = jsonObj.getString("address");
                                    boolean isLifeMember = false;
                                    // Life-member menu is enabled when memberLifeStatus is "0" and
                                    // the type is not "Associate Member" in any letter case;
                                    // status "0" with type "associate member" gives false.
                                    if (jsonObj.getString("memberLifeStatus").equals("0") && !jsonObj.getString("memberTypeName").equalsIgnoreCase("Associate Member")) {
                                        isLifeMember = true;
                                    }
                                    boolean isPassForce = false;
                                    // A forcePassStatus of "2" leaves "loggedInEzCom" unwritten;
                                    // navigation to UpdatePasswordPage happens either way.
                                    if (jsonObj.getString("forcePassStatus").equals("2")) {
                                        isPassForce = true;
                                    }
                                    // Mode 0 is MODE_PRIVATE.
                                    sharedpreferences = getSharedPreferences(PublicVariableLink.sharedStorage, 0);
                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    // The raw login response is stored whole, besides the single
                                    // fields below.
                                    editor.putString("userInfo", response);
                                    editor.putBoolean("lifeMemberMenu", isLifeMember);
                                    if (!isPassForce) {
                                        editor.putString("loggedInEzCom", "1");
                                    }
                                    editor.putString("memberCenterId", memberCenterId);
                                    editor.putString("memberGender", memberGender);
                                    editor.putString("memberBloodGroup", memberBloodGroup);
                                    editor.putString("userImagePath", memberPicture);
                                    editor.putString("userName", memberName);
                                    editor.putString("memberEmail", memberEmail);
                                    editor.putString("memberDivisionShortName", memberDivisionShortName);
                                    editor.putString("memberDivisionId", memberDivisionId);
                                    editor.putString("memberCenterName", memberCenterName);
                                    editor.putString("memberPhone1", memberPhone1);
                                    editor.putString("memberPhone2", memberPhone2);
                                    editor.putString("memberTypeName", memberTypeName);
                                    editor.putString("memberTypeId", memberTypeId);
                                    editor.putString("memberDivisionFullName", memberDivisionFullName);
                                    editor.putString("memberMobile", memberMobile);
                                    editor.putString("memId", memId);
                                    editor.putString("memberId", memberId);
                                    editor.putString("memberAddressJson", memberAddressJson);
                                    editor.putString("password", sPassword);
                                    // apply writes asynchronously; the same editor is reused for
                                    // the topic list further down.
                                    editor.apply();

                                    // Sign in to Firebase anonymously
                                    FirebaseAuth mAuth = FirebaseAuth.getInstance();
                                    // Anonymous sign-in runs in the background; a failure is only
                                    // logged and the login flow goes on.
                                    mAuth.signInAnonymously()
                                            .addOnCompleteListener(OTPActivity.this, new OnCompleteListener<AuthResult>() {
                                                @Override
                                                public void onComplete(Task<AuthResult> task) {
                                                    if (!task.isSuccessful()) {
                                                        Log.w("FirebaseSignIn", "signInAnonymously:failure", task.getException());
                                                    }
                                                }
                                            });
                                    // Topic names are joined with a trailing comma after each one,
                                    // so ["news","events"] becomes "news,events,"; an empty array
                                    // leaves "".
                                    sTopics = "";
                                    // start forEach
                                    int count = 0;
                                    while (count < jsonArray.length()) {
                                        final String topic = jsonArray.getJSONObject(count).getString("TopicsName");
                                        // subscribe all topics from server
                                        String sTopic = sTopics.concat(topic).concat(",");
                                        sTopics = sTopic;

                                        // Each subscription completes on its own time, and its
                                        // result is only logged, so navigation does not wait for
                                        // any of them.
                                        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                String msg = "subscription successful";
                                                if (!task.isSuccessful()) {
                                                    msg = "subscription failed";
                                                }
                                                Log.d("FirebaseTopic", topic + msg);
                                            }
                                        });
                                        count++;
                                    }
                                    // A second apply stores the topic list after the loop has
                                    // built it.
                                    editor.putString("memberNotificationTopics", sTopics);
                                    editor.apply();

                                    //Starting the update password activity and finish the current activity.
                                    Intent intent = new Intent(OTPActivity.this, UpdatePasswordPage.class);
                                    // UpdatePasswordPage gets the phone number under
                                    // "changePassNumber".
                                    intent.putExtra("changePassNumber", phoneNumber);
                                    // The task is cleared and this activity finished, so Back
                                    // cannot return to the code screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();


                                } catch (JSONException e) {
                                    // Values read before the failing key stay in the member
                                    // fields, and preferences already applied above stay written;
                                    // the toast shows the exception text.
                                    e.printStackTrace();
                                    Log.d("OtpLogin-ERR", "JSON");
                                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                                }

                            }
                        }
                    }

                }, new Response.ErrorListener() {

            // Network or HTTP failures show a toast and hide the progress bar; the user can then
            // submit again.
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getApplicationContext(), "Server Error, Please try again later", Toast.LENGTH_LONG).show();
                Log.e("ResponseError=", error.toString() + "");

                pbProgress.setVisibility(View.INVISIBLE);


            }

        }) {

            //creating parameters for the post request
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Adding parameters to request
                Map<String, String> params = new HashMap<>();


                //Adding parameters
                params.put("key", PublicVariableLink.privateKey);
                // The phone number is sent as the memberId parameter.
                params.put("memberId", phoneNumber);
                params.put("password", sPassword);

                //returning parameters
                return params;
            }


        };

        // Adding request to the queue
        SingletonVolley.getInstance(this).addToRequestQueue(myReq);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver's listener is set before registration, so a broadcast arriving at once
        // already reaches onOtpReceived.
        mySMSBroadCastReceiver.setOnOtpListeners(this);
        //INITIALIZE intent filter
        IntentFilter intentFilter;
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");


        // Registering on the application context means onPause must unregister on that same
        // context, which it does.
        getApplicationContext().registerReceiver(mySMSBroadCastReceiver,intentFilter);
        // The retriever is started again on every resume, besides the start in onCreate.
        smsListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay matched.
        getApplicationContext().unregisterReceiver(mySMSBroadCastReceiver);
    }
}
