/*
 * Generic three-column list adapter. Any MemberDetailsListItemObj subtype supplies three strings
 * through its column getters, and these fill the date, requestFor and status text views of an
 * upgrade_list_item row.
 */
package com.belrania.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrania.iebapp.model.MemberDetail;
import com.belrania.manager.R;

import java.util.List;

/**
 * The bound on T lets one adapter class show any item kind that provides the three column getters.
 */
public class MemberDetailsListBaseAdapter<T extends MemberDetail.MemberDetailsListItemObj> extends ArrayAdapter<T> {
    private Context context;

    public MemberDetailsListBaseAdapter(Context context, int Resource, List<T> objects) {
        super(context, Resource, objects);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            // Inflating through the Activity's inflater requires the adapter's context to be an
            // Activity.
            LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
            rowView = inflater.inflate(R.layout.upgrade_list_item, parent, false);
        }

        TextView date_tv = (TextView) rowView.findViewById(R.id.date);
        TextView requestFor_tv = (TextView) rowView.findViewById(R.id.requestFor);
        TextView status_tv = (TextView) rowView.findViewById(R.id.status);

        final T currentItem = getItem(position);

        // The first, second and third column values go to the date, requestFor and status views in
        // that order, whatever the item type.
        date_tv.setText(currentItem.getFirstColumnField());
        requestFor_tv.setText(currentItem.getSecondColumnField());
        status_tv.setText(currentItem.getThirdColumnField());

        return rowView;
    }


}
