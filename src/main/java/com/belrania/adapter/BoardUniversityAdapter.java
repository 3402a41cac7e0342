/*
 * Shows each SpinnerItem's text in a board_university_item row, inflating a new row only when no
 * recycled view is supplied.
 */
package com.belrania.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrania.iebapp.model.SpinnerItem;
import com.belrania.manager.R;

import java.util.List;

public class BoardUniversityAdapter extends BaseAdapter<SpinnerItem> {

    public BoardUniversityAdapter(Context context, int Resource, List<SpinnerItem> objects) {
        super(context, Resource, objects);

        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            // Inflating through the Activity's inflater requires the adapter's context to be an
            // Activity.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            rowView = inflater.inflate(R.layout.board_university_item, parent, false);
        }

        TextView dropdownItem = (TextView) rowView.findViewById(androidx.media.R.id.text);
        // The text is set on every bind, which overwrites whatever a recycled row showed before.
        dropdownItem.setText(getItem(position).getText());

        return rowView;
    }


}
