/*
 * Lets the user send a short status text to the server. onCreate sets up the toolbar and views and
 * calls setupUrl, which appends the stored member and company ids to the base URL and ends it with
 * the statusInfo parameter. The send button hides the keyboard, rejects empty input, URI-encodes
 * the text and starts StatusTask, which appends that text to the URL, POSTs it on a background
 * thread and shows success when dataError in the first element of clientDetalstInfo is "NO".
 */
package com.belrania.iebapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belrania.manager.R;
import com.belrania.model.PublicVariableLink;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class statusActivity extends AppCompatActivity {

    HttpResponse response;
    HttpEntity entity;
    String responseText;
    EditText messageBody;
    Button sendButton;
    TextView messageView;
    ProgressBar progressBar;

    String status;

    /**
     * Prefix only; setupUrl must run before any StatusTask so the ids are in place.
     */
    String STATUS_UPDATE_URL = PublicVariableLink.urlLinkRecharge+"getClientStatusAdd.php?IdClient=";

    private final static String TAG_UPDATE = "clientDetalstInfo";
    private final static String TAG_ERROR = "dataError";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        messageView = (TextView) findViewById(R.id.message_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Update Status");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        messageBody = (EditText) findViewById(R.id.sms_body);
        sendButton = (Button) findViewById(R.id.send_button);
        progressBar = (ProgressBar) findViewById(R.id.marker_progress);

        messageBody.setHint("Your current status");
        sendButton.setText("Update status");

        setupUrl();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //hide key pad
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);


                status = messageBody.getText().toString().trim();
                // Trimming first means whitespace-only input is rejected as empty.
                if (status.length() > 0) {

                    // Encoded because it is concatenated directly into the query string: "at work"
                    // becomes "at%20work".
                    status = Uri.encode(status);
                    new StatusTask().execute();

                } else {
                    messageView.setText("Please fill up something");

                }
            }
        });



    }

    /**
     * Appends to the field rather than resetting it, so it is called once from onCreate. With
     * memId "12" and companyId "7" the URL ends "?IdClient=12&IdCompany=7&statusInfo=". Missing
     * keys fall back to the literal defaults given.
     */
    private void setupUrl() {
        SharedPreferences sharedpreferences = getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
        STATUS_UPDATE_URL += sharedpreferences.getString("memId", "5");
        STATUS_UPDATE_URL += "&IdCompany=";
        STATUS_UPDATE_URL += sharedpreferences.getString("companyId", "3");
        STATUS_UPDATE_URL += "&statusInfo=";
    }

    /**
     * Background Async Task sending the status update
     */
    private class StatusTask extends AsyncTask<Void, Void, Void> {
        /**
         * Before starting background thread Show Progress Bar
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        /**
         * Exceptions are swallowed and leave responseText null, which onPostExecute reports with
         * the default message.
         */
        protected Void doInBackground(Void... args) {
            HttpClient httpClient = new DefaultHttpClient();
            //for creating post method for sending data to server
            HttpPost httpPost = new HttpPost(STATUS_UPDATE_URL + status);

            Log.d("snackbar", STATUS_UPDATE_URL + status);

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

            progressBar.setVisibility(View.INVISIBLE);

            // Stays the shown text when there is no response or the JSON lacks the expected array
            // or key.
            String snackbarMsg = "Request operation not success.";
            if (responseText != null) {
                try {
                    JSONObject jObj = new JSONObject(responseText);
                    jObj = jObj.getJSONArray(TAG_UPDATE).getJSONObject(0);
                    String success = jObj.getString(TAG_ERROR).trim();

                    // Only "NO" counts as success; any other dataError value gives the error
                    // message.
                    if (success.equals("NO")) {
                        snackbarMsg = "Your status updated successfully.";
                    }
                    else
                        snackbarMsg = "Error updating status.";

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Log.d("snackbar", snackbarMsg);
            messageView.setText(snackbarMsg);

        }

    }
}
