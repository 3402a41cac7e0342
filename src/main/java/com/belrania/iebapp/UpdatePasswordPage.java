/*
 * Lets a signed-in user set a new password by typing it twice and sending it to the server with
 * the stored member id and current password. onButtonClicked checks the two fields and the
 * network, then SubmitTask sends a Volley POST whose listeners update the message view. The
 * requestRunning flag is set when a request is queued and cleared in both listeners, and clicks
 * are ignored while it is set. On a ResponseCode of "1" the new password and a logged-in flag are
 * written to shared storage by SharedPreferenceAsyncTask, which then asks Firebase for the device
 * token and opens MainActivity.
 */
package com.belrania.iebapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.belrania.Utility.utils;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.MainActivity;
import com.belrania.manager.R;
import com.belrania.manager.SignInPage;
import com.belrania.manager.SignUp;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with two password fields, a submit button and links to the sign-in and sign-up screens.
 */
public class UpdatePasswordPage extends Activity {

    SharedPreferences sharedpreferences;
    HttpResponse response;
    HttpEntity entity;
    String responseText;
    Button bSignIn;

    Context context;

    /**
     * Trimmed new password from the last click; SubmitTask reads the field again instead of using
     * this value.
     */
    private String sPasswordNew;


    EditText etPNew, etPNewAgain;
    // message for verification
    private TextView messageView;
    ConnectionDetector cd;
    Boolean isInternetConnected = false;
    /**
     * Guards against duplicate submissions: true from the moment SubmitTask queues the request
     * until either Volley listener runs.
     */
    Boolean requestRunning = false;

    private ProgressBar pbar;
    PreferenceManager preferenceManager;
    JSONArray jSongArray = null;

    private TextView tvSignIn, tvSignUp;

    /**
     * Kept as fields, so after a parse failure they still hold whatever the previous response left
     * in them.
     */
    private String sResponseText,sResponseCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password_page_u);


        tvSignIn = (TextView) findViewById(R.id.tvSignIn);
        tvSignUp = (TextView) findViewById(R.id.tvSignUp);

        etPNew = (EditText) findViewById(R.id.userPassword);
        etPNewAgain = (EditText) findViewById(R.id.userPasswordAgain);
        bSignIn = (Button) findViewById(R.id.signIn);

        pbar = (ProgressBar) findViewById(R.id.marker_progress_signIn);
        pbar.setVisibility(View.INVISIBLE);
        messageView = (TextView) findViewById(R.id.message_view);

        preferenceManager = new PreferenceManager(this);

        ImageView img = (ImageView)findViewById(R.id.view_pagerRes);
        // The cast requires the layout to give this ImageView an animation-list drawable,
        // otherwise onCreate throws ClassCastException.
        AnimationDrawable frameAnimation = (AnimationDrawable) img.getDrawable();
        frameAnimation.start();


        cd = new ConnectionDetector(UpdatePasswordPage.this);

        bSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while a request is in flight does nothing, with no message shown.
                if (!requestRunning) {
                    onButtonClicked();
                }
            }

        });

        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdatePasswordPage.this, SignInPage.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from sign-in does not
                // return here.
                finish();
            }
        });

        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdatePasswordPage.this, SignUp.class);
                startActivity(intent);
                finish();
            }
        });

    }


    /**
     * Shows the progress bar, sets requestRunning and queues a form POST; the result is handled
     * later in the listeners, not when this method returns.
     */
    private void SubmitTask() {

        pbar.setVisibility(View.VISIBLE);
        requestRunning = true;

        String URLPasswordUpdate = PublicVariableLink.urlLinkRecharge + "passwordUpdate.jsp";

        // Read once and captured, so getParams and the success path use the same value even though
        // both fields are cleared afterwards.
        final String sNewPass = etPNew.getText().toString().trim();


        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URLPasswordUpdate,
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {

                        Log.e("ResponseFinal=", response);

                        pbar.setVisibility(View.INVISIBLE);

                        if (response != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);

                                // getString throws JSONException when a key is missing; the catch
                                // only prints it, so keys read before the missing one keep their
                                // new values.
                                sResponseText = jsonObj.getString("ResponseText").trim();
                                sResponseCode = jsonObj.getString("ResponseCode").trim();
                                jsonObj.getString("ResponseData").trim();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }

                        // The constant comes first, so a null code from a failed parse simply
                        // takes the failure branch.
                        if ("1".equals(sResponseCode)) {
                            messageView.setText("Password has been changed successfully");
                            messageView.setTextColor(ContextCompat.getColor(UpdatePasswordPage.this,R.color.colorGreen));

                            // Only the editor is prepared here; the commit happens off the main
                            // thread in SharedPreferenceAsyncTask, which also handles navigation.
                            sharedpreferences = getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);

                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("loggedInEzCom", "1");
                            editor.putString("password", sNewPass);

                            new SharedPreferenceAsyncTask().execute(editor);

                        } else {

                            // The server's own ResponseText is shown as the error message.
                            messageView.setText(sResponseText);
                            messageView.setTextColor(Color.RED);

                        }

                        // Both fields are cleared on success and on failure, so the user must type
                        // the password twice again to retry.
                        etPNew.setText("");
                        etPNewAgain.setText("");

                        requestRunning = false;

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network or HTTP errors end here and leave the fields as typed.
                        Toast.makeText(getApplicationContext(), "Server Error, Please try again later", Toast.LENGTH_LONG).show();

                        Log.e("ResponseError=", "" + error.toString());
                        pbar.setVisibility(View.INVISIBLE);

                        requestRunning = false;

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", preferenceManager.getMemberId());
                params.put("password", preferenceManager.getPassword());
                params.put("newPassword", sNewPass);

                return params;
            }
        };

        // Access the RequestQueue through your singleton class.
        SingletonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }



    // Commits the editor off the main thread, then registers the device token and opens the main screen
    private class SharedPreferenceAsyncTask extends AsyncTask<SharedPreferences.Editor, Void, Void> {

        @Override
        protected Void doInBackground(SharedPreferences.Editor... editors) {
            // commit() writes synchronously, which is why it runs in doInBackground.
            editors[0].commit();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The token request is asynchronous; MainActivity is started and this activity
            // finished without waiting for the listener.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // On failure only a warning is logged, no token is sent, and navigation still
                    // happens.
                    if (!task.isSuccessful()) {
                        Log.w("deviceToken", "getInstanceId failed", task.getException());
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    Log.d("deviceToken", "log in token");
                    Log.d("deviceToken", token);
                    utils.sendDeviceId(token, UpdatePasswordPage.this);


                }
            });
            Intent i = new Intent(com.belrania.iebapp.UpdatePasswordPage.this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }



    /**
     * Checks run in order: empty new password, then mismatch (for example "abc" and "abd"), then
     * connectivity; only when all pass is the request sent.
     */
    private void onButtonClicked() {
        isInternetConnected = cd.isConnectingToInternet();
        sPasswordNew = etPNew.getText().toString().trim();
        String sPasswordNewAgain = etPNewAgain.getText().toString().trim();

        // check both password inputs
        if (sPasswordNew.equals("")) {
            messageView.setText("Please insert New Password");
            messageView.setTextColor(Color.RED);
        } else if (!sPasswordNewAgain.equals(sPasswordNew)) {
            messageView.setText("Please insert New Password Again Correctly");
            messageView.setTextColor(Color.RED);

        } else if (isInternetConnected) {
            SubmitTask();
        } else {
            // No text colour is set here, so the message keeps whatever colour the previous
            // message used.
            messageView.setText("Please Connect to Internet");
        }
    }

}
