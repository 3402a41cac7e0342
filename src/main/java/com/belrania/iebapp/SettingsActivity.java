/*
 * Lets a member hide or show their mobile number with one switch, saving the choice on the server
 * and then locally. The switch is checked when the stored isMobileVisible flag is false. Each tap,
 * if a connection exists, posts option value "0" (checked) or "1" (unchecked) with the stored
 * password to a prefix built in onCreate. A background task keeps the raw reply, and onPostExecute
 * reads its ResponseCode, storing the flag only on code 1. Without a connection the switch is
 * flipped back and a snackbar says why.
 */
package com.belrania.iebapp;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {

     boolean isChecked;

    // log tag
    private static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * The prefix ends with "&optionValue=", and each request appends the chosen value to it.
     */
    private StringBuilder requestUrl;
    private String password;
    /**
     * The background task writes this and onPostExecute reads it; it is reset to null at the start
     * of each request.
     */
    private String responseText;

    int homeNumberView;

    /**
     * The editor and the preferences use the same shared store, so a saved flag is what onCreate
     * reads next time.
     */
    SharedPreferences.Editor prefEditor;
    SharedPreferences preferences;

    ProgressBar progressBar;
    HttpResponse response;
    HttpEntity entity;

    boolean isMobileVisible;
    private String sDataError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        preferences = this.getSharedPreferences(PublicVariableLink.sharedStorage, 0);
        prefEditor = preferences.edit();

        final Switch myMobileToggleBtn = (Switch) findViewById(R.id.tb_toggle_mobile);

        // The flag defaults to true, so a member with nothing stored sees the switch unchecked.
        isMobileVisible = preferences.getBoolean("isMobileVisible", true);
        // The switch shows the inverse of visibility: checked means the number is hidden.
        if (isMobileVisible == true) {
            myMobileToggleBtn.setChecked(false);
        } else {
            myMobileToggleBtn.setChecked(true);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The key parameter stays empty. constructRequestUrl must run before any tap, because the
        // task reads both requestUrl and password.
        requestUrl = new StringBuilder(PublicVariableLink.urlLinkRecharge + "memberContactOptionViewSetting.jsp?key=&memberId=");
        constructRequestUrl();

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        myMobileToggleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At click time isChecked already holds the new state; checked means hide, which
                // is sent as "0".
                if (myMobileToggleBtn.isChecked()) {

                    if (new ConnectionDetector(SettingsActivity.this).isConnectingToInternet()) {
                        new ToggleMobileNumberAsyncTask().execute(new String[]{"0"});
                    } else {
                        final Snackbar snackbar1 = Snackbar
                                .make(findViewById(R.id.parent_settings), "Internet not available", Snackbar.LENGTH_INDEFINITE);
                        // Call to action
                        snackbar1.setAction("DISMISS", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                snackbar1.dismiss();
                            }
                        });
                        snackbar1.show();
                        // Flips the switch back so it still shows the saved state.
                        myMobileToggleBtn.setChecked(false);
                    }

                } else {

                    if (new ConnectionDetector(SettingsActivity.this).isConnectingToInternet()) {
                        // Unchecked means show, which is sent as "1".
                        new ToggleMobileNumberAsyncTask().execute(new String[]{"1"});
                    } else {
                        final Snackbar snackbar1 = Snackbar
                                .make(findViewById(R.id.parent_settings), "Internet not available", Snackbar.LENGTH_INDEFINITE);
                        // Call to action
                        snackbar1.setAction("DISMISS", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                snackbar1.dismiss();
                            }
                        });
                        snackbar1.show();
                        myMobileToggleBtn.setChecked(true);
                    }
                }
            }

        });

    }

    /**
     * Runs a single ping and returns true only when it exits with status 0; an interruption or an
     * exec failure leaves it false. It blocks the calling thread until ping ends.
     */
    public static boolean isConnected() {
        boolean connected = false;
        try {
            Process p1 = java.lang.Runtime.getRuntime().exec("ping -c 1 google.com");
            int returnVal = p1.waitFor();
            connected = (returnVal == 0);
        } catch (InterruptedException | IOException e) {
        }

        return connected;
    }

    /**
     * Appends the member id, the option name and the option-value key, and keeps the password for
     * the form body instead of the URL.
     */
    private void constructRequestUrl() {
        PreferenceManager preferenceManager;

        preferenceManager = new PreferenceManager(SettingsActivity.this);
        requestUrl.append(preferenceManager.getMemberId());
        password = preferenceManager.getPassword();
        requestUrl.append("&option=");
        requestUrl.append("Phone1View");
        requestUrl.append("&optionValue=");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes back, and every item then still passes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ToggleMobileNumberAsyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {
            // Cleared first so a failed request is not mistaken for the previous reply.
            responseText = null;
            HttpClient httpClient = new DefaultHttpClient();
            // Example: prefix + "0" asks the server to hide the number.
            HttpPost httpPost = new HttpPost(requestUrl.toString() + params[0]);
            try {
                List<NameValuePair> formParams = new ArrayList<>();
                formParams.add(new BasicNameValuePair("password", password));
                // The password goes in a UTF-8 form-encoded body.
                httpPost.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
                response = httpClient.execute(httpPost);
                entity = response.getEntity();
                // On a network error responseText stays null.
                responseText = EntityUtils.toString(entity).trim();
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            int code;
            // A missing reply or JSON that fails to parse sets the code to -1. Only code 1 leads
            // to saving the flag.
            if (responseText != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    code = Integer.parseInt(jsonObject.getString("ResponseCode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = -1;
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                code = -1;
            }
            if (code == 1) {
                final Snackbar snackbar1 = Snackbar
                        .make(findViewById(R.id.parent_settings), "Your changes have been saved successfully", Snackbar.LENGTH_INDEFINITE);
                // Call to action
                snackbar1.setAction("DISMISS", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar1.dismiss();
                    }
                });
                // The saved flag is taken from the switch: checked means hidden.
                isMobileVisible = !((Switch) findViewById(R.id.tb_toggle_mobile)).isChecked();
                // The flag is stored only after the server confirms, so the switch shows the
                // confirmed state when the screen opens again.
                prefEditor.putBoolean("isMobileVisible", isMobileVisible);
                prefEditor.apply();
                snackbar1.show();

            } else {
                final Snackbar snackbar1 = Snackbar
                        .make(findViewById(R.id.parent_settings), "There is some problem. Please try again later", Snackbar.LENGTH_INDEFINITE);
                // Call to action
                snackbar1.setAction("DISMISS", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar1.dismiss();
                    }
                });
                snackbar1.show();
            }
            // The progress bar is hidden after either outcome.
            progressBar.setVisibility(View.GONE);
        }
    }
}
