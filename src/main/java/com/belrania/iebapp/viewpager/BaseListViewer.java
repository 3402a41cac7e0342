/*
 * Holds what a paged list fragment shares: the paging counters, the item list and adapter, and the
 * list screen's views. initialize finds those views in an inflated layout and wires them together,
 * so a subclass creates objectList and mAdapter first and then calls initialize with its root
 * view.
 */
package com.belrania.iebapp.viewpager;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrania.iebapp.model.Model;
import com.belrania.iebapp.presenter.ListPresenter;
import com.belrania.manager.R;

import java.util.List;

public abstract class BaseListViewer<T extends Model> extends Fragment {
    protected int totalPage = 1000;
    /**
     * Pages are numbered from 1, and subclasses set this back to 1 before they load the first page
     * again.
     */
    protected int currentPage = 1;
    protected List<T> objectList;
    protected ArrayAdapter mAdapter;
    protected TextView emptyStateView;
    protected ProgressBar mProgressBar;
    protected ListPresenter mListPresenter;
    protected ListView mListView;
    protected View bottomMoreLoadingView;
    protected View view;
    String filterSearchString;

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    protected void initialize(View view) {

        filterSearchString = "";
        this.view = view;
        emptyStateView = (TextView) view.findViewById(R.id.empty_view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.loading_indicator);
        mListView = (ListView) view.findViewById(R.id.list);
        // mAdapter must already exist here, because this call attaches whatever the field holds at
        // that moment.
        mListView.setAdapter(mAdapter);
        bottomMoreLoadingView = view.findViewById(R.id.loadItemsLayout_listView);
        mListView.setEmptyView(emptyStateView);


    }
}
