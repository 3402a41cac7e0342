/*
 * Binds Rating rows into the list's item layout. It reuses recycled rows, stripes alternate rows
 * and shows the computed total score rather than the stored rating string.
 */
package com.belrania.iebapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrania.manager.R;

import java.util.ArrayList;
import java.util.List;

public class RatingAdapter extends ArrayAdapter<Rating> {

    private Activity context;
    private final List<Rating> ratings;
    private Context appContext;

    public RatingAdapter(Activity context, ArrayList<Rating> ratings) {
        // It passes 0 as the layout resource because getView inflates rows itself. The backing
        // list is the caller's list, so changes made there show up after notifyDataSetChanged.
        super(context, 0, ratings);
        this.context = context;
        this.ratings = ratings;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Rating currentRating = getItem(position);

        // A recycled row is reused as it is; every text field is set again below, so no stale
        // values remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rating_item, parent, false);
        }


        // Even positions are light grey and odd ones white (position 0 grey, 1 white). The colour
        // is set every time because a recycled row keeps its old one.
        if (position % 2 == 1)
            convertView.setBackgroundColor(Color.WHITE);
        else {

            convertView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }

        TextView name = (TextView) convertView.findViewById(R.id.rating_name);
        TextView score = (TextView) convertView.findViewById(R.id.rating_score);
        TextView contentShared = (TextView) convertView.findViewById(R.id.rating_count);
        TextView designation = (TextView) convertView.findViewById(R.id.rating_designation);
        TextView unit = (TextView) convertView.findViewById(R.id.rating_unit);
        TextView uploadCount = (TextView) convertView.findViewById(R.id.rating_content_upload_count);
        TextView bloodDonationCount = (TextView) convertView.findViewById(R.id.rating_blood_donation_count);


        name.setText(currentRating.getName());
        // getTotalPoint parses the count strings, so a non-numeric count throws here during
        // binding.
        score.setText(currentRating.getTotalPoint() + "");
        contentShared.setText(currentRating.getNoOfContentsShared());
        designation.setText(currentRating.getDesignation());
        unit.setText(currentRating.getUnit());
        uploadCount.setText(currentRating.getUploadCount());
        bloodDonationCount.setText(currentRating.getBloodDonationCount());


        return convertView;
    }
}
