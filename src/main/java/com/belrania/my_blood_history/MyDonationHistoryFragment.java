/*
 * Shows the user's blood donation history as a paged list of BloodMyDonationModel rows.
 * onCreateView creates the presenter, and onViewCreated binds objectList to a
 * MyBloodDonationAdapter, registers for scroll events and asks for currentPage. Idle-scrolling to
 * the last row asks for the next page while currentPage is below totalPage. Each page arrives in
 * updateListView and is appended. The preDataLoad/postDataLoad pair toggles filterLoadFinished so
 * only one page request runs at a time.
 */
package com.belrania.my_blood_history;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.belrania.iebapp.model.BloodMyDonationModel;
import com.belrania.iebapp.presenter.BloodMyDonationListPresenter;
import com.belrania.iebapp.presenter.ListPresenter;
import com.belrania.iebapp.presenter.Presenter;
import com.belrania.iebapp.viewpager.BaseListViewer;
import com.belrania.manager.R;
import com.belrania.my_blood_request.MyBloodDonationAdapter;

import java.util.ArrayList;

public class MyDonationHistoryFragment extends BaseListViewer<BloodMyDonationModel> implements AbsListView.OnScrollListener, ListPresenter.View{
    private ProgressBar loadingIndicator;
    boolean filterLoadFinished;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Return the layout file.
        View viewRoot=  inflater.inflate(R.layout.fragment_my_blood_donation_history, container, false);
        // The presenter must exist before onViewCreated issues the first request.
        mListPresenter = new BloodMyDonationListPresenter(this, "bloodRequestDonationInfo.jsp");
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.initialize(view);
        filterLoadFinished = true;
        loadingIndicator = (ProgressBar) view.findViewById(R.id.loading_indicator);
        objectList = new ArrayList<BloodMyDonationModel>();
        // The donation adapter reads objectList directly, so rows appended in updateListView
        // appear after notifyDataSetChanged.
        mAdapter = new MyBloodDonationAdapter<BloodMyDonationModel>(getActivity(), R.layout.my_blood_request_list_item, objectList);
       mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        preDataLoad();
        mListPresenter.updateListViewWithPageNo(currentPage, "");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page is requested only when more pages remain, the last loaded row is visible
        // and no request is pending; for example, 10 rows loaded with last visible position 9 on
        // page 1 of 2 requests page 2.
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

    @Override
    public void updateListView(ArrayList objList) {

        // Logs the raw page under a fixed tag, including the text "null" when no list came back.
        Log.d("U-2001", String.valueOf(objList));

        // A null page adds nothing, but the load is still closed below so paging is not stuck.
        if (objList != null) {
            objectList.addAll(objList);
            Log.d("U-2001", ""+objList.size());
        }
        // Re-enables paging and hides the spinner after every response, whether or not rows came
        // back.
        postDataLoad();
    }

    @Override
    public void setTotalPage(int total, Presenter presenter) {
        this.totalPage = total;
    }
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
