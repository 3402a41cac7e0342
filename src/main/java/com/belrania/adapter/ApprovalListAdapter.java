/*
 * Binds each ApprovalObj to an approval_list_item row that shows the member's name, the member's
 * picture and a set of approve/cancel controls. The request's status picks which pair of controls
 * is visible: "0" shows the active pair, and any other value shows the inactive pair. Tapping
 * active approve calls back into the hosting ApprovalList activity with the request id and row
 * position. The details control opens MemberDetail for the member. Pictures load through the
 * Universal Image Loader singleton, which the constructor configures before any row is bound.
 */
package com.belrania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.belrania.iebapp.ApprovalList;
import com.belrania.iebapp.MemberDetail;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.manager.R;
import com.belrania.model.ApprovalObj;

import java.util.List;

public class ApprovalListAdapter extends ArrayAdapter<ApprovalObj> {
    private Context context;

    ImageLoader imageLoader;
    DisplayImageOptions options;
    ImageLoaderConfiguration config;

    public ApprovalListAdapter(Context context, int Resource, List<ApprovalObj> objects) {
        super(context, Resource, objects);
        this.context = context;


        // Per-image options cache in memory and on disk with exact scaling. resetViewBeforeLoading
        // clears a recycled ImageView, so the previous row's picture is not shown while the new
        // one loads.
        options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // Images written to the disk cache are resized to fit 220 by 220 pixels. Up to ten threads
        // load at once, and the memory cache keeps only one size of each image.
        config = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(options)
                .diskCacheExtraOptions(220, 220, null)
                .threadPoolSize(10)
                .build();
        // init sets up the process-wide singleton, so the instance fetched below and every
        // displayImage call use this configuration.
        ImageLoader.getInstance().init(config);

        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            // The cast requires the adapter's context to be an Activity; the approve listener
            // further requires it to be an ApprovalList.
            LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
            rowView = inflater.inflate(R.layout.approval_list_item, parent, false);
        }

        TextView memName_tv = (TextView) rowView.findViewById(R.id.memName);
        ImageView proPicture_iv = (ImageView) rowView.findViewById(R.id.pro_pic);

        RelativeLayout approveLayout = (RelativeLayout) rowView.findViewById(R.id.approve);
        RelativeLayout cancelLayout = (RelativeLayout) rowView.findViewById(R.id.cancel);
        RelativeLayout viewDetailsLayout = (RelativeLayout) rowView.findViewById(R.id.view_details);

        RelativeLayout approveLayoutInactive = (RelativeLayout) rowView.findViewById(R.id.approve_inactive);
        RelativeLayout cancelLayoutInactive = (RelativeLayout) rowView.findViewById(R.id.cancel_inactive);



        // Final so that the listeners capture this row's item and position. They are reassigned on
        // every bind, so a recycled row never acts on an earlier item.
        final ApprovalObj currentUser = getItem(position);
        String status = currentUser.requestStatus;

        // requestStatus must not be null. Both branches set all four layouts because a recycled
        // row may still show the other state; for example, status "1" hides the active
        // approve/cancel pair and shows the inactive one.
        if(status.equals("0")){
            approveLayoutInactive.setVisibility(View.GONE);
            cancelLayoutInactive.setVisibility(View.GONE);
            approveLayout.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.VISIBLE);
        }else{
            approveLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
            approveLayoutInactive.setVisibility(View.VISIBLE);
            cancelLayoutInactive.setVisibility(View.VISIBLE);
        }

        memName_tv.setText(currentUser.memName);

        imageLoader.displayImage(currentUser.memPictureLink, proPicture_iv, options);

        // Sends the request id and position to ApprovalList.aproveRequest.
        approveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ApprovalList)context).aproveRequest(currentUser.requestId, position);
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        viewDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MemberDetail.class);
                // memberId is held as a string and parsed to an int when tapped; a non-numeric id
                // throws NumberFormatException at that point.
                intent.putExtra(IntentKey.REQUEST_MEMBER_ID.getKey(),Integer.parseInt(currentUser.memberId));
                context.startActivity(intent);
            }
        });

        return rowView;
    }


}
