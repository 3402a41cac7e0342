/*
 * Shows a paged, searchable list of blood requests. onCreateView creates a presenter for this
 * fragment, and onViewCreated builds the list and adapter, runs the base initialize and asks for
 * page 1. The presenter returns each page through updateListView, which appends it. Scrolling to
 * the last row, swipe-to-refresh, changing the search text and closing the search all call the
 * same presenter method with currentPage and filterSearchString. filterLoadFinished lets only one
 * next-page load run at a time. The search view belongs to the activity: onActivityCreated looks
 * it up and the options menu attaches its listeners.
 */
package com.belrania.iebapp.viewpager;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.belrania.blood_request.BloodAllRequestAdapter;
import com.belrania.iebapp.model.BloodAllRequest;
import com.belrania.iebapp.presenter.BloodAllRequestListPresenter;
import com.belrania.iebapp.presenter.ListPresenter;
import com.belrania.iebapp.presenter.Presenter;
import com.belrania.manager.MainActivity;
import com.belrania.manager.R;

import java.util.ArrayList;

public class BloodAllRequestListFragment extends BaseListViewer<BloodAllRequest> implements SwipeRefreshLayout.OnRefreshListener, ListPresenter.View {


    /**
     * True while no next-page load is pending. The scroll listener requests a page only while this
     * is true and clears it, and updateListView sets it again.
     */
    boolean filterLoadFinished = true;
    MainActivity activity;
    public static boolean pageFlag = false;
    MaterialSearchView searchView;
    int currentItem;
    /**
     * Set true by a swipe refresh and false by a scroll load.
     */
    boolean isSwipeRefresh;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchView = (MaterialSearchView) getActivity().findViewById(R.id.search_view_mat);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_blood_request_list_fragment, container, false);


        // The presenter gets this fragment as its ListPresenter.View, so each page it loads comes
        // back through updateListView.
        mListPresenter = new BloodAllRequestListPresenter(this);

        pageFlag = false;
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (MainActivity) getActivity();
        setHasOptionsMenu(true);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        isSwipeRefresh = false;
        currentPage = 1;
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);


        // The list and adapter must exist before super.initialize attaches mAdapter to the
        // ListView. The adapter is given objectList, so later addAll and clear calls on that list
        // appear after notifyDataSetChanged.
        objectList = new ArrayList<>();
        mAdapter = new BloodAllRequestAdapter(getActivity(), R.layout.blood_request_list_item, objectList);
        super.initialize(view);


        // Loads the next page once the last item becomes visible
        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Example: with 10 rows loaded, the last index is 9. Once row 9 is visible,
                // currentPage 1 is below totalPage and no load is pending, so currentPage becomes
                // 2 and page 2 is requested with the current search text.
                if (currentPage < totalPage && view.getLastVisiblePosition() == objectList.size() - 1 && filterLoadFinished) {

                    // Cleared before the request is made, so further scroll-state changes cannot
                    // request the next page a second time.
                    filterLoadFinished = false;
                    currentItem = view.getFirstVisiblePosition();
                    bottomMoreLoadingView.setVisibility(View.VISIBLE);
                    currentPage++;
                    isSwipeRefresh = false;
                    mProgressBar.setVisibility(View.VISIBLE);
                    mListPresenter.updateListViewWithPageNo(currentPage, filterSearchString);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };

        mListView.setEmptyView(emptyStateView);
        mListView.setOnScrollListener(onScrollListener);
        mProgressBar.setVisibility(View.VISIBLE);
        // The first load always asks for page 1 with an empty filter.
        mListPresenter.updateListViewWithPageNo(1, "");


    }


    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // A refresh empties the list and restarts from page 1 but keeps filterSearchString, so
        // refreshing during a search reloads the filtered results.
        objectList.clear();
        mAdapter.notifyDataSetChanged();
        currentPage = 1;
        isSwipeRefresh = true;
        // Reset so scroll paging works again after a refresh. If an interrupted load never reaches
        // updateListView, the flag would otherwise stay false.
        filterLoadFinished = true;
        mListPresenter.cancelCurrentVolleyRequest();
        mProgressBar.setVisibility(View.VISIBLE);
        mListPresenter.updateListViewWithPageNo(currentPage, filterSearchString);
    }


    @Override
    public void updateListView(ArrayList list) {

        // Made visible on page 1, but hidden again further down in every case, so it ends hidden
        // after each call.
        if (currentPage <= 1)
            mProgressBar.setVisibility(View.VISIBLE);

        // A null or empty page adds no rows, but the spinners and the pending flag below are still
        // reset.
        if (list != null && list.size() > 0) {
            Log.d("UIU-101", ((BloodAllRequest) list.get(0)).getBloodRequestAddress());

            // New rows are appended rather than replacing the old ones, which is why refresh and
            // search clear objectList before they start over.
            objectList.addAll(list);

            mAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        }

        mProgressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        filterLoadFinished = true;
        bottomMoreLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void setTotalPage(int totalPage, Presenter presenter) {

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem item = menu.findItem(R.id.action_search);
        // Links the menu's search action to the activity's search view, which onActivityCreated
        // must already have set.
        searchView.setMenuItem(item);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra, because the list already follows each text
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each text change restarts the list from page 1 with the new filter and calls the
                // presenter's cancel before making the new request.
                objectList.clear();
                mAdapter.notifyDataSetChanged();
                // Example: " o neg " is trimmed to "o neg" and becomes "o%20neg", with each space
                // percent-encoded.
                newText = newText.trim().replace(" ", "%20");
                Log.d("U-101", newText);
                filterSearchString = newText;
                currentPage = 1;
                filterLoadFinished = true;
                mListPresenter.cancelCurrentVolleyRequest();
                mProgressBar.setVisibility(View.VISIBLE);
                mListPresenter.updateListViewWithPageNo(currentPage, filterSearchString);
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
                // Closing the search clears the rows and the filter, then reloads page 1
                // unfiltered.
                objectList.clear();
                mAdapter.notifyDataSetChanged();
                currentPage = 1;
                filterSearchString = "";

                mListPresenter.cancelCurrentVolleyRequest();
                mProgressBar.setVisibility(View.VISIBLE);
                mListPresenter.updateListViewWithPageNo(currentPage, "");


            }
        });
    }

}
