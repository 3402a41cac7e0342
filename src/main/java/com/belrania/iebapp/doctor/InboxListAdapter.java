/*
 * Binds Inbox items to rows of inbox_list_item for a list view. Each call reuses the recycled row
 * when there is one, loads the doctor picture with Picasso, and switches the texts and background
 * colour on the query status. The context must be an Activity, since the inflater is taken by
 * casting it.
 */
package com.belrania.iebapp.doctor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.belrania.manager.R;
import com.belrania.model.RoundedImageView;

import java.util.List;

public class InboxListAdapter  extends ArrayAdapter<Inbox> {

    /**
     * Kept for Picasso calls and for reading colour resources.
     */
    Context context;
    RelativeLayout doctorListLayout;


    public InboxListAdapter(@NonNull Context context, int resource, @NonNull List<Inbox> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view. The cast throws
            // ClassCastException if the adapter was built with a context that is not an Activity.
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.inbox_list_item, parent, false);
        }

        Inbox inbox = getItem(position);

        TextView inboxName = (TextView) convertView.findViewById(R.id.name);
        TextView inboxQuestion = (TextView) convertView.findViewById(R.id.problemStatus);
        TextView inboxStatus = (TextView) convertView.findViewById(R.id.second);
        RoundedImageView doctorPhoto = (RoundedImageView) convertView.findViewById(R.id.doctorPhoto);
        LinearLayout listLayout = (LinearLayout) convertView.findViewById(R.id.searchListView);
        TextView statusHeading = (TextView) convertView.findViewById(R.id.problemStatusHeading);

        if (!TextUtils.isEmpty(inbox.getDoctorPicture())) {
            Picasso.with(context).load(inbox.getDoctorPicture()).into(doctorPhoto);
        } else {
            Picasso.with(context).cancelRequest(doctorPhoto);
            doctorPhoto.setImageDrawable(null);
        }
        inboxName.setText(inbox.getPatientName());

        // Status "1" shows the doctor's name, " answered this question", the answered colour and
        // "Answered". Any other value shows the question date and the not-answered colour. A null
        // status throws NullPointerException here.
        if(inbox.getpQueryStatus().equals("1")){
            statusHeading.setText(inbox.getDoctorName());
            inboxQuestion.setText(" answered this question");
            listLayout.setBackgroundColor(context.getResources().getColor(R.color.inbox_answered));
            inboxStatus.setText("Answered");
        }else{
            statusHeading.setText("Question date: ");
            inboxQuestion.setText(inbox.getpQueryDate());
            listLayout.setBackgroundColor(context.getResources().getColor(R.color.inbox_not_answered));
            inboxStatus.setText("Not Answered");

        }


        return convertView;
    }
}
