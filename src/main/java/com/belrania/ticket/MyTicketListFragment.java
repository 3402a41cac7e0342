/*
 * Loads the user's tickets from the ticket service and shows them in a ListView, falling back to a
 * JSON string cached in the "dblpref" preferences when there is no connection. onCreateView reads
 * the cache and the connection state, builds the request URL in the static url field, then starts
 * GetMyTicketList. That task fetches and caches the response in the background, parses the
 * ticketInfo array into NoticeObj items in objList, and on the UI thread binds a
 * MyTicketListAdapter over that list. The adapter draws each row with a coloured letter badge, a
 * shortened headline and body, the date and the status.
 */
package com.belrania.ticket;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.NoticeObj;
import com.belrania.model.PublicVariableLink;
import com.belrania.model.ServiceHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTicketListFragment extends Fragment {

    Context ctx;
    ListView lvMyTicketList;

    MyTicketListAdapter adapter;
    TextView tvNoTicket;
    Typeface custom_font;
    ConnectionDetector cd;
    SharedPreferences sharedpreferences;
    private ProgressBar pbar;
    public static final String DblPref = "dblpref";

    /**
     * Static, so it is shared by every instance; it is rewritten in each onCreateView before the
     * task reads it.
     */
    private static String url = "";
    private static final String TAG_TICKET_HEADLINE = "subject";
    private static final String TAG_TICKET_DETAIL = "body";

    /**
     * Keys read from each element of the ticketInfo array. getString throws JSONException if any
     * of them is missing, and that stops parsing for the remaining elements.
     */
    private static final String TAG_TICKET_DATE = "date1";
    private static final String TAG_TICKET_STATUS = "status";
    private String sNoticeUpdate;
    private static final String TAG_TICKETLIST = "ticketInfo";
    JSONArray  ticketArray=null;
    private String myTicketJsonString;
    private NoticeObj obj;
    private ArrayList<NoticeObj> objList = new ArrayList<NoticeObj>();

    /**
     * Sampled once in onCreateView; the task does not check connectivity again.
     */
    Boolean isInternetConnected = false;

    private String eId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.notice_listview, container,false);
        lvMyTicketList = (ListView) view.findViewById(R.id.lvNotice);
        pbar = (ProgressBar)view.findViewById(R.id.marker_progress_notice);
        tvNoTicket =(TextView) view.findViewById(R.id.NoNoticeFound);
        ImageView ivBookmark = (ImageView) view.findViewById(android.R.id.home);
        ctx =getActivity();
        custom_font = Typeface.createFromAsset(getActivity().getAssets() ,  "fonts/segoeui.ttf");
        cd = new ConnectionDetector(getActivity());
        isInternetConnected = cd.isConnectingToInternet();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(DblPref, Context.MODE_PRIVATE);
        // With nothing cached this is "". That string fails to parse in the task and leaves the
        // list empty, so first use while offline shows the no-ticket message.
        myTicketJsonString = sharedPreferences.getString("ticketJsonString", "").trim();

        eId =sharedPreferences.getString("userId", "").trim();
        // Must be set before the task starts, because doInBackground reads url. The eid parameter
        // here is the literal 208.
        url=PublicVariableLink.urlLinkTicket+"getUserTicketList.php?eid="+208;


        // Started from onCreateView, so every time the view is created the list is fetched again.
        new GetMyTicketList().execute();

        return view;
    }

    private class GetMyTicketList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objList.clear();
            pbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // When online, a successful response replaces both the field and the cached copy before
            // parsing.
            if(isInternetConnected) {
                ServiceHandler sh = new ServiceHandler();
                String response = sh.makeServiceCall(url, 1);

                // A null response, meaning the call failed, leaves both the field and the cached
                // copy as they were, so the last stored list is parsed instead.
                if (response != null) {
                    myTicketJsonString = response;
                    sharedpreferences = ctx.getSharedPreferences(DblPref, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("ticketJsonString", myTicketJsonString);
                    // commit writes synchronously, which is acceptable here because this runs off
                    // the UI thread.
                    editor.commit();
                }

            }

            if (myTicketJsonString != null) {
                try {
                    // A JSONException from an empty or malformed string, a missing ticketInfo key
                    // or a missing field lands in the catch. Items parsed before the failure stay
                    // in objList; for example, if the third element lacks "status", the first two
                    // are still shown.
                    JSONObject jObj = new JSONObject(myTicketJsonString);

                    ticketArray = jObj.getJSONArray(TAG_TICKETLIST);

                    for (int i = 0; i < ticketArray.length(); i++) {
                        JSONObject c = ticketArray.getJSONObject(i);
                        String headLine = c.getString(TAG_TICKET_HEADLINE);
                        String noticeDetail = c.getString(TAG_TICKET_DETAIL);
                        String noticeDate = c.getString(TAG_TICKET_DATE);
                        String noticeStatus = c.getString(TAG_TICKET_STATUS);

                        obj = new NoticeObj(headLine,noticeDetail,noticeDate,noticeStatus);
                        // objList is cleared in onPreExecute, so each run of this task starts
                        // from an empty list.
                        objList.add(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The message text is set only for an empty list. The adapter is still bound
            // afterwards, with zero rows.
            if(objList.size()==0){
                tvNoTicket.setText("No Notice for you sir");
            }

            // A new adapter is made on each run, over objList itself rather than over a copy.
            adapter= new MyTicketListAdapter(ctx, objList);
            lvMyTicketList.setAdapter(adapter);

            // INVISIBLE keeps the bar's space in the layout, unlike GONE.
            pbar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Adapter over a list of NoticeObj. Its rows are reused through ViewHolder tags.
     */
    public class MyTicketListAdapter extends BaseAdapter {

        LayoutInflater inflater;

        private ArrayList<NoticeObj> mDisplayedValues;
        private ArrayList<NoticeObj> mOriginalValues;


        public MyTicketListAdapter(Context context, ArrayList<NoticeObj> tickets) {
            // Both fields refer to the list passed in, so getCount and getItem read objList
            // directly and see any change made to it.
            mOriginalValues = tickets;
            mDisplayedValues = mOriginalValues;
            this.inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return mDisplayedValues.size();
        }

        @Override
        public Object getItem(int position) {
            return mDisplayedValues.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.notice_row, null);

                holder.tvTicketHead = (TextView) convertView.findViewById(R.id.noticeListHeadline);
                holder.tvTicketDetail =(TextView) convertView.findViewById(R.id.noticeListDetail);
                holder.tvTicketDate =(TextView) convertView.findViewById(R.id.noticeListDate);
                holder.bNotice = (Button) convertView.findViewById(R.id.noticeButton);
                holder.tvTicketStatus =(TextView) convertView.findViewById(R.id.ticketStatus);

                convertView.setTag(holder);

            } else
                holder = (ViewHolder) convertView.getTag();



            // Badge colours cycle every five rows: position 7 gives 7 % 5 = 2, the same colour as
            // position 2. Every case sets a colour, because a recycled row still holds the colour
            // from its previous position.
            switch (position % 5) {
                case 0:holder.bNotice.setBackgroundColor(Color.parseColor("#d9534f"));
                    break;
                case 1:holder.bNotice.setBackgroundColor(Color.parseColor("#337ab7"));
                    break;
                case 2:holder.bNotice.setBackgroundColor(Color.parseColor("#5cb85c"));
                    break;
                case 3:holder.bNotice.setBackgroundColor(Color.parseColor("#5bc0de"));
                    break;
                case 4:holder.bNotice.setBackgroundColor(Color.parseColor("#f0ad4e"));
                    break;
            }


            String headLine = mDisplayedValues.get(position).getNoticeHeadLine();
            // The badge shows the headline's first character. An empty headline gives empty text,
            // so substring(0, 1) is never called on an empty string.
            holder.bNotice.setText(headLine.length() > 0 ? headLine.substring(0, 1) : "");

            // Headlines of 25 characters or more show their first 25 characters plus "...". A
            // 30-character headline is shortened this way, and so is one of exactly 25 characters.
            if(mDisplayedValues.get(position).getNoticeHeadLine().length() >= 25)
                holder.tvTicketHead.setText(mDisplayedValues.get(position).getNoticeHeadLine().substring(0, 25) +"...");
            else
                holder.tvTicketHead.setText(mDisplayedValues.get(position).getNoticeHeadLine());

            holder.tvTicketHead.setTypeface(custom_font);

            // Same rule as the headline, with a limit of 90 characters for the body.
            if(mDisplayedValues.get(position).getNoticeDetail().length() >= 90)
                holder.tvTicketDetail.setText(mDisplayedValues.get(position).getNoticeDetail().substring(0, 90) +"...");
            else
                holder.tvTicketDetail.setText(mDisplayedValues.get(position).getNoticeDetail());

            holder.tvTicketDetail.setTypeface(custom_font);

            holder.tvTicketDate.setText(mDisplayedValues.get(position).getNoticeDate());

            holder.tvTicketStatus.setText(mDisplayedValues.get(position).getTicketStatus());
            holder.tvTicketStatus.setTypeface(custom_font);

            return convertView;
        }

        /**
         * Holds a row's child views so getView can refill a recycled row without looking them up
         * again.
         */
        private class ViewHolder {
            TextView tvTicketHead;
            TextView tvTicketDetail;
            TextView tvTicketDate;
            TextView tvTicketStatus;
            Button bNotice;

        }

    }

}
