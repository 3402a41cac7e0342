/*
 * Shows the current user's inbox as a paged list that can be refreshed by swiping, filled through
 * an InboxListPresenter whose endpoint depends on whether preferences mark the user as a doctor.
 * onViewCreated builds the list and adapter and requests page 1. Scrolling to the last row
 * requests the next page while currentPage is below totalPage. The presenter answers through
 * updateListView with rows or null and through setTotalPage with the page count. The host activity
 * must implement both callback interfaces, since onAttach casts the context to each; a tapped row
 * hands its query id to that host.
 */
package com.belrania.iebapp.doctor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrania.iebapp.presenter.InboxListPresenter;
import com.belrania.iebapp.presenter.ListPresenter;
import com.belrania.iebapp.presenter.Presenter;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.viewpager.BaseListViewer;
import com.belrania.manager.R;

import java.util.ArrayList;

public class InboxListFragment extends BaseListViewer<Inbox> implements SwipeRefreshLayout.OnRefreshListener, ListPresenter.View {

    /**
     * Host activity that receives each tapped row's query id; assigned in onAttach, so taps only
     * work after the fragment is attached.
     */
    OnInboxListItemClickListener mCallback;
    OnErrorListener mErrorCallback;
    private SwipeRefreshLayout swipeRefreshLayout;
    boolean isSwipeRefresh;
    /**
     * First visible row position, recorded each time a further page is requested by scrolling.
     */
    int currentItem;
    /**
     * Gates scroll paging so only one next-page request is pending: cleared when a request is
     * sent, set back in updateListView on both success and failure.
     */
    boolean filterLoadFinished = true;
    /**
     * Static, so shared by every instance; reset to false each time the view is created.
     */
    public static boolean pageFlag;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnInboxListItemClickListener) context;
            mErrorCallback = (OnErrorListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnPreviewClickListener");
        }
    }

    // Container Activity must implement this interface
    public interface OnInboxListItemClickListener {
        public void onInboxListItemClick(String pQueryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Doctors and patients read different server lists through the same presenter type.
        if(new PreferenceManager(getContext()).isDoctor()) {
            mListPresenter = new InboxListPresenter(this, "patientQueryInfo.jsp");
        } else {
            mListPresenter = new InboxListPresenter(this, "patientMyQueryList.jsp");
        }

        View inflate = inflater.inflate(R.layout.fragment_inbox_list, container, false);

        pageFlag = false;
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        isSwipeRefresh=false;
        // Paging restarts at page 1 each time the view is created; totalPage arrives later through
        // setTotalPage.
        currentPage =1;

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The adapter is bound to this same list object, so updateListView can addAll and notify
        // instead of replacing the adapter.
        objectList = new ArrayList<Inbox>();
        mAdapter = new InboxListAdapter(getActivity(), R.layout.inbox_list_item, objectList);

        // The code below uses the base-class fields mListView, mProgressBar, bottomMoreLoadingView
        // and emptyStateView, which are used only after this call.
        super.initialize(view);
        AbsListView.OnScrollListener o = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // Example: totalPage 3, currentPage 1, 20 rows loaded; once scrolling changes
                // state with row 19 as the last visible one, currentPage becomes 2 and page 2 is
                // requested. This runs only on scroll-state changes, not on every scroll frame.
                if(currentPage < totalPage) {
                    if (absListView.getLastVisiblePosition() == objectList.size() - 1) {
                        if(filterLoadFinished) {
                            filterLoadFinished = false;
                            currentItem = absListView.getFirstVisiblePosition();
                            bottomMoreLoadingView.setVisibility(View.VISIBLE);
                            currentPage++;
                            isSwipeRefresh = false;
                            mProgressBar.setVisibility(View.VISIBLE);
                            mListPresenter.updateListViewWithPageNo(currentPage, "");
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i1, int i2, int i3) {

            }
        };
        // Set Empty View and scroll listener
        mListView.setEmptyView(emptyStateView);
        mListView.setOnScrollListener(o);
        mProgressBar.setVisibility(View.VISIBLE);
        // The first load always asks for page 1 directly.
        mListPresenter.updateListViewWithPageNo(1, "");

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                // The position indexes objectList directly; this is valid because the adapter
                // displays that same list.
                Inbox inbox = objectList.get(position);
                mCallback.onInboxListItemClick(inbox.getpQueryId());
            }

        });
    }

    @Override
    public void onRefresh() {
        // A refresh empties the rows and restarts at page 1. updateListView then appends the new
        // page to the empty list.
        swipeRefreshLayout.setRefreshing(true);
        objectList.clear();
        mAdapter.notifyDataSetChanged();
        currentPage=1;
        isSwipeRefresh=true;
        mProgressBar.setVisibility(View.VISIBLE);
        mListPresenter.updateListViewWithPageNo(currentPage,"");
    }

    @Override
    public void updateListView(ArrayList list) {
        // A null list is handed to the host's error handler after the loading indicators are
        // hidden and the flag is reset, so the failed page can be requested again.
        if(list == null){
            // A failed page undoes the increment made when it was requested. Example: page 3
            // fails, currentPage drops back to 2, so the next scroll to the end asks for page 3
            // again. Page 1 never goes below 1.
            if (currentPage > 1) {
                currentPage--;
            }
            swipeRefreshLayout.setRefreshing(false);
            mProgressBar.setVisibility(View.GONE);
            filterLoadFinished = true;
            bottomMoreLoadingView.setVisibility(View.GONE);
            mErrorCallback.onError();
        }else {
            if (currentPage <= 1) {

                mProgressBar.setVisibility(View.VISIBLE);
            }
            // An empty page adds no rows, but the indicators are still hidden and paging is
            // re-enabled below.
            if (list != null && list.size() > 0) {
                objectList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
            swipeRefreshLayout.setRefreshing(false);
            mProgressBar.setVisibility(View.GONE);
            filterLoadFinished = true;
            bottomMoreLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTotalPage(int totalPage, Presenter presenter) {
        // This is the upper bound checked by the scroll listener before it requests another page.
        this.totalPage=totalPage;
    }
}
