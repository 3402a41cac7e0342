/*
 * Loads the user's ticket list from a web service in the background and shows it as rows in a
 * list. onCreateView reads the last saved JSON reply from shared preferences, checks connectivity
 * once, builds the request URL and starts GetMyTicketList. When online with a non-null reply, the
 * task replaces the saved JSON and writes it back; either way it parses whatever JSON it holds
 * into NoticeObj items in objList. onPostExecute then wraps that list in MyTicketListAdapter,
 * which draws each row with a coloured initial badge and shortened headline and detail text.
 */
package com.belrania.leave;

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

public class MyAppliedLeaveFragment extends Fragment {

    //URL to get JSON Array
    private static String url = "";

    /**
     * Reassigned for every parsed ticket; it only ever holds the last item built.
     */
    private NoticeObj obj;
    ListView lvMyTicketList;

    /**
     * Same preferences file that onCreateView opens under the local name pref, so the saved reply
     * is read and written in one place.
     */
    public static final String DblPref = "dblpref";
    SharedPreferences sharedpreferences;

    //Tag of this JSON content
    private static final String TAG_TICKETLIST = "ticketInfo";
    private static final String TAG_TICKET_HEADLINE = "subject";
    private static final String TAG_TICKET_DETAIL = "body";
    private static final String TAG_TICKET_DATE = "date1";
    private static final String TAG_TICKET_STATUS = "status";

    /**
     * Starts as the saved reply and is replaced by a fresh server reply when one arrives; the
     * background task reads and writes it.
     */
    private String myTicketJsonString, eId;
    TextView tvNoTicket;

    //JSONArray array for getting array from JSON
    JSONArray ticketArray = null;

    ConnectionDetector cd;
    /**
     * A snapshot taken once in onCreateView; the task does not re-check the network.
     */
    Boolean isInternetConnected = false;

    private ProgressBar pbar;

    private String sNoticeUpdate;

    //An ArrayList That Hold Data
    private ArrayList<NoticeObj> objList = new ArrayList<NoticeObj>();
    MyTicketListAdapter adapter;
    /**
     * Kept so the background task and adapter can reach preferences and the inflater without
     * calling getActivity again.
     */
    Context ctx;
    Typeface custom_font;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notice_listview, container,
                false);

        lvMyTicketList = (ListView) rootView.findViewById(R.id.lvNotice);
        pbar = (ProgressBar) rootView.findViewById(R.id.marker_progress_notice);
        tvNoTicket = (TextView) rootView.findViewById(R.id.NoNoticeFound);

        ImageView ivProfile = (ImageView) rootView.findViewById(android.R.id.home);

        ctx = getActivity();

        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/segoeui.ttf");

        cd = new ConnectionDetector(getActivity());
        isInternetConnected = cd.isConnectingToInternet();

        String pref = "dblpref";
        SharedPreferences sharedPps = getActivity().getSharedPreferences(pref, 0);

        // The reply saved by an earlier run; it is what gets parsed when the device is offline or
        // the request yields null.
        myTicketJsonString = sharedPps.getString("ticketJsonString", "").trim();
        eId = sharedPps.getString("userId", "").trim();
        url = PublicVariableLink.urlLinkTicket + "getUserTicketList.php?eid=208";

        // A new list per view creation, so the task appends into an empty list rather than after
        // rows from an earlier view.
        objList = new ArrayList<NoticeObj>();
        // Started only after the views are found, because onPreExecute and onPostExecute touch
        // pbar, tvNoTicket and the list view.
        new GetMyTicketList().execute();

        return rootView;
    }


    // AsyncTask Class To Retrieve our JSON
    private class GetMyTicketList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            if (isInternetConnected) {
                ServiceHandler sh = new ServiceHandler();
                // Making a request to url and getting response
                String response = sh.makeServiceCall(url, 1);

                // A null reply leaves the saved JSON untouched, so the previous list still shows.
                if (response != null) {
                    myTicketJsonString = response;
                    sharedpreferences = ctx.getSharedPreferences(DblPref, 0);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("ticketJsonString", myTicketJsonString);
                    // commit writes synchronously, which is acceptable here because this runs off
                    // the main thread.
                    editor.commit();
                }
            }

            // If nothing was ever saved and no reply came, parsing the empty text throws
            // JSONException, which is caught and leaves the list empty.
            if (myTicketJsonString != null) {
                try {
                    JSONObject jObj = new JSONObject(myTicketJsonString);

                    // Getting Array of Tickets
                    ticketArray = jObj.getJSONArray(TAG_TICKETLIST);

                    // Each element needs all four keys; a missing key throws and ends the loop,
                    // but items added before it stay in objList.
                    for (int i = 0; i < ticketArray.length(); i++) {

                        JSONObject c = ticketArray.getJSONObject(i);

                        // Storing JSON item in a Variable
                        String headline = c.getString(TAG_TICKET_HEADLINE);
                        String detail = c.getString(TAG_TICKET_DETAIL);
                        String date = c.getString(TAG_TICKET_DATE);
                        String status = c.getString(TAG_TICKET_STATUS);

                        //Set JSON Data in Array
                        obj = new NoticeObj(headline, detail, date, status);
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
            // The empty message is set only for an empty list; otherwise the text view keeps
            // whatever the layout gives it.
            if (objList.size() == 0) {
                tvNoTicket.setText("No Notice for you sir");
            }
            // The adapter holds the same objList instance that the task filled, not a copy made
            // here.
            adapter = new MyTicketListAdapter(ctx, objList);
            lvMyTicketList.setAdapter(adapter);

            // Hide the progress bar
            pbar.setVisibility(View.INVISIBLE);
        }

    }

    public class MyTicketListAdapter extends BaseAdapter {

        /**
         * Both fields are given the same list in the constructor; nothing shown here swaps the
         * displayed list for a filtered one.
         */
        private ArrayList<NoticeObj> mOriginalValues; // Original Values
        private ArrayList<NoticeObj> mDisplayedValues;    // Values to be displayed

        LayoutInflater inflater;

        public MyTicketListAdapter(Context context, ArrayList<NoticeObj> objs) {
            this.mOriginalValues = objs;
            this.mDisplayedValues = objs;
            inflater = LayoutInflater.from(context);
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
            // Rows have no stable id of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            // Inflates and looks up child views only for a new row; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.notice_row, null);
                holder.tvTicketHead = (TextView) convertView.findViewById(R.id.noticeListHeadline);
                holder.tvTicketDetail = (TextView) convertView.findViewById(R.id.noticeListDetail);
                holder.tvTicketDate = (TextView) convertView.findViewById(R.id.noticeListDate);
                holder.bNotice = (Button) convertView.findViewById(R.id.noticeButton);

                holder.tvTicketStatus = (TextView) convertView.findViewById(R.id.ticketStatus);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Colour cycles with position: 1 blue, 2 green, 3 light blue, 4 yellow, 0 red; for
            // example position 7 gives 7 % 5 = 2, green, and position 10 gives 0, red.
            int b = position % 5;
            if (b == 1) {
                holder.bNotice.setBackgroundColor(Color.parseColor("#337ab7"));    //blue
            } else if (b == 2) {
                holder.bNotice.setBackgroundColor(Color.parseColor("#5cb85c"));    //green
            } else if (b == 3) {
                holder.bNotice.setBackgroundColor(Color.parseColor("#5bc0de"));    //light blue
            } else if (b == 4) {
                holder.bNotice.setBackgroundColor(Color.parseColor("#f0ad4e"));    //yellow
            } else {
                holder.bNotice.setBackgroundColor(Color.parseColor("#d9534f"));    //red
            }

            //Showing Initials in the Notice Button
            String headLine = mDisplayedValues.get(position).getNoticeHeadLine();
            // Shows only the first character; an empty headline leaves the badge blank instead of
            // failing on substring.
            holder.bNotice.setText(headLine.length() > 0 ? headLine.substring(0, 1) : "");

            // A headline of 25 or more characters becomes its first 25 plus "...", so a
            // 30-character headline shows 28 characters; one of exactly 25 still gets the dots.
            if (mDisplayedValues.get(position).getNoticeHeadLine().length() >= 25) {
                holder.tvTicketHead.setText(mDisplayedValues.get(position).getNoticeHeadLine().substring(0, 25) + "...");
            } else {
                holder.tvTicketHead.setText(mDisplayedValues.get(position).getNoticeHeadLine());
            }
            holder.tvTicketHead.setTypeface(custom_font);

            // Same rule with a limit of 90: detail text of 90 or more characters keeps the first
            // 90 and gains "...".
            if (mDisplayedValues.get(position).getNoticeDetail().length() >= 90) {
                holder.tvTicketDetail.setText(mDisplayedValues.get(position).getNoticeDetail().substring(0, 90) + "...");
            } else {
                holder.tvTicketDetail.setText(mDisplayedValues.get(position).getNoticeDetail());
            }
            holder.tvTicketDetail.setTypeface(custom_font);

            holder.tvTicketDate.setText(mDisplayedValues.get(position).getNoticeDate());

            holder.tvTicketStatus.setText(mDisplayedValues.get(position).getTicketStatus());
            holder.tvTicketStatus.setTypeface(custom_font);

            return convertView;
        }

        /**
         * Caches the five child views of a row so getView skips findViewById when a row is
         * recycled.
         */
        private class ViewHolder {
            Button bNotice;
            TextView tvTicketHead;
            TextView tvTicketDetail;
            TextView tvTicketDate;
            TextView tvTicketStatus;
        }

    }

}
