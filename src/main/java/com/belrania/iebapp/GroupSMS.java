/*
 * Shows a contact list, fetched page by page from a server, so the user can pick message
 * recipients, then opens MessageActivity with the chosen mobile numbers. onCreate reads the user
 * and company ids from shared preferences, builds a base query URL and starts a GroupSMSAsyncTask
 * for page 1. The task calls Utils.fetchContactData on a background thread, which downloads the
 * JSON (or reads a cached page when offline) and parses it into EmployeeObj items; onPostExecute
 * appends them to contactsList and refreshes the adapter. The paging fields filterCurrentPage,
 * totalPage, pageLoaded and filterLoadFinished are shared by the scroll listener, the search
 * listeners and the task, and decide when another page may be requested. Typing in the search view
 * clears the list, resets to page 1 and restarts the task with the new filter.
 */
package com.belrania.iebapp;

import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.belrania.contacts.ContactsAdapter;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.EmployeeObj;
import com.belrania.model.PublicVariableLink;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Except for totalPage, which the parser writes from the background thread, and filterCurrentPage,
 * which the offline cache read uses there, these fields are read and written from UI callbacks and
 * from the task's onPreExecute and onPostExecute, which run on the main thread.
 */
public class GroupSMS extends AppCompatActivity {
    LinearLayout mark_all_layout;
    private MaterialSearchView searchView;
    private ListView listView;

    private String verifyCode;
    private ProgressBar pbar;
    /**
     * Built once in onCreate and ends with "&filter=", so each request appends the encoded search
     * text and then "&currentpage=N".
     */
    private static String filterUrl = "";
    /**
     * filterCurrentPage is the 1-based page last requested; totalPage stays -1 until a response is
     * parsed, which keeps the scroll check filterCurrentPage < totalPage false before the first
     * load.
     */
    public static int filterCurrentPage, totalPage;
    ArrayList<EmployeeObj> contactsList;
    ContactsAdapter contactsAdapter;
    String filterSearchString;
    private String sUpdate, sUserId, sCompanyId;
    private GroupSMSAsyncTask getFilteredContactsAsyncTask;
    /**
     * pageLoaded turns true after the first task finishes and is never reset; filterLoadFinished
     * is false while a task is between onPreExecute and onPostExecute.
     */
    boolean pageLoaded, filterLoadFinished;
    private TextView noDataFoundTextView;
    LinearLayout extraLoading;
    /**
     * The same set instance is given to the adapter and later put in the intent, so its contents
     * at click time are what is sent when Select All is off.
     */
    HashSet<String> mobileNumbersSet;
    FloatingActionButton fabButton;

    int currentItem;
    /**
     * Toggled by the Select All row and decides which extras the floating button sends.
     */
    private boolean markAll;
    /**
     * Static so the Logger adapter is added only once per process, even when the activity is
     * created again.
     */
    private static boolean logAdapterAdded = false;

    private void initList() {
        filterCurrentPage = 1;
        totalPage = -1;
        pageLoaded = false;
        filterSearchString = "";
        // Starts true so the first search change can launch a task without cancelling one.
        filterLoadFinished = true;
        currentItem = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_sms);
        initList();
        extraLoading = findViewById(R.id.extra_loading);
        markAll = false;
        mark_all_layout = findViewById(R.id.mark_all_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Message Recipients");
        mobileNumbersSet = mobileNumbersSet = new HashSet<>();
        fabButton = findViewById(R.id.fab);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent messageIntent = new Intent(GroupSMS.this, MessageActivity.class);
                // Only contacts already loaded into contactsList are sent, so pages not yet
                // scrolled to are left out even with Select All on.
                if (markAll) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < contactsList.size(); i++) {
                        list.add(contactsList.get(i).getEmployeeMobileNumber());
                    }
                    // The receiver gets either "contactsList" (an ArrayList of numbers) or
                    // "markedMemberIds" (the HashSet, passed as a Serializable), chosen by the
                    // string flag "t" or "f".
                    messageIntent.putExtra("markall", "t");
                    messageIntent.putExtra("contactsList", list);
                } else {
                    messageIntent.putExtra("markall", "f");
                    messageIntent.putExtra("markedMemberIds", mobileNumbersSet);
                }
                startActivity(messageIntent);
            }
        });
        SharedPreferences spref = getSharedPreferences(PublicVariableLink.sharedStorage, MODE_PRIVATE);
        // Missing keys become empty strings and are still placed in the URL as they are.
        sUpdate = spref.getString("update", "").trim();
        sUserId = spref.getString("memId", "").trim();
        sCompanyId = spref.getString("companyId", "").trim();
        verifyCode = spref.getString("verifyCode", "YOUR_VERIFY_CODE");
        // Only verifyCode is URI-encoded here; the user and company ids are inserted unencoded.
        filterUrl = PublicVariableLink.urlLinkRecharge + "getClientContactListInfo.php?IdClient=" + sUserId + "&IdCompany=" + sCompanyId + "&verifyCode=" + Uri.encode(verifyCode) + "&filter=";

        pbar = findViewById(R.id.marker_progress);
        noDataFoundTextView = findViewById(R.id.NodataFound);
        listView = findViewById(R.id.lvEmployeeList);
        listView.setEmptyView(noDataFoundTextView);
        // Hidden at first so the no-data text does not flash before the first page arrives.
        listView.getEmptyView().setVisibility(View.GONE);

        contactsList = new ArrayList<EmployeeObj>();
        contactsAdapter = new ContactsAdapter(this, getApplicationContext(), contactsList, mobileNumbersSet);
        listView.setAdapter(contactsAdapter);
        if (!logAdapterAdded) {
            Logger.addLogAdapter(new AndroidLogAdapter());
            logAdapterAdded = true;
        }
        getFilteredContactsAsyncTask = new GroupSMSAsyncTask();
        // First load: page 1 with the empty filter, i.e. the unfiltered list, which is also the
        // case that gets cached.
        getFilteredContactsAsyncTask.execute(new String[]{filterUrl + filterSearchString + "&currentpage=" + filterCurrentPage});
        final ImageView imageView = findViewById(R.id.mark_image);
        final TextView markButton = findViewById(R.id.mark_btn);
        mark_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!markAll) {
                    imageView.setImageResource(R.drawable.checked);
                    markButton.setText("Deselect All");
                    contactsAdapter.markAll(listView);
                    markAll = true;
                } else {
                    imageView.setImageResource(R.drawable.unchecked);
                    markButton.setText("Select All");
                    contactsAdapter.unmarkAll(listView);
                    markAll = false;
                }
            }
        });
        AbsListView.OnScrollListener listenerOnScroll = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
                // Load the next page once the last loaded item is visible
                if (pageLoaded && filterLoadFinished && filterCurrentPage < totalPage && view.getLastVisiblePosition() == contactsList.size() - 1) {
                    // This runs only when the scroll state changes, not on every scroll step.
                    // Example: totalPage 3, page 1 loaded with 20 items; when the last visible
                    // position reaches 19 the next request is for page 2.
                    extraLoading.setVisibility(LinearLayout.VISIBLE);
                    currentItem = view.getFirstVisiblePosition();
                    // Incremented before the URL is built, so the request asks for the page after
                    // the one already shown.
                    filterCurrentPage++;
                    getFilteredContactsAsyncTask = new GroupSMSAsyncTask();
                    getFilteredContactsAsyncTask.execute(new String[]{filterUrl + filterSearchString + "&currentpage=" + filterCurrentPage});
                }
                Log.d("U-DEBUG", filterSearchString + "&currentpage=" + filterCurrentPage);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
        listView.setOnScrollListener(listenerOnScroll);
        searchView = (MaterialSearchView) findViewById(R.id.search_view_mat);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Cleared first so rows from the previous filter are not mixed with the new
                // results.
                contactsList.clear();
                contactsAdapter.notifyDataSetChanged();
                Log.d("U-DEBUG", newText);
                // The trimmed text is encoded for the query string. It is also what decides
                // whether pages get cached.
                newText = Uri.encode(newText.trim());
                filterSearchString = newText;
                filterCurrentPage = 1;
                // A running task is cancelled with cancel(true); AsyncTask then calls onCancelled
                // instead of onPostExecute, so its rows are not appended. totalPage is not reset
                // here; the next parsed response overwrites it.
                if (filterLoadFinished) {
                    filterLoadFinished = false;
                    getFilteredContactsAsyncTask = new GroupSMSAsyncTask();
                    getFilteredContactsAsyncTask.execute(new String[]{filterUrl + filterSearchString + "&currentpage=" + filterCurrentPage});
                } else {
                    getFilteredContactsAsyncTask.cancel(true);
                    getFilteredContactsAsyncTask = new GroupSMSAsyncTask();
                    getFilteredContactsAsyncTask.execute(new String[]{filterUrl + filterSearchString + "&currentpage=" + filterCurrentPage});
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
                // filterSearchString is not reset here, so the reload from page 1 uses the text
                // last typed into the search view.
                filterCurrentPage = 1;
                contactsList.clear();
                contactsAdapter.notifyDataSetChanged();
                getFilteredContactsAsyncTask.cancel(true);
                getFilteredContactsAsyncTask = new GroupSMSAsyncTask();
                getFilteredContactsAsyncTask.execute(new String[]{filterUrl + filterSearchString + "&currentpage=" + filterCurrentPage});
            }
        });
    }

    /**
     * Runs one page request; the input array holds the full request URL as its only used element.
     */
    private class GroupSMSAsyncTask extends AsyncTask<String, Void, List<EmployeeObj>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before the background work starts, so the scroll listener
            // will not queue another page while this one is loading.
            filterLoadFinished = false;
        }

        @Override
        protected List<EmployeeObj> doInBackground(String... urls) {

            // A missing or null URL yields null, which onPostExecute treats the same as an empty
            // page.
            if ( urls.length < 1 || urls[0] == null) {
                return null;
            }
            else{
                Utils utils = new Utils();
                return utils.fetchContactData(urls[ 0 ] );
            }
        }

        @Override
        protected void onPostExecute(List<EmployeeObj> data) {
            // Null or empty data leaves the list unchanged, but the load is still marked finished
            // and both progress indicators are hidden.
            if(data != null && !data.isEmpty()) {
                contactsList.addAll(data);
            }
            contactsAdapter.notifyDataSetChanged();
            pageLoaded = true;
            filterLoadFinished = true;
            extraLoading.setVisibility(LinearLayout.GONE);
            pbar.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * An inner (non-static) class, so it can call the activity's getApplicationContext and
     * getCacheDir and write the activity's totalPage.
     */
    private class Utils {

        private static final String LOG_TAG = "Utils";

        private static final String TAG_PAGE_COUNT = "totalpages",
                TAG_EMPLOYEE = "clientDetalstInfo",
                TAG_CONTACT_DATA = "conListData",
                TAG_EMPLOYEE_NAME = "fullName",
                TAG_DESIGNATION = "designationName",
                TAG_URGENT_MOBILE_NUMBER = "mobileNumber",
                TAG_IMAGE_PATH = "profilePic",
                TAG_USER_ID = "id_client",
                TAG_EMPLOYEE_BLOODGROUP = "bloodGroup",
                TAG_OFFICE_DISTRICT = "officeDistrictName",
                TAG_OFFICE_THANA = "officeThanaName",
                TAG_HOME_DISTRICT = "homeDistrictName",
                TAG_DEPARTMENT = "posting",
                TAG_CONCERN = "companyName",
                TAG_VERSITY_NAME = "versityName";
        private ConnectionDetector cd;

        // Fetches from the server when online (caching unfiltered pages), otherwise reads the cached page
        public List<EmployeeObj> fetchContactData(String requestUrl) {

            // createUrl returns null on a malformed URL; makeHttpRequest then returns "", which is
            // neither cached nor parsed into contacts.
            URL url = createUrl(requestUrl);
            String jsonResponse = null;

            try {
                cd = new ConnectionDetector(getApplicationContext());
                if (cd.isConnectingToInternet()) {
                    jsonResponse = makeHttpRequest( url);
                    // getQueryParameter returns decoded values. Example:
                    // "...&filter=&currentpage=2" gives filter "" and page "2", so the page is
                    // written as contactCache2.srl.
                    Uri requestUri = Uri.parse(requestUrl);
                    String requestFilter = requestUri.getQueryParameter("filter");
                    String requestPage = requestUri.getQueryParameter("currentpage");
                    try {
                        if(TextUtils.isEmpty(requestFilter) && !TextUtils.isEmpty(jsonResponse)){
                            // Only unfiltered pages are written, one file per page number. The
                            // filter and page number come from requestUrl. An empty response
                            // is not stored.
                            ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "") + "contactCache" + requestPage + ".srl"));
                            out.writeObject(jsonResponse);
                            out.close();
                        }

                    }catch (FileNotFoundException exception) {
                        exception.printStackTrace();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }else{
                    try {
                        // Offline, the file is chosen by the filterCurrentPage field, not by the
                        // request URL, and the filter text is not considered. If the file is
                        // missing or unreadable, jsonResponse stays null and the method returns
                        // null.
                        ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(new File(new File(getCacheDir(), "") + "contactCache" +filterCurrentPage+ ".srl")));
                        jsonResponse = (String) inputStream.readObject();
                        inputStream.close();
                        Log.e("MasterEdit", filterCurrentPage+" cache ");
                    }catch (ClassNotFoundException exception) {
                        exception.printStackTrace();
                        Log.e("MasterEdit", filterCurrentPage+" cache error class");
                    } catch (IOException exception) {
                        exception.printStackTrace();
                        Log.e("MasterEdit", filterCurrentPage+" cache error IO");
                    }
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Problem making the HTTP request.", e);
            }
            return extractContactsFromJson(jsonResponse);
        }

        private URL createUrl(String stringUrl) {
            URL url = null;
            try {
                url = new URL(stringUrl);
            } catch (MalformedURLException exception) {
                Log.e(LOG_TAG, "Problem building the URL ", exception);
            }
            return url;
        }

        private String makeHttpRequest(URL url) throws IOException {
            String jsonResponse = "";
            if (url == null) {
                return jsonResponse;
            }
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                // Timeouts are in milliseconds: 10 seconds to read and 15 seconds to connect.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // Any status other than 200 is logged and the method returns "", so nothing is
                // cached or parsed.
                if (urlConnection.getResponseCode() == 200) {
                    inputStream = urlConnection.getInputStream();
                    jsonResponse = readFromStream(inputStream);
                } else {
                    Log.e(LOG_TAG, "Error response code: " + urlConnection.getResponseCode());
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Problem retrieving the Post JSON results.", e);
            } finally {
                // The connection is disconnected first and the stream closed after; an IOException
                // from close propagates to the caller.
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
         * Joins the lines with no newline between them, which keeps a JSON body intact since line
         * breaks there are only whitespace. A null stream gives "".
         */
        private String readFromStream(InputStream inputStream) throws IOException {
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
         * Expects {"clientDetalstInfo":[{"totalpages":N,"conListData":[...]}]}. Empty input
         * returns null. If any contact lacks one of the keys, getString throws, the loop stops and
         * the contacts parsed before it are returned, possibly an empty list.
         */
        private List<EmployeeObj> extractContactsFromJson(String contactsJSON) {
            if (TextUtils.isEmpty(contactsJSON)) {
                return null;
            }
            List<EmployeeObj> employees = new ArrayList<EmployeeObj>();
            try {
                JSONObject employeeObj = new JSONObject(contactsJSON);
                JSONArray employeeJsonArray = employeeObj.getJSONArray(TAG_EMPLOYEE);
                JSONObject currentEmployee = employeeJsonArray.getJSONObject(0);
                // totalPage is taken from the first element only and is written from the
                // background thread, before onPostExecute runs.
                totalPage = currentEmployee.getInt(TAG_PAGE_COUNT);
                JSONArray conData = currentEmployee.getJSONArray(TAG_CONTACT_DATA);
                for (int i = 0; i < conData.length(); i++) {
                    JSONObject currentContact = conData.getJSONObject(i);
                    String employeeName = currentContact.getString(TAG_EMPLOYEE_NAME);
                    String designation = currentContact.getString(TAG_DESIGNATION);
                    String urgentMobileNumber = currentContact.getString(TAG_URGENT_MOBILE_NUMBER);
                    String imagePath = currentContact.getString(TAG_IMAGE_PATH);
                    String userId = currentContact.getString(TAG_USER_ID);
                    String bloodgroup = currentContact.getString(TAG_EMPLOYEE_BLOODGROUP);
                    String department = currentContact.getString(TAG_DEPARTMENT);
                    String concern = currentContact.getString(TAG_CONCERN);
                    String home_district = currentContact.getString(TAG_HOME_DISTRICT);
                    String office_district = currentContact.getString(TAG_OFFICE_DISTRICT);
                    String office_thana = currentContact.getString(TAG_OFFICE_THANA);
                    String versityName = currentContact.getString(TAG_VERSITY_NAME);
                    // Splits on runs of whitespace, e.g. "Ana  Maria Cruz" gives ["Ana", "Maria",
                    // "Cruz"]; a name with leading whitespace gets an empty first element.
                    String[] name = employeeName.split("\\s+");
                    EmployeeObj employeeDetails = new EmployeeObj(name, employeeName, designation, urgentMobileNumber, imagePath, userId, bloodgroup, department, concern, home_district, office_district, office_thana, versityName);
                    employees.add(employeeDetails);
                }
            } catch (JSONException e) {
                Log.e("QueryUtils", "Problem parsing the Post JSON results", e);
            }
            return employees;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_group_sms, menu);
        // Links the search view to the toolbar item so tapping it opens the search field;
        // searchView was already set in onCreate, which runs before the menu is created.
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
