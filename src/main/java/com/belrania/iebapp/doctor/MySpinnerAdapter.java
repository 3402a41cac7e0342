/*
 * Renders SpinnerItem entries as spinner_item rows, each showing the item's getText(). getView
 * reuses convertView when one is supplied and otherwise inflates through the context cast to
 * Activity. The raw ArrayAdapter base means items are cast to SpinnerItem in getView, so every
 * list element must be a SpinnerItem.
 */
package com.belrania.iebapp.doctor;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrania.iebapp.model.SpinnerItem;
import com.belrania.manager.R;

import java.util.List;

public class MySpinnerAdapter<T extends SpinnerItem> extends ArrayAdapter {

    Context context;

    public MySpinnerAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            view = ((Activity) getContext()).getLayoutInflater()
                    .inflate(R.layout.spinner_item,
                            parent, false);
        }
        SpinnerItem item = (SpinnerItem) getItem(position);
        TextView spinnerText = (TextView) view.findViewById(R.id.spinnerText);
        spinnerText.setText(item.getText());
        return view;
    }
}
