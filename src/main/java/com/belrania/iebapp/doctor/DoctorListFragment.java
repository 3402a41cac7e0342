/*
 * Shows a paged list of doctors, with pull-to-refresh and a load-more request when the user
 * scrolls to the bottom. A DoctorListPresenter fetches each page and calls back updateListView,
 * which appends the rows to objectList and then calls notifyDataSetChanged on the adapter.
 * currentPage and the filterLoadFinished flag control paging, so only one load-more request is
 * pending at a time. A failed or empty page moves currentPage back by one. The host activity must
 * implement OnDoctorItemClickListener, which receives the id of the tapped doctor.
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

import com.belrania.iebapp.presenter.DoctorListPresenter;
import com.belrania.iebapp.presenter.ListPresenter;
import com.belrania.iebapp.presenter.Presenter;
import com.belrania.iebapp.viewpager.BaseListViewer;
import com.belrania.manager.R;

import java.util.ArrayList;

public class DoctorListFragment extends BaseListViewer<Doctor> implements SwipeRefreshLayout.OnRefreshListener, ListPresenter.View {
    private SwipeRefreshLayout swipeRefreshLayout;
    private OnDoctorItemClickListener mCallback;
    private DoctorListPresenter doctorListPresenter;
    /**
     * This is false from the moment a load-more request is sent until updateListView runs.
     * Repeated scroll-state events therefore cannot request the same page twice.
     */
    boolean filterLoadFinished = true;
    /**
     * This is static, so every instance shares it. onCreateView sets it back to false.
     */
    public static boolean pageFlag = false;
    /**
     * onRefresh sets this to true. Scroll paging and onViewCreated set it to false.
     */
    boolean isSwipeRefresh;
    /**
     * Holds the first visible position at the moment a load-more request starts.
     */
    int currentItem;

    public DoctorListFragment() {

    }


    /**
     * The host activity must implement this. A row tap passes that row's doctor id to it.
     */
    public interface OnDoctorItemClickListener {
        void onDoctorItemClick(String doctorID);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnDoctorItemClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnPreviewClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The presenter gets this fragment as its View so that its callbacks reach updateListView.
        // It must exist before onViewCreated sends the first request.
        mListPresenter = new DoctorListPresenter((ListPresenter.View) this);

        View v = inflater.inflate(R.layout.fragment_doctors_list, container, false);
        pageFlag = false;
        return v;

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        isSwipeRefresh = false;
        currentPage = 1;
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // updateListView and onRefresh change this list in place and then call
        // notifyDataSetChanged on the adapter built from it.
        objectList =  new ArrayList<>();
        mAdapter = new DoctorListAdapter(getActivity(), R.layout.doctor_list_item, objectList);
        // This runs after objectList and mAdapter are assigned and before the list view and
        // indicators below are used.
        super.initialize(view);

        AbsListView.OnScrollListener onScrollListener =new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once the last item is visible and no load is pending
                if (currentPage < totalPage && view.getLastVisiblePosition() == objectList.size() - 1) {
                    if (filterLoadFinished) {
                        filterLoadFinished = false;
                        currentItem = view.getFirstVisiblePosition();
                        bottomMoreLoadingView.setVisibility(View.VISIBLE);
                        // Example: with currentPage 2, totalPage 5 and 40 rows, last visible
                        // position 39 requests page 3. If that page comes back empty,
                        // updateListView sets currentPage back to 2.
                        currentPage = currentPage + 1;
                        isSwipeRefresh = false;
                        mProgressBar.setVisibility(View.VISIBLE);
                        mListPresenter.updateListViewWithPageNo(currentPage, "");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };

        mListView.setEmptyView(emptyStateView);
        mListView.setOnScrollListener(onScrollListener);
        mProgressBar.setVisibility(View.VISIBLE);
        // The first load always asks for page 1 with an empty second argument.
        mListPresenter.updateListViewWithPageNo(1, "");

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes objectList directly, so the rows must stay in the same
                // order as the adapter's data.
                Doctor currentDoctor = objectList.get(position);
                mCallback.onDoctorItemClick(currentDoctor.getId());
            }
        });

    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // The old rows are cleared before page 1 is requested again, so the refreshed first page
        // is not appended after stale rows.
        objectList.clear();
        mAdapter.notifyDataSetChanged();
        currentPage = 1;
        isSwipeRefresh = true;
        mProgressBar.setVisibility(View.VISIBLE);
        mListPresenter.updateListViewWithPageNo(currentPage, "");
    }
    @Override
    public void setTotalPage(int totalPage, Presenter presenter) {
    }
    @Override
    public void updateListView(ArrayList list) {
        if (currentPage <= 1) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // A null or empty page adds no rows and steps the page number back so it is requested
        // again. The refresh spinner, loading indicators and the paging flag are still reset.
        if (list != null && list.size() > 0) {
            objectList.addAll(list);
            mAdapter.notifyDataSetChanged();
        } else if (currentPage > 1) {
            currentPage = currentPage - 1;
        }
        // These resets run for both outcomes, so a failed page leaves no indicator showing and
        // allows load-more again.
        swipeRefreshLayout.setRefreshing(false);
        mProgressBar.setVisibility(View.GONE);
        filterLoadFinished = true;
        bottomMoreLoadingView.setVisibility(View.GONE);
    }




}
