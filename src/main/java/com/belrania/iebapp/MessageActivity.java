/*
 * Collects a message body and hands it, with a list of phone numbers, to an SMS app through an
 * ACTION_SENDTO intent. The recipients come from the launching intent: when the "markall" extra is
 * "f" they are read as a HashSet under "markedMemberIds", otherwise as an ArrayList under
 * "contactsList". Each tap on send starts a background task that joins the numbers into an
 * "smsto:" URI. The task then attaches the trimmed body as "sms_body" on the main thread and
 * starts the intent, with the progress bar visible while it runs.
 */
package com.belrania.iebapp;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belrania.manager.R;

import java.util.ArrayList;
import java.util.HashSet;

public class MessageActivity extends AppCompatActivity {

    ProgressBar progressBar;
    Button sendButton;
    EditText messageBody;
    private boolean markAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Message Body");

        messageBody = findViewById(R.id.sms_body);
        sendButton = findViewById(R.id.send_button);
        progressBar = findViewById(R.id.marker_progress);

        // Only the exact string "f" selects the marked-member set; any other value falls through
        // to the full contacts list.
        if(getIntent().getStringExtra("markall").equals("f")) {
            markAll = false;
            // Read as a raw HashSet, then passed to getNumbersFromSet, which iterates it as
            // HashSet<String>.
            HashSet mobileNumbersSet = (HashSet) getIntent().getSerializableExtra("markedMemberIds");
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new task instance is made on every click, because an AsyncTask can be
                    // executed only once.
                    new getNumbersFromSet().execute(mobileNumbersSet);
                }
            });
        } else {
            ArrayList<String> mobileNumbers = (ArrayList<String>) getIntent().getSerializableExtra("contactsList");
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new getNumbersFromList().execute(mobileNumbers);
                }
            });
            markAll = true;
        }
    }

    /**
     * Builds the recipient part of the smsto: URI from a list, keeping the list's order.
     */
    private class getNumbersFromList extends AsyncTask<ArrayList<String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(ArrayList<String>... arrayLists) {
            StringBuilder stringBuilder = new StringBuilder();

            // Only the first argument is read. For ["0171", "0181"] the result is "0171;0181;",
            // with a trailing separator after the last number.
            for (String mobileNumber : arrayLists[0]) {
                stringBuilder.append(mobileNumber);
                stringBuilder.append(";");
            }
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so the body is read here, when the task finishes, not when
            // send was tapped.
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+s));
            smsIntent.putExtra("sms_body", messageBody.getText().toString().trim());
            progressBar.setVisibility(View.GONE);
            startActivity(smsIntent);
        }
    }

    /**
     * Same as getNumbersFromList, but over a HashSet, whose iteration order is unspecified, so
     * recipients may appear in any order.
     */
    private class getNumbersFromSet extends AsyncTask<HashSet<String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(HashSet<String>... hashSets) {
            StringBuilder stringBuilder = new StringBuilder();

            for (String mobileNumber : hashSets[0]) {
                stringBuilder.append(mobileNumber);
                stringBuilder.append(";");
            }
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+s));
            smsIntent.putExtra("sms_body", messageBody.getText().toString().trim());
            progressBar.setVisibility(View.GONE);
            startActivity(smsIntent);
        }
    }
}
