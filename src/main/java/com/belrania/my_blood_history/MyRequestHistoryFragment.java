/*
 * Shows the user's own blood requests as a paged list of BloodMyRequestHistoryModel rows, using a
 * different presenter endpoint from the combined history. onViewCreated builds the list and
 * adapter, then asks for the first page without calling preDataLoad. Because of that, the ad flag,
 * which stays false until the first postDataLoad, is what keeps scrolling from fetching more pages
 * before page one is in. After that, idle-scrolling to the last row loads the next page, guarded
 * by filterLoadFinished. Both setTotalPage overloads store the page count used by that check.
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

public class MyRequestHistoryFragment extends BaseListViewer<BloodMyRequestHistoryModel> implements AbsListView.OnScrollListener, ListPresenter.View {
    private ProgressBar loadingIndicator;
    boolean filterLoadFinished;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Return the layout file.
        View viewRoot = inflater.inflate(R.layout.fragment_my_blood_request_history, container, false);
        // The presenter is pointed at the request-only endpoint; the combined-history fragment
        // uses the same presenter class with another endpoint.
        mListPresenter = new BloodMyRequestDonationHistoryListPresenter(this, "bloodMyRequestInfo.jsp" );
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

            super.onViewCreated(view, savedInstanceState);
            super.initialize(view);
            filterLoadFinished = true;
            loadingIndicator = (ProgressBar) view.findViewById(R.id.loading_indicator);


            objectList = new ArrayList<BloodMyRequestHistoryModel>();
            mAdapter = new MyBloodRequestAdapter<BloodMyRequestHistoryModel>(getActivity(), R.layout.my_blood_request_list_item, objectList);
            super.initialize(view);
            mListView.setOnScrollListener(this);
            // Paging stays blocked until the first response arrives; filterLoadFinished alone
            // would not block it, because it stays true here.
            ad = false;

            mListPresenter.updateListViewWithPageNo(currentPage, "");

    }
    /**
     * Set true only in postDataLoad, so it marks that at least one page has been received.
     */
    boolean ad;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // All four conditions must hold. For example, after page 1 of 3 arrives with 15 rows,
        // idling with position 14 visible requests page 2.
        if (ad && currentPage < totalPage && (view.getLastVisiblePosition()) == (objectList.size() - 1) && filterLoadFinished) {
            currentPage++;
            preDataLoad();
            mListPresenter.updateListViewWithPageNo(currentPage, "");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }


    private void preDataLoad() {
        filterLoadFinished = false;
        emptyStateView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    // Only Be used after the updateListView has loaded data
    private void postDataLoad() {
        // Opens paging for onScrollStateChanged from the first response on.
        ad = true;
        mAdapter.notifyDataSetChanged();
        loadingIndicator.setVisibility(View.GONE);
        filterLoadFinished = true;
    }




    @Override
    public void updateListView(ArrayList objList) {
            if (objList != null) {
                objectList.addAll(objList);
            }
            // This runs even when objList is null, so the first response always sets ad and
            // unlocks paging.
            postDataLoad();

    }


    @Override
    public void setTotalPage(int total, Presenter presenter) {
        this.totalPage = total;
    }
    /**
     * This one-argument overload stores the count the same way as the presenter-aware one above.
     */
    @Override
    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
