/*
 * Builds a two-tab screen in code: a FragmentTabHost whose tabs host NewTicketFragment and
 * MyTicketListFragment as child fragments, each labelled by a view from getTabIndicator. The
 * selected tab is painted black and the other blue; the colours set at creation match tab 0 being
 * current, and the change listener repaints both on every switch.
 */
package com.belrania.ticket;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.belrania.manager.R;

public class HomeFragment extends Fragment{
    private FragmentTabHost mTabHost;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mTabHost = new FragmentTabHost(getActivity());
        // setup must run before addTab; the tab fragments are placed through the child fragment
        // manager into the container with id realtabcontent.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

        mTabHost.addTab(mTabHost.newTabSpec("fragmentb").setIndicator(getTabIndicator(mTabHost.getContext(), "New Ticket")),
                NewTicketFragment.class, null);

        mTabHost.addTab(mTabHost.newTabSpec("fragmentc").setIndicator(getTabIndicator(mTabHost.getContext(), "My Ticket")),
                MyTicketListFragment.class, null);

        // Tab 0 is the current tab after the adds, so it starts in the selected colour.
        mTabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#000000"));
        mTabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#0095da"));

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                int i = mTabHost.getCurrentTab();
                TabWidget tw = mTabHost.getTabWidget();
                tw.getChildAt(i).setBackgroundColor(Color.parseColor("#000000"));

                // The bound 1 covers exactly the two tabs added above. For example, switching to
                // tab 1 paints child 1 black, then j = 0 paints child 0 blue.
                for(int j=0;j<=1;j++){
                    if(j!=i){
                        tw.getChildAt(j).setBackgroundColor(Color.parseColor("#0095da"));
                    }
                }
            }
        });

        return mTabHost;
    }
    private View getTabIndicator(Context context, String title) {
        // With a null parent the inflater does not apply the root's layout parameters; the tab
        // widget supplies its own.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.tvTabLay);
        tv.setText(title);
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the destroyed view; onCreateView builds a new host each time.
        mTabHost = null;
    }
}
