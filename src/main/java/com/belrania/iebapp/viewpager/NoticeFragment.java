/*
 * Shows a paged, searchable list of notices. It keeps its own views, list and adapter in fields
 * instead of using the shared list base. onViewCreated builds the list and asks the presenter for
 * page 1. The presenter returns pages through updateListView and sets the page limit through
 * setTotalPage. Scroll-to-end, swipe-to-refresh and search changes all call
 * updateListViewWithPageNo with currentPage and filterSearchString, and filterLoadFinished allows
 * one next-page load at a time. When a later page comes back null or empty, currentPage steps back
 * so the next scroll asks for that page again.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.belrania.adapter.NoticeAdapter;
import com.belrania.iebapp.model.Notice;
import com.belrania.iebapp.presenter.ListPresenter;
import com.belrania.iebapp.presenter.NoticeListPresenter;
import com.belrania.iebapp.presenter.Presenter;
import com.belrania.manager.MainActivity;
import com.belrania.manager.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ListPresenter.View {

    /**
     * Upper bound for scroll paging. It is replaced by whatever value the presenter passes to
     * setTotalPage.
     */
    public int totalPage = 1000;
    public int currentPage = 1;
    /**
     * True while no next-page load is pending. It is cleared when a scroll load starts and set
     * again in updateListView.
     */
    boolean filterLoadFinished = true;
    MainActivity activity;
    public static boolean pageFlag = false;
    MaterialSearchView searchView;
    int currentItem;
    /*
    setting up list
     */
    private NoticeAdapter mAdapter;
    private TextView emptyStateView;
    private ProgressBar mProgressBar;
    private ListPresenter mListPresenter;
    private ListView mListView;
    private View bottomMoreLoadingView;
    private List<Notice> objectList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Current search text with spaces percent-encoded. It is sent with every page request, and the
     * empty value starts the list unfiltered.
     */
    String filterSearchString = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchView = (MaterialSearchView) getActivity().findViewById(R.id.search_view_mat);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (MainActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice, container, false);

        // The presenter reports back to this fragment, so its pages arrive in updateListView and
        // its page count arrives in setTotalPage.
        mListPresenter = new NoticeListPresenter(this);


        // The footer loading view is found here in onCreateView, while the other views are found
        // in onViewCreated.
        bottomMoreLoadingView = view.findViewById(R.id.loadItemsLayout_listView);


        pageFlag = false;
        setHasOptionsMenu(true);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        currentPage = 1;
        // Stays -1 until a scroll load records the first visible row.
        currentItem = -1;

        mProgressBar = (ProgressBar) view.findViewById(R.id.loading_indicator);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        emptyStateView = (TextView) view.findViewById(R.id.empty_view);
        objectList = new ArrayList<>();
        // The adapter is given objectList, so rows are shown by appending to or clearing that list
        // and then calling notifyDataSetChanged.
        mAdapter = new NoticeAdapter(getActivity(), R.layout.notice_item, objectList);
        mListView = (ListView) view.findViewById(R.id.list);

        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(emptyStateView);

        // Loads the next page once the last item becomes visible
        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Example: after two pages have loaded, currentPage is 2. When the last row is
                // visible and no load is pending, currentPage becomes 3 and page 3 is requested
                // with the current filter.
                if (currentPage < totalPage && view.getLastVisiblePosition() == objectList.size() - 1 && filterLoadFinished) {

                    // Cleared first, so repeated scroll-state changes while the request runs
                    // cannot move more than one page ahead.
                    filterLoadFinished = false;
                    bottomMoreLoadingView.setVisibility(View.VISIBLE);
                    currentItem = view.getFirstVisiblePosition();
                    currentPage++;
                    mProgressBar.setVisibility(View.VISIBLE);
                    mListPresenter.updateListViewWithPageNo(currentPage, filterSearchString);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };


        mListView.setOnScrollListener(onScrollListener);
        mProgressBar.setVisibility(View.VISIBLE);
        // The first load uses filterSearchString, which starts out empty.
        mListPresenter.updateListViewWithPageNo(1, filterSearchString);


    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // Refresh drops the search filter as well as the rows and reloads page 1 unfiltered.
        objectList.clear();
        mAdapter.notifyDataSetChanged();
        currentPage = 1;
        filterSearchString = "";
        // Reset so scroll paging can resume after a refresh, even if an earlier load never came
        // back.
        filterLoadFinished = true;
        mProgressBar.setVisibility(View.VISIBLE);
        mListPresenter.updateListViewWithPageNo(currentPage, filterSearchString);
    }


    @Override
    public void updateListView(ArrayList list) {
        if (currentPage <= 1)
            mProgressBar.setVisibility(View.VISIBLE);
        // Example: a scroll raises currentPage from 3 to 4. If page 4 returns null or no rows,
        // currentPage goes back to 3. On page 1 an empty result leaves currentPage at 1 and the
        // list shows its empty view.
        if (list != null && list.size() >= 1) {
            Log.d("UIU-101", ((Notice) list.get(0)).getNoticeTitle());

            objectList.addAll(list);

            mAdapter.notifyDataSetChanged();

        } else if (currentPage > 1) {
            // A page that could not be had is asked for again by the next scroll.
            currentPage = currentPage - 1;
        }
        // Runs for every result, so the swipe spinner stops even when nothing arrived.
        swipeRefreshLayout.setRefreshing(false);


        mProgressBar.setVisibility(View.GONE);

        bottomMoreLoadingView.setVisibility(View.GONE);

        // Set last, after the views are reset, which lets the next scroll load begin.
        filterLoadFinished = true;
    }


    @Override
    public void setTotalPage(int totalPage, Presenter presenter) {
        // The presenter supplies the real page count here. Example: with 5 pages, scrolling asks
        // for pages 2 to 5 and then stops, because currentPage is no longer below totalPage.
        this.totalPage = totalPage;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        MenuItem item = menu.findItem(R.id.action_search);
        // searchView is the activity's search view, looked up in onActivityCreated.
        searchView.setMenuItem(item);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each text change clears the rows and reloads page 1 with the new filter. It
                // calls the presenter's cancel before making the new request.
                objectList.clear();
                mAdapter.notifyDataSetChanged();
                // Example: " fee notice " is trimmed and becomes "fee%20notice".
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
                // Closing the search clears the rows and the filter, then reloads page 1
                // unfiltered.
                Log.d("U-DEBUG", "SEARCH CLOSED");
                objectList.clear();
                mAdapter.notifyDataSetChanged();
                currentPage = 1;
                filterSearchString = "";
                mListPresenter.cancelCurrentVolleyRequest();
                mProgressBar.setVisibility(View.VISIBLE);
                mListPresenter.updateListViewWithPageNo(currentPage, filterSearchString);

            }
        });
    }
}
