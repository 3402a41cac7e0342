/*
 * Shows a paged, searchable list of member ratings. onCreate builds the request prefix from stored
 * member, company and verification values, then starts a background task that fetches page 1
 * through Utils.fetchAllRating and appends the rows to the list the adapter displays. Typing in
 * the search view clears the list, percent-encodes the text as the filter and restarts from page
 * 1, cancelling a task still in flight; closing the search does the same with an empty filter.
 * Reaching the last row after a finished load requests the next page while filterCurrentPage is
 * below totalPage, and filterLoadFinished, shared by the listeners and the task, keeps page
 * requests from overlapping.
 */
package com.belrania.iebapp;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.belrania.manager.R;
import com.belrania.model.PublicVariableLink;
import com.belrania.post.Utils;

import java.util.ArrayList;
import java.util.List;

public class RatingActivity extends AppCompatActivity implements AbsListView.OnScrollListener {

    /**
     * Paging stops once filterCurrentPage reaches this static value, so while it stays 0 no
     * further page is requested.
     */
    public static int totalPage = 0;
    public static boolean isMultKnown = false;

    List<Rating> ratings;
    ListView listView;
    RatingAdapter ratingAdapter;
    MaterialSearchView searchView;
    private RatingAsyncTask ratingAsyncTask;

    String filterSearchString;
    int filterCurrentPage;
    /**
     * True while no fetch is in flight. onPreExecute clears it, onPostExecute sets it, and scroll
     * paging runs only while it is true.
     */
    boolean filterLoadFinished;
    /**
     * ad becomes true after the first load completes and then stays true; until then, scroll
     * paging is blocked.
     */
    boolean ad = false;
    boolean loaded = false;
    View loadingView;

    /**
     * onCreate replaces this prefix. Each request is this value, then the filter text, then
     * "&currentpage=N".
     */
    public static String baseUrl = PublicVariableLink.urlLinkRecharge + "getClientRatingListInfo.php?IdClient=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        // The first request is page 1 with an empty filter.
        filterSearchString = "";
        filterCurrentPage = 1;
        filterLoadFinished = true;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView = (MaterialSearchView) findViewById(R.id.search_view_rating);

        // baseUrl must be built before the first execute below, which reads it.
        constructContactRequestUrl();
        loadingView = findViewById(R.id.loadItemsLayout_listView);

        ratings = new ArrayList<>();
        // The adapter wraps this same list object, so clear or addAll on ratings followed by
        // notifyDataSetChanged updates the view. The cast succeeds because the list was just
        // created as an ArrayList.
        ratingAdapter = new RatingAdapter(this, (ArrayList<Rating>) ratings);
        listView = (ListView) findViewById(R.id.listview_rating);
        listView.setOnScrollListener(this);
        listView.setAdapter(ratingAdapter);

        ratingAsyncTask = new RatingAsyncTask();
        // The request is the prefix, then the filter, then the page, e.g. prefix + "" +
        // "&currentpage=1".
        ratingAsyncTask.execute(baseUrl + filterSearchString + "&currentpage=" + filterCurrentPage);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search_rating, menu);
        final MenuItem item = menu.findItem(R.id.action_search_rating);
        searchView.setMenuItem(item);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Old rows are cleared at once so results from the previous filter never mix with
                // the new ones.
                ratings.clear();
                ratingAdapter.notifyDataSetChanged();

                newText = newText.trim();
                // The text is percent-encoded so every character reaches the filter parameter as typed.
                newText = Uri.encode(newText);
                filterSearchString = newText;
                // Every change of text restarts paging at page 1.
                filterCurrentPage = 1;

                if (filterLoadFinished) {
                    filterLoadFinished = false;
                    ratingAsyncTask = new RatingAsyncTask();
                    ratingAsyncTask.execute(baseUrl + filterSearchString + "&currentpage=" + filterCurrentPage);
                } else {
                    // A cancelled AsyncTask does not run onPostExecute, so a stale page cannot be
                    // appended after the clear above.
                    ratingAsyncTask.cancel(true);
                    ratingAsyncTask = new RatingAsyncTask();
                    ratingAsyncTask.execute(baseUrl + filterSearchString + "&currentpage=" + filterCurrentPage);
                }
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {
                // Closing the search goes back to the unfiltered first page; cancelling a task
                // that has already finished has no effect.
                ratings.clear();
                ratingAdapter.notifyDataSetChanged();

                filterSearchString = "";
                filterCurrentPage = 1;


                ratingAsyncTask.cancel(true);
                ratingAsyncTask = new RatingAsyncTask();
                ratingAsyncTask.execute(baseUrl + filterSearchString + "&currentpage=" + filterCurrentPage);
            }
        });
        return true;
    }

    /**
     * Fetches one page off the main thread and appends it to ratings back on the main thread.
     */
    private class RatingAsyncTask extends AsyncTask<String, Void, List<Rating>> {

        @Override
        protected void onPreExecute() {
            // Marks a load as in flight so scroll paging waits for it.
            filterLoadFinished = false;
            super.onPreExecute();
        }

        @Override
        protected List<Rating> doInBackground(String... strings) {

            // Without a URL it returns null, which onPostExecute treats like an empty page.
            if (strings.length >= 1 && strings[0] != null) {
                return Utils.fetchAllRating(strings[0]);

            } else
                return null;
        }

        @Override
        protected void onPostExecute(List<Rating> dummyRatings) {

            // A null or empty result adds no rows, but the flags below are still reset so paging
            // and searching can continue.
            if (dummyRatings != null && !dummyRatings.isEmpty()) {
                ratings.addAll(dummyRatings);
            }

            ad = true;
            loadingView.setVisibility(View.GONE);
            ratingAdapter.notifyDataSetChanged();
            filterLoadFinished = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Rebuilds baseUrl from the stored member id, company id and verification code, each with a
     * fallback when the preference is missing. It ends with "&filter=" so the search text and page
     * can be appended directly.
     */
    private void constructContactRequestUrl() {
        SharedPreferences sharedPreference;


        sharedPreference = getSharedPreferences(PublicVariableLink.sharedStorage, 0);

        // start from the bare endpoint so a recreated activity doesn't append the parameters twice
        baseUrl = PublicVariableLink.urlLinkRecharge + "getClientRatingListInfo.php?IdClient=";
        baseUrl += sharedPreference.getString("memId", "5");
        baseUrl += "&ratingOrder=DESC";
        baseUrl += "&IdCompany=";
        baseUrl += sharedPreference.getString("companyId", "3");
        baseUrl += "&verifyCode=";
        baseUrl += sharedPreference.getString("verifyCode", "7096");
        baseUrl += "&filter=";

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging needs the first load done, no load in flight and pages left: on page 2 of 3 it
        // requests page 3, and on page 3 of 3 it does nothing.
        if (ad == true && filterLoadFinished && filterCurrentPage < totalPage) {
            // Fires only when the last loaded row is visible as the scroll state changes.
            if (view.getLastVisiblePosition() == ratings.size() - 1) {
                loadingView.setVisibility(View.VISIBLE);
                loaded = true;
                // The counter advances before the request so the URL names the next page.
                filterCurrentPage++;
                ratingAsyncTask = new RatingAsyncTask();
                ratingAsyncTask.execute(baseUrl + filterSearchString + "&currentpage=" + filterCurrentPage);
            }
        }
    }

    //click to show details
    public void showIdentity(View v) {
        // Shows a short hint for the tapped icon; a view id not listed here does nothing.
        switch (v.getId()) {
            case R.id.img_rating:

                Toast.makeText(this, "Rating of this members", Toast.LENGTH_SHORT).show();
                break;
            case R.id.img_share:
                Toast.makeText(this, "Content shared by this members", Toast.LENGTH_SHORT).show();
                break;
            case R.id.img_upload:
                Toast.makeText(this, "Content uploaded by this members", Toast.LENGTH_SHORT).show();
                break;
            case R.id.img_donation:
                Toast.makeText(this, "Blood donated by this members", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    //button to back to previous activity
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
