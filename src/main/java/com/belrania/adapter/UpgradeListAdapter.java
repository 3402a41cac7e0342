/*
 * Fills upgrade_list_item rows from UpgradeInfoObj items, showing each request's date, target and
 * status. It reuses a recycled row when one is passed in.
 */
package com.belrania.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrania.manager.R;
import com.belrania.model.UpgradeInfoObj;

import java.util.List;

public class UpgradeListAdapter extends ArrayAdapter<UpgradeInfoObj>
{
    private Context context;

    public UpgradeListAdapter(Context context, int resource, List<UpgradeInfoObj> objects)
    {
        super(context, resource, objects);
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Requires an Activity context; otherwise this cast throws ClassCastException.
            convertView= ((Activity)getContext()).getLayoutInflater().inflate(R.layout.upgrade_list_item,parent,false);
        }

        TextView memName = convertView.findViewById(R.id.memName);
        TextView requestFor = convertView.findViewById(R.id.requestFor);
        TextView status = convertView.findViewById(R.id.status);

        UpgradeInfoObj currentProduct=getItem(position);

        // The view with id memName is filled with the upgrade request date. requestFor and status
        // take the upgrade target and status text.
        memName.setText(currentProduct.getUpgradeRequestDate());
        requestFor.setText(currentProduct.getUpgradeTo());
        status.setText(currentProduct.getUpgradeStatus());

        return convertView;
    }
}
