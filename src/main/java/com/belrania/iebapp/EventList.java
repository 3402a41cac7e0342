/*
 * Shows a paged, searchable list of events fetched by POST through a Volley queue, with each
 * page's raw response also written to a cache file used when the device is offline. onCreate
 * starts page 1, scrolling to the last row requests the next page while currentPage is below
 * totalPage, and swipe refresh or a search text change clears the list and restarts at page 1. The
 * network and cache paths both hand the JSON text to processEventsData through jsonResponse. That
 * method appends rows to eventList, updates the adapter and clears loadingProcessRunning. The
 * paging counters are static, so onCreate resets them.
 */
package com.belrania.iebapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.belrania.adapter.EventAdapter;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.EventObj;
import com.belrania.model.PublicVariableLink;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventList extends AppCompatActivity implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * One-based page being requested. When a later page fails to load it is stepped back, so the
     * next scroll to the bottom asks for the same page again.
     */
    public static int currentPage = 1;
    /**
     * Set from the server's TotalPage. onCreate sets it to 0, so scroll paging stays off until the
     * first page has been parsed.
     */
    public static int totalPage;
    /**
     * Raw text of the latest response, from either the network or the cache, read by
     * processEventsData.
     */
    String jsonResponse;
    /**
     * Latest queued request, kept so that refresh, search and closing the search can cancel it
     * before starting a new load.
     */
    StringRequest stringRequest;
    int currentItem;
    boolean isSwipeRefresh;
    private static boolean checkMultiConstruct = false;
    public static boolean pageFlag = false;
    private TextView emptyStateView;
    private ProgressBar mProgressBar;
    private ListView mListView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Keeps a second page load from starting while one is in flight. processEventsData and the
     * load error paths clear it.
     */
    boolean loadingProcessRunning = false;


    private EventAdapter mEventAdapter;
    private List<EventObj> eventList;
    /**
     * Member id and password come from shared preferences; a missing key gives an empty string,
     * which is then sent as is.
     */
    private String sMemberId;
    private String sPassword;

    private static String CONTENT_REQUEST_URL = PublicVariableLink.urlLinkRecharge + "getNoticeContentInfo.php?IdClient=";
    MaterialSearchView searchView;
    /**
     * Search text with internal spaces encoded as %20; an empty string means no filter.
     */
    String filterSearchString = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before loadEvents, because getParams reads the credentials this sets.
        constructContentRequestUrl();
        isSwipeRefresh = false;
        // The static counters keep their values from an earlier instance, so they are reset here.
        currentPage = 1;
        totalPage = 0;
        currentItem = -1;
        mProgressBar = (ProgressBar) findViewById(R.id.loading_indicator);

        searchView = (MaterialSearchView) findViewById(R.id.search_view_mat);



        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(
                R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        emptyStateView = (TextView) findViewById(R.id.empty_view);

        // Create a new adapter that takes an empty list of events as input
        eventList = new ArrayList<EventObj>();
        mEventAdapter = new EventAdapter(this, R.layout.notice_item, eventList);

        // Set the adapter on the {@link ListView}
        // so the list can be populated in the user interface
        mListView = (ListView) findViewById(R.id.list);
        mListView.setAdapter(mEventAdapter);
        mListView.setOnScrollListener(this);

        // The empty view appears whenever the adapter has no rows, for example before the first
        // page arrives or after a search with no matches.
        mListView.setEmptyView(emptyStateView);

        // The flag is set before loading so that a scroll event cannot start page 2 while page 1
        // is still in flight.
        loadingProcessRunning = true;
        loadEvents();
    }

    /**
     * Only loads the stored credentials into fields; no URL is built here.
     */
    private void constructContentRequestUrl() {

        SharedPreferences sharedPreferences = getSharedPreferences(PublicVariableLink.sharedStorage, 0); // 0 - for private mode
        sMemberId = sharedPreferences.getString("memberId", "");
        sPassword = sharedPreferences.getString("password", "");
    }

    @Override
    public void onRefresh() {
        loadingProcessRunning = true;
        swipeRefreshLayout.setRefreshing(true);
        eventList.clear();
        mEventAdapter.notifyDataSetChanged();
        currentPage = 1;
        isSwipeRefresh = true;
        if(stringRequest != null){
            stringRequest.cancel();
        }

        loadEvents();
    }

    /**
     * Appends the page in jsonResponse to eventList and never clears it, so callers reset the list
     * before reloading page 1. If JSON parsing fails, the refresh spinner stops and the loading
     * flag is cleared.
     */
    private void processEventsData() {

        try {

            JSONObject jsonObject = new JSONObject(jsonResponse);
            String responseText = jsonObject.getString("ResponseText").trim();
            String responseCode = jsonObject.getString("ResponseCode").trim();
            String responseData = jsonObject.getString("ResponseData").trim();
            // TotalPage is read before ResponseCode is checked. If the key is missing, even an
            // error reply goes to the catch block and shows no toast.
            totalPage = jsonObject.getInt("TotalPage");

            // Only a code of "1" counts as success; any other code shows the server's ResponseText
            // as a toast.
            if (responseCode.equals("1")) {
                // ResponseData is itself a string holding a JSON array, so it is parsed a second
                // time.
                JSONArray jsonArray = new JSONArray(responseData);
                // Rows are appended after the existing ones in server order, which is how pages
                // accumulate.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    String id = jsonObj.getString("eventId");

                    String title = jsonObj.getString("eventTitle");
                    jsonObj.getString("eventCategory");
                    String d = jsonObj.getString("eventShortDesc");
                    String date = jsonObj.getString("eventDate");
                    String link = "Completed";


                    EventObj events = new EventObj(id, title, d, date, link);


                    eventList.add(events);
                }
                mEventAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                loadingProcessRunning = false;
            } else {
                Toast.makeText(EventList.this, responseText, Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
                loadingProcessRunning = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
            swipeRefreshLayout.setRefreshing(false);
            loadingProcessRunning = false;
        }

    }

    /**
     * Chooses the network or the per-page cache based on connectivity. Callers set
     * loadingProcessRunning beforehand, and each finishing path clears it.
     */
    private void loadEvents() {
        ConnectionDetector cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            loadFromInternet();

        } else {
            // Offline: read the cached response for the current page
            try {
                // Reads the response cached for currentPage; a page never fetched online has no
                // file and ends in the IOException branch.
                ObjectInputStream ois = new ObjectInputStream(
                        new FileInputStream(new File(new File(getCacheDir(), "") + "eventsCache" + currentPage + ".srl")));

                jsonResponse = (String) ois.readObject();
                ois.close();
                processEventsData();

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
                loadingProcessRunning = false;
            } catch (IOException e) {
                e.printStackTrace();
                // A cache miss undoes the page step. For example, offline with pages 1 and 2
                // cached, scrolling asks for page 3, which fails, and currentPage goes from 3 back
                // to 2.
                if (currentPage > 1) currentPage--;
                swipeRefreshLayout.setRefreshing(false);
                loadingProcessRunning = false;
            }

        }
    }

    private void loadFromInternet() {
        mProgressBar.setVisibility(View.VISIBLE);
        String __url = PublicVariableLink.urlLinkRecharge + "eventInfo.jsp";

        stringRequest = new StringRequest(Request.Method.POST, __url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("ResponseFinal=", response);
                        mProgressBar.setVisibility(View.INVISIBLE);

                        if (response != null) {
                            jsonResponse = response;
                            // Parsing runs before the cache write. The file therefore stores the
                            // raw reply even when ResponseCode was not "1" or parsing failed.
                            processEventsData();
                            try {

                                // Overwrites the cache file for the page number current when the
                                // response arrives.
                                ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "") + "eventsCache" + currentPage + ".srl"));
                                out.writeObject(jsonResponse);
                                out.close();


                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Server Error, Please try again later", Toast.LENGTH_LONG).show();
                Log.e("ResponseError=", "" + error);
                mProgressBar.setVisibility(View.INVISIBLE);
                // Same rollback as a cache miss, so the failed page is retried on the next scroll.
                if (currentPage > 1) currentPage--;
                swipeRefreshLayout.setRefreshing(false);
                loadingProcessRunning = false;
            }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", (sMemberId));
                params.put("password", (sPassword));
                params.put("currentPage", Integer.toString(currentPage));
                // The search's "%20" is turned back into spaces, as ListPresenter does.
                params.put("filter", filterSearchString.replace("%20", " "));

                return params;
            }
        };

        // The request runs asynchronously; the listeners above fire later and finish the loading
        // state.
        SingletonVolley.getInstance(this).addToRequestQueue(stringRequest);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs on scroll state changes, not on every scrolled pixel. Nothing happens while a load
        // is running or once the last page has been reached.
        if (!loadingProcessRunning && currentPage < totalPage) {
            final int lastItem = view.getLastVisiblePosition();

            // Load the next page once the last item is visible
            if (lastItem == eventList.size() - 1) {
                // With 20 rows loaded, seeing position 19 triggers the next page; the flag blocks
                // repeat triggers until that page is processed.
                loadingProcessRunning = true;
                currentPage++;
                isSwipeRefresh = false;
                loadEvents();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search_mat, menu);
        MenuItem item = menu.findItem(R.id.action_search);

        // Binds the material search view to the toolbar's search action.
        searchView.setMenuItem(item);


        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the default handling; filtering already happens
                // on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each text change discards the shown rows and reloads page 1 with the new filter.
                eventList.clear();
                mEventAdapter.notifyDataSetChanged();
                String key = "";
                // Trimming removes leading and trailing spaces before the internal ones are
                // encoded.
                String s = newText.trim();
                // Internal spaces are kept as %20, e.g. " ab cd " becomes "ab%20cd"; getParams
                // sends them as spaces.
                key = s.replace(" ", "%20");

                filterSearchString = key;
                currentPage = 1;
                if (!loadingProcessRunning) {
                    loadingProcessRunning = true;
                    loadEvents();
                } else {
                    // When a load is already running, it is cancelled first so that its old-filter
                    // response is not appended to the new results.
                    if (stringRequest != null)
                        stringRequest.cancel();
                    loadingProcessRunning = true;
                    loadEvents();
                }
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                Log.d("U-DEBUG-100", "SEARCH SHOWN");
            }

            @Override
            public void onSearchViewClosed() {
                Log.d("U-DEBUG", "SEARCH CLOSED");
                // Closing the search drops the filter and reloads the full list from page 1.
                eventList.clear();
                mEventAdapter.notifyDataSetChanged();
                currentPage = 1;
                filterSearchString = "";
                if (stringRequest != null)
                    stringRequest.cancel();
                loadEvents();

            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            //respond to menu item selection
            case R.id.menu_search:
                // The search entry only asks for the soft keyboard to be shown.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                return true;
            case android.R.id.home:
                // Navigates back, then asks for the soft keyboard to stay hidden.
                onBackPressed();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
