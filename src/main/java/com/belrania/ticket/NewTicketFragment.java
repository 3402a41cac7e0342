/*
 * Builds the new-ticket form and fills its two spinners from the ticket service: first the ticket
 * types, then the sub-types of whichever type is selected. onCreateView sets the two request URLs
 * in static fields, samples connectivity and starts GetTicketType. That task's onPostExecute binds
 * the type list and installs the selection listener, which starts GetTicketSubType with the chosen
 * type's id. Each task stores its raw response in the "dblpref" preferences and parses a named
 * JSON array into TicketObj items, and TicketAdapter renders those items as spinner rows.
 */
package com.belrania.ticket;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;
import com.belrania.model.ServiceHandler;
import com.belrania.model.TicketObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTicketFragment extends Fragment {

    Context ctx;
    TextView tvNoTicket;
    Typeface custom_font;
    ConnectionDetector cd;
    SharedPreferences sharedpreferences;
    private ProgressBar pbar;
    public static final String DblPref = "dblpref";
    /**
     * Static, so it is shared by every instance and set in each onCreateView. url2 ends with
     * "catid=", and the category id is appended to it at call time.
     */
    private static String url1 = "";
    private static String url2 = "";
    /**
     * cat_box and subcat_box name the two arrays; each element in them supplies an id and a name.
     * If an element lacks either, getString throws and parsing stops at that element.
     */
    private static final String TAG_TICKET_CATAGORY = "cat_box";
    private static final String TAG_TICKET_CAT_ID = "cat_id";
    private static final String TAG_TICKET_CAT_NAME = "cat_name";
    private static final String TAG_TICKET_SUB_CATAGORY = "subcat_box";
    private static final String TAG_TICKET_SUB_CAT_ID = "sub_cat_id";
    private static final String TAG_TICKET_SUB_CAT_NAME = "sub_cat_name";

    /**
     * Scratch field for whichever array is being parsed; both tasks use it.
     */
    JSONArray categoryArray = null;
    Boolean isInternetConnected = false;
    TicketAdapter adapter;
    private TicketObj obj;
    private ArrayList<TicketObj> ticketTypeList = new ArrayList<TicketObj>();
    private ArrayList<TicketObj> ticketSubTypeList = new ArrayList<TicketObj>();
    private String ticketTypeJsonString;
    private String ticketSubTypeJsonString;
    /** The chosen ticket type's id, which url2 ends with when sub-types are asked for. */
    private String subTypeCatId;
    Button bSubmit;
    EditText etTicketTitle,etTicketDetail;
    Spinner spTicketType;
    Spinner spTicketSubType;
    private String eId;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_ticket, container, false);
        ctx = getActivity();
        spTicketType = (Spinner) view.findViewById(R.id.spinner_trouble_type);
        spTicketSubType = (Spinner) view.findViewById(R.id.spinner_sub_trouble_type);
        bSubmit = (Button) view.findViewById(R.id.bSubmitNewTicket);
        etTicketTitle = (EditText) view.findViewById(R.id.ticket_title);
        etTicketDetail = (EditText) view.findViewById(R.id.ticket_Detail);

        // Both URLs carry the literal eid 213.
        url1=PublicVariableLink.urlLinkTicket+"getUserTicketCategoryList.php?eid="+213;
        url2=PublicVariableLink.urlLinkTicket+"getUserTicketCategorySubList.php?eid="+  213 + "&catid=";

        Log.e("url1===",url1);
        cd = new ConnectionDetector(getActivity());
        // Sampled once; neither task checks connectivity again.
        isInternetConnected = cd.isConnectingToInternet();

        ticketTypeList.clear();
        ticketSubTypeList.clear();
        new GetTicketType().execute();


        return view;
    }

    private class GetTicketType extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (isInternetConnected) {
                ServiceHandler sh = new ServiceHandler();
                ticketTypeJsonString = sh.makeServiceCall(url1, 1);

                sharedpreferences = ctx.getSharedPreferences(DblPref, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // The response is stored as returned. putString with a null value removes the key,
                // so a failed call clears the cached types.
                editor.putString("ticketTypeJsonString", ticketTypeJsonString);
                editor.commit();
            }

            // Offline, the field keeps its earlier value, which is null on a new fragment. In that
            // case the else branch logs and the type spinner is bound to an empty list, because
            // the cached preference is not read back here.
            if (ticketTypeJsonString != null) {
                try {
                    // A JSONException from a bad string or a missing key is caught here, and the
                    // types parsed before it are kept.
                    JSONObject jObj = new JSONObject(ticketTypeJsonString);

                    categoryArray = jObj.getJSONArray(TAG_TICKET_CATAGORY);

                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject c = categoryArray.getJSONObject(i);
                        String catId = c.getString(TAG_TICKET_CAT_ID);
                        String catName = c.getString(TAG_TICKET_CAT_NAME);

                        obj = new TicketObj(catId, catName);
                        // ticketTypeList is cleared when the view is created, so each run starts
                        // from an empty list.
                        ticketTypeList.add(obj);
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
            // The adapter wraps ticketTypeList itself, so spinner positions line up with list
            // indexes.
            adapter = new TicketAdapter(ctx, ticketTypeList);
            spTicketType.setAdapter(adapter);

            // The sub-type fetch starts only after the type list is bound, when the spinner selects a
            // type, and asks for that type's sub-types into a new list. The two tasks therefore
            // never run at once, which keeps the shared categoryArray and obj fields from being used
            // by both together.
            spTicketType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes ticketTypeList because the adapter was built over that same
                    // list. A Spinner also reports its initial selection once it is laid out, so
                    // the first type's sub-types load without any user action.
                    subTypeCatId = ticketTypeList.get(position).getTicketId();
                    // A new list is made rather than the old one cleared, because the sub-type
                    // spinner's current adapter keeps reading the previous list until
                    // onPostExecute swaps it.
                    ticketSubTypeList = new ArrayList<TicketObj>();
                    new GetTicketSubType().execute();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    private class GetTicketSubType extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (isInternetConnected) {
                ServiceHandler sh = new ServiceHandler();
                // The request is url2 with the chosen id appended; for example, an id of "4" gives
                // a URL ending in "&catid=4".
                ticketSubTypeJsonString = sh.makeServiceCall(url2 + subTypeCatId, 1);

                sharedpreferences = ctx.getSharedPreferences(DblPref, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("ticketSubTypeJsonString", ticketSubTypeJsonString);
                // Every selection overwrites the same key, so only the most recently fetched
                // sub-type response is kept.
                editor.commit();
            }

            // Offline, this field keeps whatever the previous run left in it. On a new fragment
            // that is null, so the sub-type list stays empty.
            if (ticketSubTypeJsonString != null) {
                try {
                    JSONObject jObj = new JSONObject(ticketSubTypeJsonString);

                    categoryArray = jObj.getJSONArray(TAG_TICKET_SUB_CATAGORY);

                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject c = categoryArray.getJSONObject(i);
                        String catId = c.getString(TAG_TICKET_SUB_CAT_ID);
                        String catName = c.getString(TAG_TICKET_SUB_CAT_NAME);

                        obj = new TicketObj(catId, catName);
                        ticketSubTypeList.add(obj);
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
            // A new adapter over the list this run filled replaces the one from the previous
            // selection.
            adapter = new TicketAdapter(ctx, ticketSubTypeList);
            spTicketSubType.setAdapter(adapter);
        }
    }

    /**
     * Adapter shared by both spinners. BaseAdapter's getDropDownView delegates to getView, so the
     * dropdown rows use the same layout as the closed spinner.
     */
    public class TicketAdapter extends BaseAdapter {

        LayoutInflater inflater;
        private ArrayList<TicketObj> mDisplayedValues;

        public TicketAdapter(Context context, ArrayList<TicketObj> noticeList) {
            mDisplayedValues = noticeList;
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
            // The row position doubles as the id.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            // A recycled row carries its ViewHolder in its tag, so the lookup runs only when the
            // row is first inflated.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.catagory_row, null);

                holder.tvName = (TextView) convertView.findViewById(R.id.catrow);

                convertView.setTag(holder);

            } else
                holder = (ViewHolder) convertView.getTag();


            // Each row shows its item's getTicketCatagory value. The item's id is read separately
            // through getTicketId when the sub-types are requested.
            holder.tvName.setText(mDisplayedValues.get(position).getTicketCatagory());

            return convertView;
        }

        private class ViewHolder {
            TextView tvName;
        }
    }
}
