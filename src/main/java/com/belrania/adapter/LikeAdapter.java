/*
 * Lists the members who liked an item: one like_item row for each Like, with the member's name and
 * a round avatar loaded by Picasso.
 */
package com.belrania.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belrania.iebapp.model.Like;
import com.belrania.manager.R;
import com.belrania.model.RoundedImageView;

import java.util.List;

public class LikeAdapter extends ArrayAdapter<Like> {
    Context context;

    public LikeAdapter(Context context, int Resource, List<Like> objects) {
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
            rowView = inflater.inflate(R.layout.like_item, parent, false);
        }

        Like like = getItem(position);

        RoundedImageView ivLikerProPic = (RoundedImageView) rowView.findViewById(R.id.ivLikerProPic);
        TextView tvLikerName = (TextView) rowView.findViewById(R.id.tvLikerName);


        tvLikerName.setText(like.getMemberName());

        String memberImageURL = like.getMemberPictureLink();
        // Only a non-empty link is loaded. Otherwise any pending Picasso load for this recycled
        // view is cancelled and the image is cleared, so the previous member's avatar does not
        // remain.
        if(!TextUtils.isEmpty(memberImageURL))
        {
            Picasso.with(context)
                    .load(memberImageURL)
                    .into(ivLikerProPic);
        }
        else
        {
            Picasso.with(context).cancelRequest(ivLikerProPic);
            ivLikerProPic.setImageDrawable(null);
        }

        return rowView;
    }
}
