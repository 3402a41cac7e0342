/*
 * Binds each EventObj to an event_item row that shows its headline, short detail, date and status
 * as text. The row's view-PDF label opens EventDetails and passes along the event's id. A new row
 * is inflated only when no recycled view is supplied; otherwise the supplied row is rebound with
 * the current event's values.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrania.iebapp.EventDetails;
import com.belrania.manager.R;
import com.belrania.model.EventObj;

import java.util.List;

public class EventAdapter extends ArrayAdapter<EventObj> {
    Context context;

    public EventAdapter(Context context, int Resource, List<EventObj> objects) {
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
            rowView = inflater.inflate(R.layout.event_item, parent, false);
        }
        ImageView thumb_iv = (ImageView) rowView.findViewById(R.id.notice_thumb);
        TextView title_tv = (TextView) rowView.findViewById(R.id.notice_title);
        TextView desc_tv = (TextView) rowView.findViewById(R.id.notice_desc);
        TextView date_tv = (TextView) rowView.findViewById(R.id.notice_date);
        TextView pdfView_tv = (TextView) rowView.findViewById(R.id.view_pdf);
        TextView status_tv = (TextView) rowView.findViewById(R.id.notice_status);

        // Final so that the click listener captures this row's event. All four text fields are set
        // on every bind, so no value is left over from a recycled row.
        final EventObj currentEvent = getItem(position);
        title_tv.setText(currentEvent.geteventHeadLine());
        desc_tv.setText(currentEvent.getEventShortDetail());
        date_tv.setText(currentEvent.geteventDate());
        status_tv.setText(currentEvent.getStatus());


        // The listener is replaced on each bind, so a recycled row opens the event it currently
        // shows and not an earlier one.
        pdfView_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, EventDetails.class);
                // The id travels as the "event_id" extra of the intent that starts EventDetails.
                intent.putExtra("event_id", currentEvent.getEventId());
                context.startActivity(intent);
            }
        });

        return rowView;
    }

    private int getNoticeColor(int position) {
        int color;

        switch (position % 4) {
            case 0:
                color = R.color.Apos;
                break;
            case 1:
                color = R.color.ABpos;
                break;
            case 2:
                color = R.color.Oneg;
                break;
            case 3:
                color = R.color.ABneg;
                break;
            default:
                color = R.color.Apos;
                break;
        }

        return ContextCompat.getColor(getContext(), color);
    }
}
