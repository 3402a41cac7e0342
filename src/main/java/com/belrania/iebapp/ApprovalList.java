/*
 * Shows a paged list of member approval requests and lets the user approve one. Each page comes
 * from a POST to the server when online, and each raw reply is cached under its page number so the
 * same page can be parsed offline. Parsed items are appended to approvalList, which the adapter
 * displays. Scrolling to the last row while no load is running and pages remain advances
 * currentPage and loads the next page, and a failed load rolls the number back. Approving sends
 * one request at a time and, on code "1", sets that item's status; the static approvedMemberId
 * lets onStart mark a loaded item approved.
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
import com.belrania.adapter.ApprovalListAdapter;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;
import com.belrania.model.ApprovalObj;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalList extends AppCompatActivity implements AbsListView.OnScrollListener {

    PreferenceManager preferenceManager;
    CacheManager approvalCacheManager;
    StringRequest stringRequest;
    StringRequest approveRequest;
    ListView listView;
    private TextView emptyView;

    ApprovalListAdapter uAdapter;
    /**
     * Backing list of the adapter. Items are only appended or replaced in place, never removed, so
     * an index taken when a request starts still names the same item when its reply arrives.
     */
    List<ApprovalObj> approvalList;
    /**
     * Reply text of the latest approve call, handed from the Volley callback to
     * processApproveResponse.
     */
    String response_string;
    /**
     * Page text to parse, from either the network or the cache; processApprovalsData reads it.
     */
    String approval_string;
    private ProgressBar loadingIndicator;

    /**
     * Page count from the last successful reply; while it stays 0, no scroll can ask for more
     * pages.
     */
    int totalPage = 0;
    /**
     * 1-based page being asked for. It is advanced before a load and rolled back by pageNotHad
     * when the load fails.
     */
    int currentPage = 1;
    String sPassword;
    String sMemberId;

    /**
     * True while a page load is in flight; it blocks scrolling from starting a second one.
     */
    boolean loadingProcessRunning;

    public static boolean showingApprovalDetail;

    /**
     * Shared across instances: onStart looks up the item whose requestId matches it and marks it
     * approved, and onDestroy clears it.
     */
    public  static String approvedMemberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_list);

        listView = findViewById(R.id.list);

        loadingIndicator = findViewById(R.id.loading_indicator);
        emptyView = findViewById(R.id.empty_view);

        preferenceManager = new PreferenceManager(this);
        approvalCacheManager = new CacheManager(CacheManager.Cache.APPROVAL_LIST_CACHE,this);
        sMemberId= preferenceManager.getMemberId();
        sPassword = preferenceManager.getPassword();

        approvalList = new ArrayList<>();
        uAdapter = new ApprovalListAdapter(this,R.layout.approval_list_item,approvalList);
        listView.setEmptyView(emptyView);
        listView.setAdapter(uAdapter);

        listView.setOnScrollListener(this);

        // Set before the first load so a scroll event during it cannot start another page.
        loadingProcessRunning = true;
        loadApprovals();

    }

    public void aproveRequest(String requestId,int position){

        ConnectionDetector cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            // Only one approve call runs at a time; approveRequest stays non-null from send until
            // its reply, its error or onStop.
            if(approveRequest!=null)
                utils.showSnackBar(this,this,"Work on progress...Please Wait", enums.MessageType.Neutral);
            else
                hitRequestApprove(requestId, position);
        }else{
            utils.showSnackBar(this,this,"Please Connect to Internet", enums.MessageType.Negative);
        }
    }

    private void hitRequestApprove(final String requestID, final int itemNumber) {
        String url = PublicVariableLink.urlLinkRecharge +"approveRequest.jsp";
        approveRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("ResponseFinal=",response);
                        if (response != null) {
                            response_string = response;
                            // Uses the position captured at send time, which still names the same
                            // item because the list is only appended to.
                            processApproveResponse(itemNumber);
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        approveRequest = null;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("ResponseError=", ""+error);
                        // Cleared on error so the user can try the approval again.
                        approveRequest = null;
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap<String, String>();
                //Adding parameters
                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", sMemberId);
                params.put("password", sPassword);
                params.put("appRequestId",requestID);
                return params;
            }
        };

        SingletonVolley.getInstance(this).addToRequestQueue(approveRequest);
    }

    /**
     * Needs ResponseText, ResponseCode and ResponseData in the reply, or the catch shows a generic
     * error. Only code "1" marks the item approved; any other code shows ResponseText to the user.
     */
    private void processApproveResponse(int position){
        String responseText;
        String responseCode;
        String responseData;
        try {
            JSONObject jsonObject=new JSONObject(response_string);
            responseText=jsonObject.getString("ResponseText").trim();
            responseCode=jsonObject.getString("ResponseCode").trim();
            responseData=jsonObject.getString("ResponseData").trim();
            if(responseCode.equals("1")){
                markAprrovalItemApproved(position);
                utils.showSnackBar(this,this,"Member Request approval is successful", enums.MessageType.Positive);
            }else {
                utils.showSnackBar(this,this,responseText, enums.MessageType.Negative);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ResponseFinal=",e.toString());
            utils.showSnackBar(this,this,"Could not read the approval response", enums.MessageType.Negative);
        }
    }

    private void loadApprovals(){
        ConnectionDetector cd = new ConnectionDetector(this);
        if(cd.isConnectingToInternet()){
            loadApprovalsOnline();

        }else {
            // The cache key is the page number as text, so page 2 reads key "2".
            String cache = approvalCacheManager.readFromCache(Integer.toString(currentPage));
            // Being offline with no cached copy of this page counts as a failed load.
            if(cache!=null){
                approval_string = cache;
                processApprovalsData();
            }else {
                pageNotHad();
            }
        }

    }

    /**
     * A page that could not be had: the page number is restored, so the next scroll asks for it
     * again, and the flag and indicator are cleared.
     */
    private void pageNotHad(){
        // Example: loading page 3 fails, so currentPage goes back to 2 and the next scroll to the
        // bottom asks for 3 again. A failed page 1 stays at 1.
        if(currentPage>1)
            currentPage--;
        loadingProcessRunning = false;
        loadingIndicator.setVisibility(View.GONE);
    }

    private void processApprovalsData(){
        String responseText;
        String responseCode;
        String responseData;
        try {
            JSONObject jsonObject=new JSONObject(approval_string);
            responseText=jsonObject.getString("ResponseText").trim();
            responseCode=jsonObject.getString("ResponseCode").trim();
            responseData=jsonObject.getString("ResponseData").trim();
            if(responseCode.equals("1")){
                // A missing TotalPage throws, and no items from this response are added.
                totalPage = jsonObject.getInt("TotalPage");
                // ResponseData was read as text, so it is parsed here as an array of request
                // objects. Each object must carry all six fields, or a JSONException goes to the
                // catch below.
                JSONArray jsonArray=new JSONArray(responseData);
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObj=jsonArray.getJSONObject(i);
                    String requestId=jsonObj.getString("RequestId");
                    String requestMemId=jsonObj.getString("RequestMemId");
                    String requestDate=jsonObj.getString("RequestDate");
                    String requestMemPictureLink=jsonObj.getString("RequestMemPictureLink");
                    String requestMemName=jsonObj.getString("RequestMemName");
                    String requestStatus=jsonObj.getString("RequestStatus");
                    ApprovalObj g=new ApprovalObj(requestId,requestMemId,requestDate,
                            requestMemPictureLink,requestMemName,requestStatus);
                    approvalList.add(g);
                }
                // Items are appended, not replaced, so pages pile up in the order they were
                // loaded.
                uAdapter.notifyDataSetChanged();
                loadingProcessRunning = false;
                loadingIndicator.setVisibility(View.GONE);
            }else {
                utils.showSnackBar(this,this,responseText, enums.MessageType.Negative);
                loadingProcessRunning = false;
                loadingIndicator.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ResponseFinal=",e.toString());
            loadingProcessRunning = false;
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    private void loadApprovalsOnline(){
        String url = PublicVariableLink.urlLinkRecharge + "approvalRequestInfo.jsp";

        stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("ResponseFinal=", response);
                        if (response != null) {
                            // The raw reply is cached under its page number before parsing, so the
                            // offline path later parses the same text.
                            approvalCacheManager.writeToCache(Integer.toString(currentPage),response);
                            approval_string = response;
                            processApprovalsData();
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("ResponseError=", "" + error);
                        // A network or server error is handled like a page missing from the cache.
                        pageNotHad();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap<String, String>();
                //Adding parameters
                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", sMemberId);
                params.put("password", sPassword);
                // The page number as text, the same form used as the cache key.
                params.put("currentPage",Integer.toString(currentPage));
                params.put("filter","");
                return params;
            }
        };

        SingletonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Because totalPage is 0 until a page parses, nothing is paged before then. currentPage <
        // totalPage means at least one more page exists.
        if (!loadingProcessRunning && currentPage < totalPage) {
            // Loads only when the last loaded row is on screen. Example: with 20 items loaded, the
            // last visible position must be 19, which is size - 1.
            if (view.getLastVisiblePosition() == approvalList.size() - 1) {
                loadingProcessRunning = true;

                // Advanced before loading; pageNotHad undoes this if the page cannot be had.
                currentPage++;
                loadApprovals();

            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back button.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Returns the index of the first item whose requestId equals approvedMemberId, or -1 when that
     * field is null or no item matches.
     */
    private int findApprovalItemById(String EntityId){
        int position =-1;
        if(approvedMemberId!=null) {
            for (int i = 0; i < approvalList.size(); i++) {
                if (approvalList.get(i).requestId.equals(approvedMemberId)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Sets requestStatus to "1" on the item at this position and redraws the list; the position
     * must be a valid index into approvalList.
     */
    private void markAprrovalItemApproved(int position){
        ApprovalObj approvalObj = approvalList.get(position);

        approvalObj.requestStatus = "1";

        approvalList.set(position,approvalObj);
        uAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the activity starts, the item named by approvedMemberId is marked approved if
        // it is loaded.
        int index= findApprovalItemById(ApprovalList.approvedMemberId);
        if(index>=0){
            markAprrovalItemApproved(index);

        }
        // A page load cancelled in onStop is sent again.
        if(loadingProcessRunning && stringRequest!=null && stringRequest.isCanceled()){
            // currentPage still holds the page that was cancelled, so that same page is asked for
            // again.
            loadApprovals();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The request is cancelled but the field is kept, so onStart can see isCanceled and
        // resend. A cancelled Volley request delivers no response, so loadingProcessRunning stays
        // true until then.
        if(stringRequest!=null)
            stringRequest.cancel();
        if(approveRequest!=null) {
            approveRequest.cancel();
            // Set to null so a new approval can be sent after returning, since the cancelled call
            // never delivers its reply.
            approveRequest = null;
        }

    }

    @Override
    protected void onDestroy() {
        // Cleared so the static value does not carry over to a later instance of this screen.
        approvedMemberId = null;
        super.onDestroy();
    }
}
