/*
 * Renders a list of BloodDonor items, showing each donor's name and IEB id in a donor_item row
 * that is inflated once and then reused.
 */
package com.belrania.donor;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrania.iebapp.model.BloodDonor;
import com.belrania.manager.R;

import java.util.List;

public class DonorAdapter extends ArrayAdapter<BloodDonor> {

    Context context;

    public DonorAdapter(Context context, int id, List<BloodDonor> donors) {
        super(context, id, donors);
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // getContext() is cast to Activity to reach its inflater, so the adapter must be built
            // with an Activity or this line throws ClassCastException.
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.donor_item, parent, false);
        }

        BloodDonor donor = getItem(position);

        TextView donorName = (TextView) convertView.findViewById(R.id.donor_name);
        TextView donorDesignation = (TextView) convertView.findViewById(R.id.donor_designation);
        donorName.setText(donor.getDonarName());
        // The second text view, named for a designation, shows the donor's IEB id.
        donorDesignation.setText(donor.getDonarIEBId());

        return convertView;
    }
}
