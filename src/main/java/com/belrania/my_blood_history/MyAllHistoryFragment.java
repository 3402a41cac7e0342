/*
 * Shows a paged list of the user's combined blood request and donation history, filled page by
 * page by a list presenter. onCreateView creates the presenter, and onViewCreated binds objectList
 * to a MyBloodRequestAdapter and asks for currentPage. Idle-scrolling to the last row asks for the
 * next page. Each page arrives in updateListView, which appends it. filterLoadFinished is cleared
 * by preDataLoad and set by postDataLoad, so only one page request is in flight at a time.
 * refreshList restarts from page 1, or waits for the current load to finish.
 */
package com.belrania.my_blood_history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.belrania.iebapp.model.BloodMyRequestHistoryModel;
import com.belrania.iebapp.presenter.BloodMyRequestDonationHistoryListPresenter;
import com.belrania.iebapp.presenter.ListPresenter;
import com.belrania.iebapp.presenter.Presenter;
import com.belrania.iebapp.viewpager.BaseListViewer;
import com.belrania.manager.R;
import com.belrania.my_blood_request.MyBloodRequestAdapter;

import java.util.ArrayList;

public class MyAllHistoryFragment extends BaseListViewer<BloodMyRequestHistoryModel> implements AbsListView.OnScrollListener, ListPresenter.View{
    private ProgressBar loadingIndicator;
    /**
     * False from preDataLoad until postDataLoad, that is, while a page request is outstanding;
     * both paging and refresh check it before starting a new request.
     */
    boolean filterLoadFinished;
    // set when a refresh is asked while a page is loading; the refresh runs when that page arrives
    boolean refreshPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Return the layout file.
        View viewRoot=  inflater.inflate(R.layout.fragment_my_blood_all_history, container, false);
        // The presenter has to exist before onViewCreated, which issues the first request through
        // it.
        mListPresenter = new BloodMyRequestDonationHistoryListPresenter(this, "bloodRequestDonationInfo.jsp");
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.initialize(view);
        // This is the idle state before the first request; preDataLoad clears it again two lines
        // below.
        filterLoadFinished = true;
        loadingIndicator = (ProgressBar) view.findViewById(R.id.loading_indicator);
        // The adapter keeps this same list as its data, so appending to objectList and calling
        // notifyDataSetChanged is enough to show new rows.
        objectList = new ArrayList<BloodMyRequestHistoryModel>();
        mAdapter = new MyBloodRequestAdapter<BloodMyRequestHistoryModel>(getActivity(), R.layout.my_blood_request_list_item, objectList);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        preDataLoad();
        mListPresenter.updateListViewWithPageNo(currentPage, "");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: totalPage 3, currentPage 1, 20 rows loaded, last visible position 19 and no
        // load running gives page 2. The check runs on every scroll-state change, not only when
        // scrolling settles.
        if (currentPage < totalPage && (view.getLastVisiblePosition()) == (objectList.size()-1) && filterLoadFinished) {
            currentPage++;
            preDataLoad();
            mListPresenter.updateListViewWithPageNo(currentPage, "");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }
    /**
     * Restarts paging from page 1 with an empty list. If a page is still loading, it only sets
     * refreshPending, and updateListView calls it again once that page lands.
     */
    public void refreshList() {
        if (!filterLoadFinished) {
            refreshPending = true;
            return;
        }
        currentPage = 1;
        objectList.clear();
        preDataLoad();
        mListPresenter.updateListViewWithPageNo(currentPage, "");
        // Tells the list about the clear at once, so the old rows disappear while page 1 loads.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateListView(ArrayList objList) {
        // A null result appends nothing, but postDataLoad still runs, so the spinner hides and
        // paging unlocks.
        if (objList != null) {
            objectList.addAll(objList);
        }
        postDataLoad();
        // This check follows postDataLoad because refreshList needs filterLoadFinished to be true
        // again; otherwise it would just defer itself once more.
        if (refreshPending) {
            refreshPending = false;
            refreshList();
        }
    }

    @Override
    public void setTotalPage(int total, Presenter presenter) {
        // This is the upper bound that onScrollStateChanged compares currentPage against.
        this.totalPage = total;
    }
    /**
     * Locks paging, then swaps the empty-state view for the spinner until postDataLoad undoes
     * both.
     */
    private void preDataLoad() {
        filterLoadFinished = false;
        emptyStateView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    // Only Be used after the updateListView has loaded data
    private void postDataLoad() {
        mAdapter.notifyDataSetChanged();
        loadingIndicator.setVisibility(View.GONE);
        filterLoadFinished = true;
    }
}
