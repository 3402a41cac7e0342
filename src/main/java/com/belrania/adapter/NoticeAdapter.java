/*
 * Binds each notice to a notice_item row, showing its title, description and reformatted
 * timestamp, and makes the row's view_pdf text open the notice's file link as a PDF. getView
 * reuses a recycled row when one is passed in. It formats the date through getFormattedDate, which
 * calls getMonthNameFromNumeic, and recolors the thumbnail circle for each position. The click
 * listener uses the stored context to start the viewer.
 */
package com.belrania.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrania.iebapp.model.Notice;
import com.belrania.manager.R;

import java.util.List;

public class NoticeAdapter extends BaseAdapter<Notice>
{
    public NoticeAdapter(Context context, int resource, List<Notice> objects)
    {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Requires an Activity context; with any other Context this cast throws
            // ClassCastException.
            convertView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.notice_item, parent, false);
        }
        ImageView notice_thumb = convertView.findViewById(R.id.notice_thumb);
        TextView notice_title = convertView.findViewById(R.id.notice_title);
        TextView notice_desc = convertView.findViewById(R.id.notice_desc);
        TextView notice_date = convertView.findViewById(R.id.notice_date);
        TextView view_pdf = convertView.findViewById(R.id.view_pdf);

        final Notice currentNotice = getItem(position);

        notice_title.setText(currentNotice.getNoticeTitle());
        notice_desc.setText(currentNotice.getNoticeDesc());
        notice_date.setText(getFormattedDate(currentNotice.getNoticeDate()));

        view_pdf.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(currentNotice.getNoticeFileLink()), "application/pdf");
                try
                {
                    context.startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    // No installed app handles this type; the tap does nothing.
                }
            }
        });

        // mutate() gives this row's background its own state, so the color set below does not
        // spread to other views that share that drawable resource.
        GradientDrawable thumbCircle = (GradientDrawable) notice_thumb.getBackground().mutate();
        int color = getColor(position);
        thumbCircle.setColor(color);
        return convertView;
    }

    /**
     * Expects "date time" split by one space, with the date as year-month-day joined by "-" and
     * the time as hour:minute. Anything after the minute is dropped, and the result reads hour.min
     * AM|PM day-Mon-year. Missing parts throw ArrayIndexOutOfBoundsException, and a non-numeric
     * hour throws NumberFormatException.
     */
    private String getFormattedDate(String time)
    {
        String[] timeParts = time.split(" ");
        String date = timeParts[0];
        String hr = timeParts[1];
        String[] hourParts = hr.split(":");
        String hour = hourParts[0];
        int hour_int = Integer.parseInt(hour);
        String format;
        // Hours 0 to 11 keep their text, so "09:30" shows as "09.30 AM". Later hours are
        // rewritten: "15" gives 15 % 12 = 3, and "12" gives 0, which becomes "12".
        if (hour_int>=0 && hour_int<=11)
        {
            format = "AM";
        }
        else
        {
            // 12-hour clock: noon shows as 12, not 0
            int pmHour = Integer.parseInt(hour)%12;
            hour = Integer.toString(pmHour == 0 ? 12 : pmHour);
            format = "PM";
        }
        String min = hourParts[1];
        String[] dateParts = date.split("-");
        String year = dateParts[0];
        String month = dateParts[1];
        String day = dateParts[2];
        return hour+"."+min+" "+format+" "+day+"-"+getMonthNameFromNumeic(month)+"-"+year;
    }
    /**
     * Only two-digit months with a leading zero match, so "03" gives "Mar". Anything else,
     * including "3", yields an empty string and leaves two adjacent dashes in the output.
     */
    private String getMonthNameFromNumeic(String num)
    {
        String month ="";
        switch (num)
        {
            case "01":
                month = "Jan";
                break;
            case "02":
                month = "Feb";
                break;
            case "03":
                month = "Mar";
                break;
            case "04":
                month = "Apr";
                break;
            case "05":
                month = "May";
                break;
            case "06":
                month = "Jun";
                break;
            case "07":
                month = "Jul";
                break;
            case "08":
                month = "Aug";
                break;
            case "09":
                month = "Sep";
                break;
            case "10":
                month = "Oct";
                break;
            case "11":
                month = "Nov";
                break;
            case "12":
                month = "Dec";
                break;
        }
        return month;
    }
}
