/*
 * Shows a member's payment history as a list that grows page by page. The fee-year list is loaded
 * first, from the server or, when offline, from the cache under key "". Parsing it triggers the
 * load of page 1, and each row's fee-year id is matched to a year name. Scrolling to the last row
 * loads the next page while currentPage < totalPage, with loadingProcessRunning blocking
 * overlapping loads. Each page is cached under its number for offline use. onStop cancels the
 * pending request, and onStart sends it again.
 */
package com.belrania.iebapp;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.Utility.enums;
import com.belrania.Utility.utils;
import com.belrania.adapter.PaymentListAdapter;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PaymentInfoObj;
import com.belrania.model.PublicVariableLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHistoryActivity extends AppCompatActivity implements AbsListView.OnScrollListener
{
    /**
     * Holds "TotalPaymentDue" from the most recent page parsed with code "1".
     */
    TextView tvTotalDue;
    private ProgressBar loadingIndicator;
    private TextView emptyView;
    ListView listView;

    /**
     * Two caches: one for the year list, stored under key "", and one for payment pages, keyed by
     * page number.
     */
    CacheManager yearCacheManager;
    CacheManager paymentsCacheManager;
    PreferenceManager preferenceManager;
    /**
     * Holds the most recent request, for year info or payments alike. onStop cancels it, and
     * onStart checks whether it was cancelled.
     */
    StringRequest stringRequest;

    /**
     * Read once from preferences in onCreate and sent with every request.
     */
    String sMemberId, sPassword;
    /**
     * Taken from each parsed page. While it is 0, before any page has been read, currentPage <
     * totalPage fails and scrolling loads nothing.
     */
    int totalPage = 0;
    /**
     * One-based. It is advanced before a scroll load and rolled back by pageNotHad.
     */
    int currentPage = 1;
    String payment_string;
    String year_String;
    /**
     * Static and public, so it can be set from outside. onResume checks it to rebuild the list
     * from page 1, and onCreate resets it.
     */
    public static boolean reloadRequired;
    /**
     * Guards scroll paging against overlapping loads. It is set before the first load and cleared
     * in processPaymentsData, or when a page could not be had.
     */
    boolean loadingProcessRunning;
    /**
     * Backs uAdapter; pages are appended to it and refreshList clears it.
     */
    List<PaymentInfoObj> paymentList;
    PaymentListAdapter uAdapter;
    /**
     * A parallel pair: index j of both lists describes one fee year. Both stay null until
     * processYearData succeeds, and onStart uses that to decide which load to resend.
     */
    List<String> listYearId;
    List<String> listYearName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);

        reloadRequired = false;

        tvTotalDue = (TextView) findViewById(R.id.tvAmount);
        listView = (ListView) findViewById(R.id.list);
        loadingIndicator = (ProgressBar) findViewById(R.id.loading_indicator);
        emptyView = (TextView) findViewById(R.id.empty_view);

        preferenceManager = new PreferenceManager(PaymentHistoryActivity.this);
        paymentsCacheManager = new CacheManager(CacheManager.Cache.PAYMENT_LIST_CACHE, this);
        yearCacheManager = new CacheManager(CacheManager.Cache.PAYMENT_YEAR_CACHE, this);

        sMemberId = preferenceManager.getMemberId();
        sPassword = preferenceManager.getPassword();


        paymentList = new ArrayList<PaymentInfoObj>();
        uAdapter = new PaymentListAdapter(this, R.layout.payment_list_item, paymentList);
        // The empty view is shown while the list has no rows.
        listView.setEmptyView(emptyView);
        listView.setAdapter(uAdapter);
        listView.setOnScrollListener(this);

        // Set before any data arrives, so a scroll event during start-up cannot begin a page load.
        loadingProcessRunning = true;
        // Payments are not requested here; processYearData starts them once the year names are
        // known.
        loadYearInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared only after the refresh has been started.
        if(reloadRequired)
        {
            refreshList();
            reloadRequired = false;
        }
    }

    /**
     * Restarts paging at page 1, empties the list at once, and loads the first page again.
     */
    private void refreshList()
    {
        currentPage = 1;
        paymentList.clear();
        uAdapter.notifyDataSetChanged();
        loadPayments();
    }

    private void loadPayments()
    {
        ConnectionDetector cd = new ConnectionDetector(this);
        // When online, the page is fetched (and cached on response); when offline, only a cached
        // copy of the same page number can be used.
        if(cd.isConnectingToInternet())
        {
            loadPaymentsOnline();
        }
        else
        {
            // Each page is cached under its number as a string, e.g. page 2 under "2".
            String cache = paymentsCacheManager.readFromCache(Integer.toString(currentPage));
            // A page never cached while online cannot be shown offline, so the page counter is
            // rolled back.
            if(cache!=null)
            {
                payment_string = cache;
                processPaymentsData();
            }
            else
            {
                pageNotHad();
            }
        }

    }

    /**
     * A page that could not be had: the page number is restored, so the next scroll asks for it
     * again, and the flag and indicator are cleared.
     */
    private void pageNotHad()
    {
        // Page 1 is never lowered, so the counter stays at least 1. For example, a failed page 3
        // sets currentPage back to 2, so the next scroll asks for 3 again.
        if(currentPage>1)
            currentPage--;
        loadingProcessRunning = false;
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * The year list gates the payment load. If it cannot be fetched online and no cached copy
     * exists, no payments load.
     */
    private void loadYearInfo()
    {
        ConnectionDetector cd = new ConnectionDetector(this);
        if(cd.isConnectingToInternet())
        {
            loadYearInfoOnline();
        }
        else
        {
            utils.showSnackBar(PaymentHistoryActivity.this, PaymentHistoryActivity.this,
                    "Connect to internet to refresh payment"+" history.", enums.MessageType.Neutral);

            // The year list has a single cache entry, stored under the empty key.
            String cache = yearCacheManager.readFromCache("");
            if(cache!=null)
            {
                year_String = cache;
                processYearData();
            }
        }

    }

    /**
     * Parses payment_string, appending its rows when "ResponseCode" is "1". "ResponseText",
     * "ResponseCode", "ResponseData" and "TotalPage" are all required, and a missing one throws
     * into the catch below.
     */
    private void processPaymentsData()
    {
        try
        {
            JSONObject jo = new JSONObject(payment_string);

            String ResponseText = jo.getString("ResponseText");
            ResponseText = ResponseText.trim();

            String ResponseCode = jo.getString("ResponseCode");
            ResponseCode = ResponseCode.trim();

            String ResponseData = jo.getString("ResponseData");
            ResponseData = ResponseData.trim();

            // Updated before the code check, so even a failure response changes how many pages
            // scrolling may request.
            totalPage = jo.getInt("TotalPage");

            // Only code "1" counts as success; any other code shows "ResponseText" instead.
            if (ResponseCode.equals("1"))
            {
                String TotalDue = jo.getString("TotalPaymentDue");
                TotalDue = TotalDue.trim();
                tvTotalDue.setText(TotalDue);

                // "ResponseData" is a JSON array held as a string, so it is parsed a second time.
                // Every listed field is required in each row.
                JSONArray response = new JSONArray(ResponseData);
                for (int i = 0; i < response.length(); i++)
                {
                    JSONObject jResponse = response.getJSONObject(i);
                    String BillAmount = jResponse.getString("BillAmount");
                    String TransactionType = jResponse.getString("TransactionType");
                    String PaidDate = jResponse.getString("PaidDate");
                    String FeeYear = jResponse.getString("FeeYear");
                    String ReferenceDesc = jResponse.getString("ReferenceDesc");
                    String TransactionStatus = jResponse.getString("TransactionStatus");
                    String PaymentOption = jResponse.getString("PaymentOption");
                    String DueDate = jResponse.getString("DueDate");
                    String TransactionStatusText = jResponse.getString("TransactionStatusText");
                    String ReferenceNo = jResponse.getString("ReferenceNo");
                    String TransactionId = jResponse.getString("TransactionId");
                    String TransactionDate = jResponse.getString("TransactionDate");

                    // A linear search of the parallel year lists. An id with no match leaves the
                    // name as "".
                    String FeeYearName = "";
                    for(int j=0; j<listYearId.size(); j++)
                    {
                        if(FeeYear.equals(listYearId.get(j)))
                        {
                            FeeYearName = listYearName.get(j);
                            break;
                        }
                    }

                    PaymentInfoObj payInfo = new PaymentInfoObj(BillAmount, TransactionType, PaidDate, FeeYear,
                            ReferenceDesc, TransactionStatus, PaymentOption, DueDate, TransactionStatusText,
                            ReferenceNo, TransactionId, TransactionDate, FeeYearName);

                    paymentList.add(payInfo);
                }
                // The adapter is notified once, after the whole page has been appended. The flag
                // is then cleared so scrolling can request the next page.
                uAdapter.notifyDataSetChanged();
                loadingProcessRunning = false;
                loadingIndicator.setVisibility(View.GONE);
            }

            else
            {
                // A non-success response adds no rows but still ends the load.
                utils.showSnackBar(PaymentHistoryActivity.this, PaymentHistoryActivity.this, ResponseText, enums.MessageType.Negative);
                loadingProcessRunning = false;
                loadingIndicator.setVisibility(View.GONE);
            }
        }

        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
        }
    }

    /**
     * Rebuilds the fee-year id and name lists from year_String and, on code "1", starts the
     * payment load. On any other code, or on bad JSON, payments are not requested.
     */
    private void processYearData()
    {
        try
        {
            JSONObject jo = new JSONObject(year_String);
            String ResponseCode = jo.getString("ResponseCode");
            ResponseCode = ResponseCode.trim();
            String ResponseData = jo.getString("ResponseData");
            ResponseData = ResponseData.trim();

            if(ResponseCode.equals("1"))
            {
                JSONArray yearArray = new JSONArray(ResponseData);

                // Fresh lists on each parse, so repeated year loads do not collect duplicates.
                listYearId = new ArrayList<>();
                listYearName = new ArrayList<>();
                for (int i = 0; i < yearArray.length(); i++)
                {
                    JSONObject jResponse = yearArray.getJSONObject(i);
                    String FeeYearId = jResponse.getString("FeeYearId");
                    // read to require the field, value is not used
                    jResponse.getString("FeeYearOrder");
                    String FeeYearName = jResponse.getString("FeeYearName");

                    listYearId.add(FeeYearId);
                    listYearName.add(FeeYearName);
                }
                // Called only after both lists are filled, because processPaymentsData looks names
                // up in them.
                loadPayments();
            }
        }

        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
        }
    }

    /**
     * POSTs form parameters for currentPage. The response text is cached under that page number
     * before it is parsed.
     */
    private void loadPaymentsOnline()
    {
        String requrl = PublicVariableLink.urlLinkRecharge + "memberPaymentInfo.jsp";

        stringRequest = new StringRequest(Request.Method.POST, requrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ResponseFinal=", response);
                String payment_string_db = response;

                if (payment_string_db != null)
                {
                    // The text is cached whatever its ResponseCode, so a failure response can
                    // later be replayed offline.
                    paymentsCacheManager.writeToCache(Integer.toString(currentPage), response);
                    payment_string = response;
                    processPaymentsData();
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                //on error of volley
                Log.e("ResponseError=", ""+error);
                // A failed request rolls the page back and ends the load, as a missing offline
                // page does.
                pageNotHad();
            }
        }) {
            // Volley calls this when it builds the request body, so currentPage is read at that
            // moment.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                //inserting parameters on request key value pair
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", sMemberId);
                params.put("password", sPassword);
                params.put("currentPage", Integer.toString(currentPage));
                // Sent empty, so every payment is requested.
                params.put("filter", "");

                return params;
            }
        };

        // The request goes to the shared queue from SingletonVolley, so it is not tied to this
        // activity's lifetime.
        SingletonVolley.getInstance(PaymentHistoryActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the fee-year list, caches it under key "", and then parses it, which in turn starts
     * the payment load.
     */
    private void loadYearInfoOnline()
    {
        String requrl = PublicVariableLink.urlLinkRecharge + "paymentFeeYearInfo.jsp";

        stringRequest = new StringRequest(Request.Method.POST, requrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String year_String_db = response;

                if (year_String_db != null)
                {
                    yearCacheManager.writeToCache("", response);
                    year_String = response;
                    processYearData();
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        }, new Response.ErrorListener() {
            // A failure only hides the indicator. No payment load follows and
            // loadingProcessRunning stays set.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                //on error of volley
                loadingIndicator.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                //inserting parameters on request key value pair
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", sMemberId);
                params.put("password", sPassword);

                return params;
            }
        };

        SingletonVolley.getInstance(PaymentHistoryActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Paging reacts to scroll-state changes, not to every scroll tick. For example, with 20 rows
     * and the last visible position at 19, page currentPage + 1 is requested.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i)
    {
        if(!loadingProcessRunning)
        {
            if (currentPage < totalPage)
            {
                int totalItem = paymentList.size();
                int lastItem = absListView.getLastVisiblePosition();
                // Loads the next page only when the last row is visible, that is, when the last
                // visible position equals paymentList.size() - 1.
                if (lastItem == totalItem - 1)
                {
                    loadingProcessRunning = true;
                    currentPage++;
                    loadPayments();
                }
            }
        }
    }

    /**
     * Left empty; paging is handled in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the resend check each time the activity becomes visible, including the first start,
     * when stringRequest is not yet cancelled.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A load cancelled in onStop is sent again: the year list until it is read, then the page.
        if(loadingProcessRunning && stringRequest!=null && stringRequest.isCanceled())
        {
            // A null year list means the year request was the one interrupted. Otherwise the
            // current page is loaded again.
            if(listYearId==null)
                loadYearInfo();
            else
                loadPayments();
        }
    }

    /**
     * Only the request is cancelled. loadingProcessRunning keeps its value, so onStart can tell
     * that a load was interrupted.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (stringRequest != null)
        {
            stringRequest.cancel();
        }
    }
}
