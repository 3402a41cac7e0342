/*
 * Lists polls fetched from a server in a ListView and reloads them on pull-to-refresh. onCreate
 * builds the request URLs from the stored member and company ids, binds a PollAdapter to the
 * shared polls list, and starts a PollAsyncTask. The task fetches on a background thread, and on
 * completion appends the results to polls, hides the loading view and clears the busy and
 * refreshing state. onRefresh empties the list before refetching and does nothing while
 * loadingProcessRunning is set, so refreshes never overlap a running load.
 */
package com.belrania.iebapp;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.belrania.manager.R;
import com.belrania.model.PublicVariableLink;
import com.belrania.post.Poll;
import com.belrania.post.PollAdapter;
import com.belrania.post.Utils;

import java.util.ArrayList;
import java.util.List;

public class PollActivity extends AppCompatActivity implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * These starting values lack the ids; constructContentRequestUrl overwrites both fields in
     * every onCreate before the first fetch.
     */
    private static String POLL_REQUEST_URL = PublicVariableLink.urlLinkRecharge + "getPollInfo.php?IdClient=";
    private static String GIVE_VOTE_URL = PublicVariableLink.urlLinkRecharge + "getPollClientInfo.php?IdClient=";
    private SwipeRefreshLayout swipeRefreshLayout;
    PollAdapter pollAdapter;
    List<Poll> polls;
    View loadingView;
    ListView listView;
    boolean loaded = false;
    /**
     * Set in onPreExecute and cleared in onPostExecute; onRefresh reads it to avoid starting a
     * second fetch.
     */
    boolean loadingProcessRunning = false;
    /**
     * Static, so the Logger adapter is registered once per process rather than once per activity
     * creation.
     */
    private static boolean logAdapterAdded = false;
    public static boolean pageFlag;
    public static int currentPage = 1;
    public static int totalPage;
    boolean isSwipeRefresh;
    boolean ad = false;
    int currentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        swipeRefreshLayout =
                (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        if (!logAdapterAdded) {
            Logger.addLogAdapter(new AndroidLogAdapter());
            logAdapterAdded = true;
        }


        constructContentRequestUrl();


        polls = new ArrayList<>();


        isSwipeRefresh = false;
        final ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // The cast holds because polls was just created as an ArrayList; the adapter shares that
        // list, so later addAll and clear calls show up after notifyDataSetChanged.
        pollAdapter = new PollAdapter(PollActivity.this, (ArrayList<Poll>) polls, rootView);
        listView = (ListView) findViewById(R.id.listview_poll);
        listView.setOnScrollListener(PollActivity.this);
        listView.setAdapter(pollAdapter);


        Poll poll = new Poll("Is Bangladesh going ahead?", "105", 38, "NoVoted", true);

        Poll poll1 = new Poll("Is your distrct improved ?", "10", 88, "", false);


        PollAsyncTask pointTask = new PollAsyncTask();

        // With -1 here, onPostExecute selects position 0, the top of the list, after the first
        // load.
        currentItem = -1;

        pointTask.execute(POLL_REQUEST_URL);
        // Assigning this after execute is fine because onPostExecute runs on the main thread,
        // which cannot happen until onCreate has returned.
        loadingView = findViewById(R.id.loadItemsLayout_listView);

    }

    /**
     * Builds "...?IdClient=<memId>&IdCompany=<companyId>". If the preferences hold no ids, "5"
     * and "3" are used. Example: with memId "12" stored, the result is
     * "...getPollInfo.php?IdClient=12&IdCompany=3".
     */
    private void constructContentRequestUrl() {

        SharedPreferences sharedPreferences = getSharedPreferences(PublicVariableLink.sharedStorage, 0);
        POLL_REQUEST_URL = PublicVariableLink.urlLinkRecharge + "getPollInfo.php?IdClient=" + sharedPreferences.getString("memId", "5");
        GIVE_VOTE_URL = PublicVariableLink.urlLinkRecharge + "getPollClientInfo.php?IdClient=" + sharedPreferences.getString("memId", "5");
        POLL_REQUEST_URL = POLL_REQUEST_URL + "&IdCompany=";
        GIVE_VOTE_URL = GIVE_VOTE_URL + "&IdCompany=";
        POLL_REQUEST_URL = POLL_REQUEST_URL + sharedPreferences.getString("companyId", "3");
        GIVE_VOTE_URL = GIVE_VOTE_URL + sharedPreferences.getString("companyId", "3");


    }

    @Override
    public void onRefresh() {
        // The gesture has already shown the spinner, so it is turned off and this refresh is
        // dropped while a load runs.
        if (loadingProcessRunning) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        // Clearing first makes the fetched results replace the list instead of being appended to
        // the old items.
        polls.clear();
        pollAdapter.notifyDataSetChanged();
        isSwipeRefresh = true;
        PollActivity.PollAsyncTask pointTask = new PollActivity.PollAsyncTask();
        pointTask.execute(POLL_REQUEST_URL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private class PollAsyncTask extends AsyncTask<String, Void, List<Poll>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingProcessRunning = true;
        }

        @Override
        protected List<Poll> doInBackground(String... urls) {
            // Only the first URL is used.
            return Utils.fetchPollData(urls[0]);
        }

        @Override
        protected void onPostExecute(List<Poll> data) {
            // A null or empty result leaves the list as it is, so a failed refresh leaves it
            // empty.
            if (data != null && !data.isEmpty()) {
                polls.addAll(data);
            }
            pollAdapter.notifyDataSetChanged();
            ad = true;
            loadingView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            loadingProcessRunning = false;
            // After a swipe refresh the list keeps its scroll position instead of jumping to the
            // top.
            if (!isSwipeRefresh) {
                listView.setSelection(currentItem + 1);
            }

        }

    }
}
