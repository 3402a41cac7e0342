/*
 * Lets the user pick blood donors from a paged, searchable member list and hands the chosen ids
 * back to the calling screen as the activity result. onCreate wires the views and starts a
 * GroupSMSAsyncTask. That task's background work in Utils posts the stored password to a
 * member-info URL, parses the JSON page into Member objects, and caches unfiltered pages for use
 * when there is no connection. onPostExecute appends each page to contactsList, which the
 * BloodAssignAdapter shares along with markedMemberIds. Scrolling to the last row fetches the next
 * page, and each change of the search text clears the list and restarts from page 1, cancelling an
 * unfinished load; the flags filterLoadFinished and ad and the static page counters coordinate
 * these loads.
 */
package com.belrania.iebapp;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.belrania.iebapp.model.Member;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;
import com.belrania.my_blood_request.BloodAssignAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodDonorAssign extends AppCompatActivity {

    private ProgressBar pbar;
    /**
     * Static base query built in onCreate from the stored member id; it ends in "filter=" so the
     * search text and "&currentpage=N" can be appended for each request.
     */
    private static String filterUrl = "";
    /**
     * Form-encoded body "password=..." that makeHttpRequest writes on every POST.
     */
    private String passwordParam;
    private TextView noDataFoundTextView;
    LinearLayout extraLoading, markAllLayout;
    /**
     * Becomes true after the first reply is handled; until then scrolling never requests another
     * page.
     */
    boolean ad;
    /**
     * True while Select All is on; it changes how the FAB builds its result and makes later pages
     * arrive already checked.
     */
    private boolean markAll;
    /**
     * Same list object the adapter displays; pages are appended to it and it is cleared on each
     * search change.
     */
    ArrayList<Member> contactsList;
    BloodAssignAdapter bloodAssignAdapter;
    private MaterialSearchView searchView;
    String filterSearchString;
    /**
     * Ids of checked members, shared with the adapter and returned as they are when Select All is
     * off; being a HashSet, it holds each id once.
     */
    HashSet<String> markedMemberIds;
    /**
     * Static, 1-based page to request next; reset to 1 by initList and on every search change or
     * close.
     */
    public static int filterCurrentPage;
    /**
     * Static page count from the server's "TotalPage"; it is -1 until the first successful reply,
     * so the test filterCurrentPage < totalPage blocks paging until then.
     */
    public static int totalPage;
    private ListView lv;
    private String bloodReqID;
    private String sUserId;
    private String sUpdate;
    private String sCompanyId;
    private String verifyCode;
    int retPosition;
    FloatingActionButton fabButton;
    /**
     * False while a GroupSMSAsyncTask is running; it stops a second scroll-triggered load and
     * tells a search change whether a running task must be cancelled.
     */
    boolean filterLoadFinished;
    int currentItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blood_donor_assign);
        // The request id and list position are only carried through and put back into the result,
        // so the caller can match the result to its row.
        bloodReqID = getIntent().getStringExtra("checkDonors");
        retPosition = getIntent().getIntExtra("viewPosition",0);
        // Must run before the first fetch below, which reads filterSearchString and
        // filterCurrentPage.
        initList();
        // Initialize the views.
        extraLoading = (LinearLayout) findViewById(R.id.extra_loading);
        markAll = false;
        markAllLayout = (LinearLayout) findViewById(R.id.mark_all_layout);
        // Initialize the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enable the Up button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Set the title.
        getSupportActionBar().setTitle("Choose Blood Donors");
        markedMemberIds = new HashSet<>();
        fabButton = (FloatingActionButton) findViewById(R.id.fab);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Return the chosen donor ids to the caller.
                Intent intent = new Intent();
                // Under Select All the result is the ids of loaded members still checked, sent as
                // "contactsList" with "markall"="t"; otherwise the marked id set is sent with
                // "markall"="f".
                if(markAll){
                    ArrayList<String> unmarkedIDList = new ArrayList<>();
                    // A member untapped after Select All stays out.
                    for(int i=0;i<contactsList.size();i++){
                        if(contactsList.get(i).isChecked())
                            unmarkedIDList.add(contactsList.get(i).getId());
                    }
                    intent.putExtra("markall","t");
                    intent.putExtra("contactsList",unmarkedIDList);
                }else{
                    intent.putExtra("markall","f");
                    intent.putExtra("markedMemberIds", markedMemberIds);
                }
                intent.putExtra("bloodReqID",bloodReqID);
                intent.putExtra("retPosition",retPosition);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Initialize the preference manage.
        PreferenceManager preferenceManager = new PreferenceManager(this);
        // For example, with search text "ab" on page 2 the request URL ends in
        // "...&filter=ab&currentpage=2".
        filterUrl=PublicVariableLink.urlLinkRecharge+"memberInfo.jsp?"+
                "memberId="+preferenceManager.getMemberId()+
                "&key=&filter=";
        // The password is sent in the POST body, not in the URL.
        passwordParam="password="+Uri.encode(preferenceManager.getPassword());
        pbar = (ProgressBar) findViewById(R.id.marker_progress);
        noDataFoundTextView = (TextView) findViewById(R.id.NodataFound);
        lv = (ListView) findViewById(R.id.lvEmployeeList);
        // The empty view starts hidden so "no data" does not flash before the first page arrives;
        // ListView toggles it again when the adapter reports a change with an empty list.
        lv.setEmptyView(noDataFoundTextView);
        lv.getEmptyView().setVisibility(View.GONE);
        contactsList = new ArrayList<>();
        // contactsList and markedMemberIds are handed over by reference, so the adapter sees
        // additions once notifyDataSetChanged is called.
        bloodAssignAdapter = new BloodAssignAdapter(this, getApplicationContext(), contactsList, markedMemberIds);
        lv.setAdapter(bloodAssignAdapter);
        // Get the contacts.
        getFilteredContactsAsyncTask = new GroupSMSAsyncTask();
        // First load, with an empty filter and page 1 as set by initList.
        getFilteredContactsAsyncTask.execute(filterUrl+filterSearchString+"&currentpage="+filterCurrentPage);
        final ImageView imageView = (ImageView) findViewById(R.id.mark_image);
        final TextView markButton = (TextView) findViewById(R.id.mark_btn);
        markAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles Select All; the adapter updates its rows, and markAll decides how later
                // pages and the FAB result are handled.
                if (!markAll) {
                    imageView.setImageResource(R.drawable.checked);
                    markButton.setText("Deselect All");
                    bloodAssignAdapter.markAll(lv);
                    markAll = true;
                } else {
                    imageView.setImageResource(R.drawable.unchecked);
                    markButton.setText("Select All");
                    bloodAssignAdapter.unmarkAll(lv);
                    markAll = false;
                }
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once the last item is visible.
                if (ad && filterLoadFinished && filterCurrentPage < totalPage) {
                    if (view.getLastVisiblePosition() == contactsList.size() - 1) {
                        extraLoading.setVisibility(View.VISIBLE);
                        currentItem = view.getFirstVisiblePosition();
                        // The page is advanced before the task starts, because the background
                        // fetch reads filterCurrentPage when it names the cache file.
                        filterCurrentPage++;
                        getFilteredContactsAsyncTask = new GroupSMSAsyncTask();
                        getFilteredContactsAsyncTask.execute(filterUrl+filterSearchString+"&currentpage="+filterCurrentPage);
                    }
                }
                Log.d("U-DEBUG", filterSearchString+"&currentpage="+filterCurrentPage);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        searchView = (MaterialSearchView) findViewById(R.id.search_view_mat);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The list is emptied at once so rows from the previous query are not mixed with
                // the new results.
                contactsList.clear();
                bloodAssignAdapter.notifyDataSetChanged();
                Log.d("U-DEBUG", newText);
                String sequence = newText.trim();
                // The trimmed text is percent-encoded because it is pasted straight into the query
                // string.
                String result = Uri.encode(sequence);
                filterSearchString = result;
                filterCurrentPage = 1;
                // A load that is still running is cancelled with interruption, so its
                // onPostExecute does not run and its stale page is never appended; the resulting
                // InterruptedIOException is kept silent in makeHttpRequest.
                if (filterLoadFinished) {
                    filterLoadFinished = false;
                    getFilteredContactsAsyncTask = new GroupSMSAsyncTask();
                    getFilteredContactsAsyncTask.execute(filterUrl+filterSearchString+"&currentpage="+filterCurrentPage);
                } else {
                    getFilteredContactsAsyncTask.cancel(true);
                    getFilteredContactsAsyncTask = new GroupSMSAsyncTask();
                    getFilteredContactsAsyncTask.execute(filterUrl+filterSearchString+"&currentpage="+filterCurrentPage);
                }
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                Log.d("U-DEBUG", "SEARCH SHOWN");
            }

            @Override
            public void onSearchViewClosed() {
                Log.d("U-DEBUG", "SEARCH CLOSED");
                // Reloads page 1 with whatever filterSearchString holds, after cancelling any
                // running load.
                filterCurrentPage = 1;
                contactsList.clear();
                bloodAssignAdapter.notifyDataSetChanged();
                getFilteredContactsAsyncTask.cancel(true);
                getFilteredContactsAsyncTask = new GroupSMSAsyncTask();
                getFilteredContactsAsyncTask.execute(filterUrl+filterSearchString+"&currentpage="+filterCurrentPage);
            }
        });
    }

    private GroupSMSAsyncTask getFilteredContactsAsyncTask;

    /**
     * Resets paging and search state; totalPage -1 and ad false keep scrolling from loading
     * anything until the first reply.
     */
    private void initList() {
        filterCurrentPage = 1;
        totalPage = -1;
        ad = false;
        filterSearchString = "";
        filterLoadFinished = true;
        currentItem = -1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar.
        getMenuInflater().inflate(R.menu.menu_group_sms, menu);


        // Add search.
        MenuItem item = menu.findItem(R.id.action_search);
        // Hands the search item to MaterialSearchView so that tapping it opens the search bar.
        searchView.setMenuItem(item);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetch data form server in Background thread
     */
    private class GroupSMSAsyncTask extends AsyncTask<String, Void, List<Member>> {

        /**
         * Marks a load as in progress on the UI thread before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            filterLoadFinished = false;
        }

        @Override
        protected List<Member> doInBackground(String... urls) {

            // Don't perform the request if there are no URLs, or the first URL is null.

            if (urls.length >= 1 && urls[0] != null) {
                // A new Utils is built for each request, and it reads the shared fields
                // filterSearchString and filterCurrentPage from the background thread.
                return new Utils().fetchContactData(urls[0]);
            }
            return null;
        }


        @Override
        protected void onPostExecute(List<Member> data) {
            // A null result (network, parse or server error) and an empty page both leave the list
            // as it was, but the loading indicators are still hidden and filterLoadFinished is set
            // again so paging can go on.
            if (data != null && !data.isEmpty()) {
                contactsList.addAll(data);
                // After Select All, members loaded later are selected too.
                if (markAll) {
                    // Each member is also added to markedMemberIds, so the set stays in step with
                    // the rows shown as checked.
                    for (Member member : data) {
                        member.setChecked(true);
                        markedMemberIds.add(member.getId());
                    }
                }
            }
            bloodAssignAdapter.notifyDataSetChanged();
            ad = true;

            extraLoading.setVisibility(View.GONE);
            pbar.setVisibility(View.INVISIBLE);

            filterLoadFinished = true;
        }
    }

    /**
     * Contains helper methods for getting the employee details (contact data) from server.
     */
    private class Utils {

        private final String LOG_TAG = Utils.class.getSimpleName();

        /** Keys for JSON objects, corresponding to specific data. */
        private final String TAG_EMPLOYEE = "clientDetalstInfo";
        private final String TAG_CONTACT_DATA = "conListData";
        private final String TAG_USER_ID="id_client";
        private final String TAG_EMPLOYEE_NAME="fullName";
        private final String TAG_EMPLOYEE_BLOODGROUP="bloodGroup";
        private final String TAG_IMAGE_PATH="profilePic";
        private final String TAG_URGENT_MOBILE_NUMBER="mobileNumber";
        private final String TAG_VERSITY_NAME="versityName";
        private final String TAG_DEPARTMENT="posting";
        private final String TAG_DESIGNATION="designationName";
        private final String TAG_HOME_DISTRICT="homeDistrictName";
        private final String TAG_OFFICE_THANA="officeThanaName";
        private final String TAG_OFFICE_DISTRICT="officeDistrictName";
        private final String TAG_CONCERN="companyName";
        private final String TAG_PAGE_COUNT="totalpages";

        /**
         * Decides in fetchContactData whether to go to the network or read the page cache.
         */
        private ConnectionDetector cd;

        public Utils() {
            cd = new ConnectionDetector(getApplicationContext());
        }

        /**
         * Create a URL object from a given String.
         *
         * @param stringUrl
         */
        private URL createUrl(String stringUrl) {
            // Returns null for a malformed string; makeHttpRequest then returns an empty response
            // without connecting.
            URL url = null;

            try {
                url = new URL(stringUrl);
            } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Problem building the URL ", e);
            }
            return url;
        }

        /**
         * Make a Http request to server from a given URL and return a String as a response.
         *
         * @param url the URL from which the data are to be collected.
         */
        private String makeHttpRequest(URL url) throws IOException {

            // Stays empty on a null URL, a non-200 status or an I/O error, and
            // extractContactsFromJson treats all of these as no data.
            String jsonResponse = "";

            if (url == null) {
                return jsonResponse;
            }

            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;

            try {

                urlConnection = (HttpURLConnection) url.openConnection();
                // Read timeout of 10 s and connect timeout of 15 s, both given in milliseconds.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The password goes in the POST body, which must be written before the response
                // code is read.
                urlConnection.getOutputStream().write(passwordParam.getBytes("UTF-8"));
                urlConnection.connect();

                if (urlConnection.getResponseCode() == 200) {
                    inputStream = urlConnection.getInputStream();
                    jsonResponse = readFromStream(inputStream);
                } else {
                    Log.e(LOG_TAG, "Error response code: " + urlConnection.getResponseCode());
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Problem retrieving the Post JSON results.", e);
                // A load cancelled by a new search ends interrupted; that is no failure to show.
                if (!(e instanceof InterruptedIOException) || e instanceof SocketTimeoutException) {
                    showToastOnUiThread("Failed to connect", Toast.LENGTH_SHORT);
                }
            } finally {
                // Disconnect and close run even after an error; a failure in close is thrown to
                // fetchContactData, which logs it.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }

            return jsonResponse;
        }

        /**
         * Read JSON form InputStream and return in a String format.
         *
         * @param inputStream JSON stream
         */
        private String readFromStream(InputStream inputStream) throws IOException {

            // Lines are joined without their breaks, which keeps the JSON text valid.
            StringBuilder output = new StringBuilder();
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line = reader.readLine();
                while (line != null) {
                    output.append(line);
                    line = reader.readLine();
                }
            }
            return output.toString();
        }

        /**
         * Extract employee details(contact data) form JSON.
         *
         * @param employeeJson JSON to be parsed.
         */
        private List<Member> extractContactsFromJson(String employeeJson) {
            // Empty or null input, from a failed request or a missing cache file, yields null
            // rather than an empty list.
            if (TextUtils.isEmpty(employeeJson)) {
                return null;
            }
            List<Member> contactList = null;
            try {
                JSONObject employeeRoot = new JSONObject(employeeJson);
                // The server sends ResponseCode as a string; 1 means success, while 2 or any other
                // value only shows a toast and returns null.
                int ResponseCode=Integer.parseInt(employeeRoot.getString("ResponseCode"));
                if(ResponseCode==1){

                    // Stored in the shared static field so the scroll listener knows when to stop
                    // paging.
                    totalPage=employeeRoot.getInt("TotalPage");
                    JSONArray contactsArray=employeeRoot.getJSONArray("ResponseData");

                    contactList = new ArrayList<>();
                    JSONObject contactDataJson;
                    // Each entry must have all nine keys read below; a missing one throws
                    // JSONException and the whole page is dropped.
                    for (int i = 0; i < contactsArray.length(); i++) {
                        contactDataJson = contactsArray.getJSONObject(i);

                        Member contactData = new Member();
                        contactData.setMemberId(contactDataJson.getString("MemberId"));
                        contactData.setCenterName(contactDataJson.getString("CenterName"));
                        contactData.setEmail(contactDataJson.getString("Email"));
                        contactData.setPicture(contactDataJson.getString("Picture"));
                        contactData.setDivisionShortName(contactDataJson.getString("DivisionShortName"));
                        contactData.setDivisionFullName(contactDataJson.getString("DivisionFullName"));
                        contactData.setId(contactDataJson.getString(("Id")));
                        contactData.setMobile(contactDataJson.getString(("Mobile")));
                        contactData.setName(contactDataJson.getString(("Name")));
                        contactList.add(contactData);
                    }
                }else if(ResponseCode==2){

                    showToastOnUiThread("Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG);

                }else{
                    showToastOnUiThread("Wrong parameter has been sent with the request !", Toast.LENGTH_LONG);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                showToastOnUiThread("Failed to connect", Toast.LENGTH_SHORT);
                return null;
            }

            return contactList;
        }

        // extractContactsFromJson runs in doInBackground; toasts can only be shown from the UI thread
        private void showToastOnUiThread(final String message, final int duration) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BloodDonorAssign.this, message, duration).show();
                }
            });
        }


        /**
         * Online, the page is requested and, when no search text is set, saved under its page
         * number; offline, the saved copy of the current page is read instead, so only unfiltered
         * pages can be shown without a connection. Either way the text goes through
         * extractContactsFromJson.
         */
        public List<Member> fetchContactData(String requestUrl) {
            String jsonResponse = null;
            // Logs only the varying part of the request, the filter and page parameters.
            Log.d("U-200", requestUrl.replace(filterUrl, ""));
            // Create URL object
            URL url = createUrl(requestUrl);
            try {
                if (cd.isConnectingToInternet()) {
                    jsonResponse = makeHttpRequest(url);
                    Log.d("U-200", jsonResponse);
                    // Cache the unfiltered pages for offline use.
                    try {
                        if (TextUtils.isEmpty(filterSearchString) && !TextUtils.isEmpty(jsonResponse)) {
                            // ObjectOutputStream stores the String as a serialized object, and the
                            // offline branch reads it back with readObject and a cast.
                            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(new File(BloodDonorAssign.this.getCacheDir(), "") + "contactCache" + filterCurrentPage + ".srl"));
                            objectOutputStream.writeObject(jsonResponse);
                            objectOutputStream.close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // With no cached file the IOException is logged and jsonResponse stays null,
                    // so the caller gets null and the list is left unchanged.
                    jsonResponse = null;
                    try {
                        ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(new File(new File(BloodDonorAssign.this.getCacheDir(), "") + "contactCache" + filterCurrentPage + ".srl")));
                        jsonResponse = (String) objectInputStream.readObject();
                        objectInputStream.close();
                        Log.e("MasterEdit", filterCurrentPage + " cache ");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        Log.e("MasterEdit", filterCurrentPage + " cache error class");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("MasterEdit", filterCurrentPage + " cache error IO");
                    }
                }
            } catch (IOException e) {
                // Reached when makeHttpRequest fails while closing its stream; jsonResponse is
                // then still null.
                Log.e(LOG_TAG, "Problem making the HTTP request.", e);
            }

            // Extract data from server response
            return extractContactsFromJson(jsonResponse);
        }
    }
}
