/*
 * Collects a blood request (name, mobile, blood group, address) from a form and POSTs it to a
 * server on a background task, while a three-tab pager shows the member's history fragments. The
 * submit button checks the fields and starts BloodRequestAsyncTask, whose reply code picks a
 * snackbar and refreshes the "All History" fragment on success. A result returned under
 * RC_DONOR_SELECTOR carries a request id and donor ids, and each id becomes its own
 * BloodAssignAsyncTask POST. The pendingDonorAssigns counter rises as each assign task starts and
 * falls as each answers, so the history list refreshes once, after the last reply. Both task kinds
 * read the member id and password from PreferenceManager.
 */
package com.belrania.iebapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;
import com.belrania.model.PublicVariableLink;
import com.belrania.my_blood_history.MyAllHistoryFragment;
import com.belrania.my_blood_history.MyDonationHistoryFragment;
import com.belrania.my_blood_history.MyRequestHistoryFragment;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodRequestActivity extends AppCompatActivity {

    /**
     * Set only when the pager builds page 0; every refreshList call first checks it for null.
     */
    MyAllHistoryFragment myAllHistoryFragment;
    MyRequestHistoryFragment myRequestHistoryFragment;
    private Button btnReqSubmit;
    /**
     * Written by the click handler on the UI thread, already encoded, and read by
     * BloodRequestAsyncTask.doInBackground on its worker thread.
     */
    private String accName, accMobile, accBlood,location;
    private EditText mNameEditText, mMobileNoEditText, mAddressEditText;
    private Spinner mBloodGroupSpinner;
    LinearLayout containerLayout;
    HttpResponse response;
    HttpEntity entity;
    /**
     * ResponseCode from the last request reply, or null when there was none.
     */
    private String sDataError;
    private String responseText;
    ProgressBar progressBar;
    // donor POSTs sent and not yet answered; the history is refreshed when the last one answers
    int pendingDonorAssigns;

    /**
     * Request code for the place picker; onActivityResult ignores results with this code.
     */
    int PLACE_PICKER_REQUEST = 1;

    /**
     * The member id is appended right after memberId=, and the other fields follow as &name=value
     * pairs.
     */
    private String requestUrl = PublicVariableLink.urlLinkRecharge + "bloodRequestCreate.jsp?memberId=";

    /**
     * Static, so it outlives any one activity instance and the construct step in onCreate runs
     * once per process.
     */
    private static boolean constructFlag;
    public static boolean pageFlag;
    public static int currentPage = 1, totalPage;
    /**
     * Serves as the permission request code in onRequestPermissionsResult and as the only result
     * code onActivityResult acts on.
     */
    public static final int RC_DONOR_SELECTOR = 201;
    public static final String BUNDLE_KEY_DONOR_SELECTOR = "checkDonors";


    private static String MY_BLOOD_LIST_URL = PublicVariableLink.urlLinkRecharge + "getBloodMyRequestListInfo.php?IdClient=";
    /**
     * Ends in memberId=, so BloodAssignAsyncTask appends the member id, then bloodRequestId and
     * bloodRequestDonarId.
     */
    private static String BLOOD_ASSIGN_URL = PublicVariableLink.urlLinkRecharge + "bloodRequestDonarAdd.jsp?key=&memberId=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_request_new);
        // Keeps the keyboard closed when the screen opens, even though the form holds text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // setting up the adapter
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            // Returns total number of pages
            @Override
            public int getCount() {
                // Must match the cases in getItem and getPageTitle, which cover positions 0 to 2.
                return 3;
            }

            // Returns the fragment to display for that page
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        // Kept in a field so onActivityResult and both tasks can call refreshList;
                        // FragmentPagerAdapter calls getItem when it creates the page, so the
                        // field stays null until then.
                        myAllHistoryFragment = new MyAllHistoryFragment();
                        return myAllHistoryFragment;

                    case 1:
                        myRequestHistoryFragment = new MyRequestHistoryFragment();
                        return myRequestHistoryFragment;

                    case 2:
                        return new MyDonationHistoryFragment();

                    default:
                        return null;
                }
            }

            // Returns the page title for the top indicator
            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return "All History";

                    case 1:
                        return "Requests";

                    case 2:
                        return "Donations";

                    default:
                        return "Wednesday";
                }
            }

        };

        viewPager.setAdapter(adapter);

        // Finding the tab
        TabLayout tab = (TabLayout) findViewById(R.id.sliding_tabs);
        // Tab titles come from getPageTitle, and tapping a tab pages the ViewPager.
        tab.setupWithViewPager(viewPager);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btnReqSubmit = (Button) findViewById(R.id.btn_req_submit);
        containerLayout = (LinearLayout) findViewById(R.id.container_layout);
        mNameEditText = (EditText) findViewById(R.id.request_name);
        mMobileNoEditText = (EditText) findViewById(R.id.request_mobile_no);
        mAddressEditText = (EditText) findViewById(R.id.request_address);
        mBloodGroupSpinner = (Spinner) findViewById(R.id.request_spinner_blood_group);

        progressBar = (ProgressBar) findViewById(com.facebook.share.R.id.progress_bar);

        setUpSpinner();

        getSharedPreferences(PublicVariableLink.sharedStorage, 0);

        if (!constructFlag) {
            constructContentRequestUrl();

            constructFlag = true;
        }

        btnReqSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                accName = mNameEditText.getText().toString().trim();
                // Values are appended to the query string by hand, so they are percent-encoded
                // here. For example, "Rahim Uddin" becomes "Rahim%20Uddin".
                accName = Uri.encode(accName);
                accMobile = mMobileNoEditText.getText().toString().trim();
                accMobile = Uri.encode(accMobile);
                // Spaces are stripped from the chosen label; any "+" left in it is escaped to %2B
                // later, in doInBackground.
                accBlood = mBloodGroupSpinner.getSelectedItem().toString();
                accBlood = accBlood.replace(" ", "");
                // The address is trimmed like name and mobile. Its spaces become %20, which the
                // URL encoding below keeps as text; the request lists decode it again.
                location = mAddressEditText.getText().toString().trim();
                location = location.replace(" ", "%20");

                // Spinner position 0 counts as no group chosen. Fields are checked after trimming
                // and encoding, so a name of only spaces trims to an empty string and is rejected,
                // as is an empty address.
                if (mBloodGroupSpinner.getSelectedItemPosition() == 0 || accName.length() < 1 || accMobile.length() < 1 || accBlood.length() < 1 || location.length() < 1) {
                    final Snackbar snackbar = Snackbar.make(containerLayout, "Please fill up all the field!", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("DISMISS", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                        }
                    });
                    snackbar.show();
                } else {
                    // Runs the POST off the UI thread; the reply lands in responseText for
                    // onPostExecute.
                    new BloodRequestAsyncTask().execute();
                }
            }
        });

    }

    /**
     * Opens the place picker for a result under PLACE_PICKER_REQUEST; if Play services are missing
     * or need repair, the exceptions are only printed and nothing opens.
     */
    private void showLocationPicker() {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case RC_DONOR_SELECTOR:
                // Reads only the first grant result, so grantResults must hold at least one entry;
                // a grant opens the location picker and a denial shows a toast.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showLocationPicker();
                } else {
                    Toast.makeText(this, "You must grant permission to enter location!!", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // Forward results to the original fragment
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. For a status the user can fix, it also
     * shows the library's error dialog with 2404 as its request code and still returns false.
     */
    public boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(activity, status, 2404).show();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results under RC_DONOR_SELECTOR (201) pass this test; place-picker results (1) are
        // ignored.
        if (requestCode != PLACE_PICKER_REQUEST && requestCode == RC_DONOR_SELECTOR) {
            if (resultCode == Activity.RESULT_OK) {
                // data must carry a non-null "markall" extra. A value of "f" means donors come in
                // the markedMemberIds set; any other value means the contactsList list is used.
                String getAllmark = data.getStringExtra("markall");
                data.getIntExtra("retPosition", 0);
                String reqID = "";

                if (getAllmark.equals("f")) {
                    HashSet<String> markedContactIds = (HashSet<String>) data.getSerializableExtra("markedMemberIds");
                    reqID = data.getStringExtra("bloodReqID");

                    for (String string : markedContactIds) {
                        // Every increment happens in this one UI-thread call, before any task's
                        // onPostExecute can run, so the count reaches zero only after the last
                        // reply. Example: three ids raise it to 3, and the third answer brings it
                        // to 0 and refreshes the list.
                        pendingDonorAssigns++;
                        // The params are the URL prefix, the request id and the donor id, read in
                        // doInBackground as params[0], [1] and [2].
                        new BloodAssignAsyncTask().execute(new String[]{BLOOD_ASSIGN_URL, reqID, string});
                    }

                } else {
                    ArrayList<String> selectedContacts = (ArrayList<String>) data.getSerializableExtra("contactsList");

                    reqID = data.getStringExtra("bloodReqID");

                    for (String string : selectedContacts) {
                        pendingDonorAssigns++;
                        new BloodAssignAsyncTask().execute(new String[]{BLOOD_ASSIGN_URL, reqID, string});
                    }
                }


            } else {
                // Nothing is sent on a cancelled result, so this branch leaves pendingDonorAssigns
                // unchanged.
                Toast.makeText(this, "You didn't select any donor", Toast.LENGTH_SHORT).show();
            }

            // With no donor sent the list is refreshed now, otherwise when the last donor is answered.
            if (myAllHistoryFragment != null && pendingDonorAssigns == 0){
                myAllHistoryFragment.refreshList();
            }
        }
    }

    /**
     * Fills the blood group spinner from R.array.array_blood_groups; the submit check treats
     * position 0 of that array as no choice.
     */
    private void setUpSpinner() {

        // Create adapter for spinner. The list options are from the String array it will use
        // the spinner will use the default layout
        ArrayAdapter<CharSequence> genderSpinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.array_blood_groups, android.R.layout.simple_spinner_item);

        // Specify dropdown layout style - simple list view with 1 item per line
        genderSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        // Apply the adapter to the spinner
        mBloodGroupSpinner.setAdapter(genderSpinnerAdapter);

    }

    /**
     * Sends one blood request and reports the server's ResponseCode in a snackbar, using the form
     * values that the click handler stored in activity fields.
     */
    private class BloodRequestAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            responseText = null;
            HttpClient httpclient = new DefaultHttpClient();
            PreferenceManager preferenceManager = new PreferenceManager(BloodRequestActivity.this);

            // Example: member id 42, blood "A+" and name "Rahim%20Uddin" give requestUrl +
            // "42&bloodType=A%2B&bloodContentName=Rahim%20Uddin&bloodContentMobile=…".
            StringBuilder strEditBuilder = new StringBuilder(requestUrl);
            strEditBuilder.append(preferenceManager.getMemberId());
            strEditBuilder.append("&bloodType=");
            // Only "+" needs escaping, because a raw "+" in a query string is read as a space; the
            // click handler has already removed the label's spaces.
            strEditBuilder.append(accBlood.replace("+", "%2B"));
            strEditBuilder.append("&bloodContentName=");
            strEditBuilder.append(accName);
            try {
                strEditBuilder.append("&bloodContentMobile=");
                strEditBuilder.append(accMobile);
                strEditBuilder.append("&bloodContentAddress=");
                // Example: "12 Lake Road" became "12%20Lake%20Road" in the click handler and is
                // sent here as "12%2520Lake%2520Road".
                strEditBuilder.append(URLEncoder.encode(location, "UTF-8"));
                strEditBuilder.append("&bloodContentDetails=Test%20blood%20option%20checkek&key=");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            // the password travels in the request body, so the URL can be logged
            Log.d("U-301", strEditBuilder.toString());

            HttpPost request = new HttpPost(strEditBuilder.toString());

            try {
                List<NameValuePair> formParams = new ArrayList<NameValuePair>();
                formParams.add(new BasicNameValuePair("password", String.valueOf(preferenceManager.getPassword())));
                request.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
                // response and entity are activity fields shared with BloodAssignAsyncTask.
                // Network exceptions are swallowed; responseText is cleared first, so after a
                // failure it stays null.
                response = httpclient.execute(request);
                Log.d("U-301", "response: " + response);
                entity = response.getEntity();
                responseText = EntityUtils.toString(entity).trim();
                Log.d("U-1002", responseText);


            } catch (ClientProtocolException e) {

            } catch (IOException e) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.INVISIBLE);


            // A null responseText, a parse failure or a missing ResponseCode leaves sDataError
            // null. Only the exact value "1" shows the success message.
            sDataError = null;
            if (responseText != null) {
                // Handle Json parsing here

                try {
                    JSONObject responseJson = new JSONObject(responseText);
                    sDataError = responseJson.getString("ResponseCode").trim();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            // Putting the literal first means a null sDataError compares false instead of
            // throwing.
            if ("1".equals(sDataError)) {
                final Snackbar snackbar = Snackbar.make(containerLayout, "Your request has been accepted!", Snackbar.LENGTH_INDEFINITE);
                // The history refreshes only on success, and only once page 0 has been created.
                if (myAllHistoryFragment != null) {
                    myAllHistoryFragment.refreshList();
                }
                snackbar.setAction("DISMISS", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }else {

                final Snackbar snackbar = Snackbar.make(containerLayout, "There is some problem.Please try again later", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("DISMISS", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }
            // Ends with GONE, replacing the INVISIBLE set above, so the bar takes no layout space
            // afterwards.
            progressBar.setVisibility(View.GONE);
        }
    }

    private void constructContentRequestUrl() {

    }

    /**
     * Adds one donor to a blood request; each instance handles a single donor id and lowers
     * pendingDonorAssigns when it answers. The reply is kept in an instance field, so tasks
     * running at the same time don't overwrite each other's results.
     */
    private class BloodAssignAsyncTask extends AsyncTask<String, Void, Void> {

        private String assignResponseText;

        @Override
        protected Void doInBackground(String... params) {

            HttpClient client = new DefaultHttpClient();

            // Example: member id 42, request id 7 and donor id 15 give BLOOD_ASSIGN_URL +
            // "42&bloodRequestId=7&bloodRequestDonarId=15"; the ids are appended as they are, with
            // no encoding.
            StringBuilder builder = new StringBuilder(params[0]);
            PreferenceManager preferenceManager = new PreferenceManager(BloodRequestActivity.this);
            builder.append(preferenceManager.getMemberId());
            builder.append("&bloodRequestId=");
            builder.append(params[1]);
            builder.append("&bloodRequestDonarId=");
            builder.append(params[2]);

            // the password travels in the request body, so the URL can be logged
            Log.d("U-101", builder.toString());

            HttpPost request = new HttpPost(builder.toString());

            try {
                List<NameValuePair> formParams = new ArrayList<NameValuePair>();
                formParams.add(new BasicNameValuePair("password", String.valueOf(preferenceManager.getPassword())));
                request.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
                response = client.execute(request);
                entity = response.getEntity();
                assignResponseText = EntityUtils.toString(entity).trim();

            } catch (ClientProtocolException e) {
                // A network failure leaves assignResponseText null and shows the exception message
                // as a toast.
                showToastOnUiThread(e.getMessage());
            } catch (IOException e) {
                showToastOnUiThread(e.getMessage());
            }

            return null;

        }

        // toasts can only be shown from the UI thread
        private void showToastOnUiThread(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BloodRequestActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The count drops before the reply is checked, so failed and unparsable answers still
            // count down; the list refreshes only when this task was the last donor still
            // outstanding.
            if (--pendingDonorAssigns == 0 && myAllHistoryFragment != null) {
                myAllHistoryFragment.refreshList();
            }

            if (assignResponseText != null) {
                // Handle Json parsing here

                try {
                    Log.d("U-100", assignResponseText);
                    JSONObject responseJson = new JSONObject(assignResponseText);
                    // A ResponseCode of "1" means the donor was added, and any other code shows
                    // the server's ResponseText. A missing key throws JSONException, which is only
                    // printed, so no toast appears.
                    if (responseJson.getString("ResponseCode").equals("1")) {
                        Toast.makeText(BloodRequestActivity.this, "Donor added !", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(BloodRequestActivity.this, responseJson.getString("ResponseText"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        }
    }
}
