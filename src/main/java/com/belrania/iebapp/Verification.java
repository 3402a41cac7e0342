/*
 * Confirms a login by sending either an SMS verification code or, when SMS verification is off,
 * the password typed in the same field. onCreate reads the member's mobile number, ids and
 * verification mode from shared storage and builds the forgot-password URL. The verify button
 * starts VerificationTask, which POSTs the ids and encoded code and reads dataError from the first
 * element of clientDetalstInfo. When that is "NO" it stores the raw response and a logged-in flag,
 * signs into Firebase anonymously, subscribes to a topic and opens MainActivity. The reset button
 * starts ResetTask, which asks the server to resend a code and reports the outcome. Both tasks
 * share the response, entity and responseText fields.
 */
package com.belrania.iebapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belrania.manager.MainActivity;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.io.IOException;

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

public class Verification extends Activity {

    EditText etVerificationCode;
    Button bVerfication;
    Button bReset;

    /**
     * textViewVerification, textMobileNumber and tvPassword are declared but only tvPassword is
     * looked up, and none is used afterwards.
     */
    TextView messageView, textViewVerification, textMobileNumber;
    private ProgressBar pbar;
    SharedPreferences sharedpreferences;
    Boolean isInternetConnected = false;
    ConnectionDetector cd;
    private String sUserMobileNumber, sPassword, confirmationMassage, errorConfirmation;
    /**
     * Shared by both tasks; each sets it to null before its request so a failed request is seen as
     * null in onPostExecute.
     */
    String responseText;
    private String sVerificationCode, sVerificationText,sUserId, sCompanyId;
    HttpResponse response;
    HttpEntity entity;

    private static final String TAG_DATA_ERROR = "dataError";
    private static final String TAG_SMS_OPTION = "smsOption";
    /**
     * JSON key of the verification response array; ResetTask reads the array under TAG_RESET
     * instead.
     */
    private static final String TAG_REGISTER = "clientDetalstInfo";
    private static final String TAG_RESET = "clientForgotPassInfo";
    JSONArray infoArray = null;

    TextView tvPassword;

    /**
     * Completed once in onCreate by appending the stored mobile number as it is.
     */
    String FORGET_PASSWORD_URL = PublicVariableLink.urlLinkRecharge+"getClientForgotPassword.php?regPhone=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        etVerificationCode = (EditText) findViewById(R.id.verificationCode);
        bVerfication = (Button) findViewById(R.id.bVerificationCode);
        bReset = (Button) findViewById(R.id.bRequestForReset);

        pbar = (ProgressBar) findViewById(R.id.marker_progress_forgotPassword);

        // get the password layout reference
        tvPassword = (TextView) findViewById(R.id.passwordText);

        messageView = (TextView) findViewById(R.id.message_view);

        cd = new ConnectionDetector(Verification.this);
        // Opens the keyboard with the screen so the code can be typed at once; both button
        // handlers switch it to hidden.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        pbar.setVisibility(View.INVISIBLE);

        ImageView img = (ImageView)findViewById(R.id.view_pagerRes);
        AnimationDrawable frameAnimation = (AnimationDrawable) img.getDrawable();
        frameAnimation.start();

        //receiving userMobileNumber for http request
        SharedPreferences sharedPreferences = getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
        // Missing keys default to an empty string, so an absent value yields an empty query
        // parameter rather than null.
        sUserMobileNumber = sharedPreferences.getString("memberMobile", "").trim();
        sUserId = sharedPreferences.getString("memId", "").trim();
        sCompanyId = sharedPreferences.getString("companyId", "").trim();
        sVerificationText = sharedPreferences.getString("verificationText", "").trim();
        // without SMS verification the user enters the password instead
        if(!sVerificationText.equals("Y"))
        {
            etVerificationCode.setHint("Password");
        }
        FORGET_PASSWORD_URL = FORGET_PASSWORD_URL + sUserMobileNumber;

        bVerfication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide the keyboard
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                //get data from server if internet is connected
                isInternetConnected = cd.isConnectingToInternet();
                //get inputs

                sVerificationCode = etVerificationCode.getText().toString();

                if (isInternetConnected) {
                    // A new task is started on every click while online; AsyncTask instances
                    // cannot be executed twice.
                    new VerificationTask().execute();
                } else {
                    messageView.setText("Please Connect to Internet");
                }
            }
        });

        bReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // hide the keyboard
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                //get data from server if internet is connected
                isInternetConnected = cd.isConnectingToInternet();

                if (isInternetConnected) {
                    new ResetTask().execute();
                } else {

                    // Unlike the verify button, the offline case here is shown as a toast rather
                    // than in the message view.
                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();

                }
            }
        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home/up item closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Background Async Task requesting a new verification code
     */
    private class ResetTask extends AsyncTask<Void, Void, Void> {
        /**
         * Before starting background thread Show Progress Bar
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbar.setVisibility(View.VISIBLE);

        }

        /**
         * Any thrown exception is swallowed, leaving responseText null; the HTTP status code is
         * not checked, so any body returned is parsed.
         */
        protected Void doInBackground(Void... args) {
            HttpClient httpClient = new DefaultHttpClient();
            //for creating post method for sending data to server
            HttpPost httpPost = new HttpPost(FORGET_PASSWORD_URL);
            responseText = null;
            try {
                response = httpClient.execute(httpPost);
                entity = response.getEntity();
                responseText = EntityUtils.toString(entity).trim();
            } catch (ClientProtocolException e) {
            } catch (IOException e) {

            }

            return null;
        }


        /**
         * After completing background task hide the progress bar
         * **/
        protected void onPostExecute(Void message) {
            super.onPostExecute(message);

            pbar.setVisibility(View.INVISIBLE);

            // Remains the shown text when there is no response or the JSON lacks the expected
            // array or keys.
            String snackbarMsg = "Request operation not success.";

            if (responseText != null) {
                try {

                    JSONObject jObj = new JSONObject(responseText);
                    infoArray = jObj.getJSONArray(TAG_RESET);

                    JSONObject c = infoArray.getJSONObject(0);
                    errorConfirmation = c.getString(TAG_DATA_ERROR).trim();
                    String smsOption = c.getString(TAG_SMS_OPTION).trim();
                    // Both conditions must hold: for example dataError "NO" with smsOption "N"
                    // still gives the error message.
                    if (errorConfirmation.equals("NO") && smsOption.equals("Y"))
                        snackbarMsg = "Verification code sent to your phone number.";
                    else
                        snackbarMsg = "Error sending verification message.";

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Log.d("snackbar", snackbarMsg);
            messageView.setText(snackbarMsg);
        }

    }

    private class VerificationTask extends AsyncTask<Void, Void, Void> {
        /**
         * Before starting background thread Show Progress Bar
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbar.setVisibility(View.VISIBLE);
        }

        protected Void doInBackground(Void... args) {
            HttpClient httpClient = new DefaultHttpClient();

            // Only the code is URI-encoded; the client and company ids are appended as read from
            // shared storage.
            String VERIFICATION_URL = PublicVariableLink.urlLinkRecharge+"getClientVerificationInfo.php?IdClient="+sUserId+"&IdCompany="+sCompanyId+"&verifyCode="+Uri.encode(sVerificationCode);
            responseText = null;
            // for creating post method for sending data to server
            HttpPost httpPost = new HttpPost(VERIFICATION_URL);
            // Logs the URL without the verifyCode parameter.
            Log.d("U-DEBUG-100 ",PublicVariableLink.urlLinkRecharge+"getClientVerificationInfo.php?IdClient="+sUserId+"&IdCompany="+sCompanyId);

            try {

                response = httpClient.execute(httpPost);
                entity = response.getEntity();
                responseText = EntityUtils.toString(entity).trim();

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            return null;
        }


        /**
         * After completing background task hide the progress bar
         * **/
        protected void onPostExecute(Void message) {
            super.onPostExecute(message);

            pbar.setVisibility(View.INVISIBLE);

            // Cleared so a value from an earlier run cannot make this run look successful.
            errorConfirmation = null;
            if (responseText != null) {
                try {

                    JSONObject jObj = new JSONObject(responseText);
                    infoArray = jObj.getJSONArray(TAG_REGISTER);

                    JSONObject c = infoArray.getJSONObject(0);
                    errorConfirmation = c.getString(TAG_DATA_ERROR).trim();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");

            }

            // whether the successful verification or not
            pbar.setVisibility(View.INVISIBLE);

            Log.e("MailResponse==", "" + responseText);

            // Constant-first comparison treats a null from a missing response or bad JSON as a
            // failed login.
            if ("NO".equals(errorConfirmation)){
                // Storing the data for retrieving them in different fragments & activities
                sharedpreferences = getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedpreferences.edit();
                Log.e("responseText===", responseText);
                // The whole raw response is stored as the user's info for other screens to read.
                editor.putString("ezComUsersInfo", responseText);
                editor.putString("loggedInEzCom", "1");
                editor.putString("verifyCode", etVerificationCode.getText().toString().trim());

                // commit() is synchronous here on the main thread, so the values are written
                // before MainActivity starts.
                editor.commit();

                // The outcome is only logged; navigation below does not wait for it or depend on
                // it.
                FirebaseAuth.getInstance().signInAnonymously()
                        .addOnCompleteListener(Verification.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (!task.isSuccessful()) {
                                    Log.w("FirebaseSignIn", "signInAnonymously:failure", task.getException());
                                }
                            }
                        });



                // Every verified device is subscribed to this one topic; the result is only
                // logged.
                String topic = "General";
                FirebaseMessaging.getInstance().subscribeToTopic(topic)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                String msg = "subscription successful";
                                if (!task.isSuccessful()) {
                                    msg = "subscription failed";
                                }
                                Log.w("FirebaseSignIn", msg);
                            }
                        });


                Intent intent = new Intent(Verification.this, MainActivity.class);
                startActivity(intent);
                finish();

            } else {
                // Shown for a dataError other than "NO" and also when no response or parseable
                // JSON came back.
                messageView.setText("Login Failed");
                Log.e("Login", "failed");
            }

        }

    }




}
