/*
 * Backs a drawer list or an options list with NavDrawerObj entries, each shown as a title and an
 * icon. The constructor flag chooses which row layout is inflated; getCount, getItem and getView
 * all read the same mNavItems list.
 */
package com.belrania.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrania.manager.R;
import com.belrania.model.NavDrawerObj;

import java.util.ArrayList;

public class NavDrawerListAdapter extends android.widget.BaseAdapter {
    // For USed font
    Typeface custom_font;
    // Context Obj
    Context mContext;
    // Array List Obj
    ArrayList<NavDrawerObj> mNavItems;
    // Asset Manager
    AssetManager mgr;
    /**
     * Boxed, but both constructors assign it, so it is never null when getView unboxes it.
     */
    Boolean optionsAdapter;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerObj> navItems) {
        mContext = context;
        mNavItems = navItems;
        mgr = context.getAssets();
        optionsAdapter = false;
    }
    
    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerObj> navItems, boolean options) {
        mContext = context;
        mNavItems = navItems;
        mgr = context.getAssets();
        optionsAdapter = options;
    }

    @Override
    public int getCount() {
        return mNavItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mNavItems.get(position);
    }

    /**
     * Every row reports id 0, so item ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // The layout is chosen only when a row is first created; recycled rows come from this
        // adapter and already have the right layout. Inflating with a null root means the parent's
        // layout params are not applied at inflation.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (optionsAdapter) {
                view = inflater.inflate(R.layout.options_item, null);
            } else {
                view = inflater.inflate(R.layout.drawer_item, null);
            }

        } else {
            view = convertView;
        }
        TextView titleView = (TextView) view.findViewById(androidx.media.R.id.title);
        ImageView iconView = (ImageView) view.findViewById(androidx.media.R.id.icon);
        titleView.setText(mNavItems.get(position).mTitle);
        // mIcon is used as a drawable resource id.
        iconView.setImageResource(mNavItems.get(position).mIcon);

        return view;
    }

}
