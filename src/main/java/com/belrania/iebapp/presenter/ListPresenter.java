/*
 * Base for presenters that fetch a paged list from a server endpoint, parse it into model objects
 * and push it to a ListPresenter.View. updateListViewWithPageNo sends a Volley POST when online
 * and reads a cached copy of the page when offline. Both paths end in updateListViewFromJSON,
 * which calls the subclass's getListObjects and passes the result, or null, to the view. The base
 * constructor stores only the view, endpoint and tag. context, cd, cacheManager and
 * preferenceManager are read on every load, so each subclass constructor assigns them.
 */
package com.belrania.iebapp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.model.Model;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListPresenter<T extends Model> {



    /**
     * Values returned by checkResponseCode: SUCCESS means ResponseCode was "1", MALFORMED_JSON
     * means the key was absent, and FAILURE covers any other value.
     */
    protected static final int REQUEST_CODE_SUCCESS = 1;
    protected static final int REQUEST_CODE_FAILURE = 0;
    protected static final int MALFORMED_JSON = 2;


    protected Context context;

    protected View view;

    protected String apiEndPoint;
    /**
     * mRequestQueue is assigned only when a network request is queued. Calling this before then
     * does nothing.
     */
    public void cancelCurrentVolleyRequest(){
        if (mRequestQueue != null)
            mRequestQueue.cancelAll(TAG_VOLLEY_REQUEST);
    }

    /**
     * Set per subclass, such as "inboxList"; every queued request carries it, so
     * cancelCurrentVolleyRequest cancels the queued requests marked with this tag.
     */
    protected final String TAG_VOLLEY_REQUEST;

    protected StringRequest stringRequest;
    protected RequestQueue mRequestQueue;
    /**
     * Read only for the memberPostContentInfo.jsp endpoint, where it is sent as DETAILS_MEMBER_ID
     * and keys that endpoint's cache entries.
     */
    protected String memberId;

    protected CacheManager cacheManager;

    protected PreferenceManager preferenceManager;
    protected ConnectionDetector cd;

    public ListPresenter(View view, String apiEndPoint, String tag) {
        this.view = view;
        this.apiEndPoint = apiEndPoint;




        this.TAG_VOLLEY_REQUEST = tag;
    }

    public interface View<T> {

        void updateListView(ArrayList<T> listObjects);

        void setTotalPage(int totalPage, Presenter presenter);



    }

    /**
     * The filter matters only online; the cache path ignores it and reads the page stored for the
     * unfiltered list.
     */
    public void updateListViewWithPageNo(int pageNo, String filter) {
        if (cd.isConnectingToInternet())
            updateListViewWithDataFromInternet(pageNo, filter);
        else
            updateListViewFromCache(pageNo);
    }

    /**
     * Example: "1" gives REQUEST_CODE_SUCCESS, "0" or "5" gives REQUEST_CODE_FAILURE, and an
     * object with no ResponseCode gives MALFORMED_JSON.
     */
    protected int checkResponseCode(JSONObject jsonObject) {
        String responseCodeString = null;
        try {
            responseCodeString = jsonObject.getString("ResponseCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //It is possible that received JSON Data is mismatched with what this app expects

        return responseCodeString == null ? MALFORMED_JSON :
                responseCodeString.equals(Integer.toString(REQUEST_CODE_SUCCESS)) ?
                        REQUEST_CODE_SUCCESS : REQUEST_CODE_FAILURE;
    }

    /**
     * filter must not be null, because getParams calls replaceAll on it.
     */
    protected void updateListViewWithDataFromInternet(final int pageNo, final String filter) {

        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL + apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("EUEU-747", "RESPONSE: " + response);
                        updateListViewFromJSON(response);
                        // Only unfiltered pages are cached, so a search result never replaces the
                        // page read back offline; for memberPostContentInfo.jsp the response is
                        // written under memberId and also under the plain page key.
                        if (response != null && TextUtils.isEmpty(filter)) {
                            if(apiEndPoint.equals("memberPostContentInfo.jsp"))
                                cacheManager.writeToCache(memberId, Integer.toString(pageNo), response);
                            cacheManager.writeToCache(Integer.toString(pageNo), response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                        Log.d("ResponseFinal=", error.toString());

                        // A failed request gives the view a null list, the same as an unreadable
                        // response.
                        updateListViewFromJSON(null);

                    }

                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();


                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                // Each "%20" in the filter becomes a space before it is sent.
                params.put(RequestParamKey.FILTER.getKey(), filter.replaceAll("%20", " "));
                params.put(RequestParamKey.CURRENT_PAGE.getKey(), Integer.toString(pageNo));
                Log.d("Tamsin-Err-", params.keySet().toString());
                Log.d("Tamsin-Err-", "MemberID: "+ preferenceManager.getMemberId());
                if(apiEndPoint.equals("memberInfo.jsp")){
                }
                if(apiEndPoint.equals("memberPostContentInfo.jsp")) {
                    params.put(RequestParamKey.DETAILS_MEMBER_ID.getKey(), memberId);
                    Log.d("EUEU-747", memberId);
                }
                Log.d("UIU-755", "MEMBERID: " + preferenceManager.getMemberId() + " | FILTER: " + filter + " | CURRENT PAGE: " + pageNo);
                return params;
            }
        };
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);


    }

    /**
     * Reads from the keys the online path writes: memberId plus page for
     * memberPostContentInfo.jsp, and the page number alone otherwise.
     */
    protected void updateListViewFromCache(int pageNo) {
        String responseJSON;
        if(apiEndPoint.equals("memberPostContentInfo.jsp"))
            responseJSON = cacheManager.readFromCache(memberId, Integer.toString(pageNo));
        else responseJSON = cacheManager.readFromCache(Integer.toString(pageNo));
        updateListViewFromJSON(responseJSON);
        if (responseJSON == null) {
            Toast.makeText(context, "Cant read from cache!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getListObjects only ever sees a non-null string; the view receives null both when there is
     * no data and when parsing fails.
     */
    protected void updateListViewFromJSON(String responseJSON) {
        ArrayList<T> listObjects = null;
        if (responseJSON != null) {
            listObjects = getListObjects(responseJSON);
        }
        view.updateListView(listObjects);
    }

    /**
     * If TotalPage is missing or not an integer, the exception is logged and setTotalPage is not
     * called.
     */
    public void setTotalPageOfListView(JSONObject jsonObject) {
        try {
            view.setTotalPage(jsonObject.getInt("TotalPage"), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setTotalPageOfListView(JSONObject jsonObject, Presenter presenter) {
        try {
            view.setTotalPage(jsonObject.getInt("TotalPage"), presenter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses override this to parse their records; without an override every load hands the
     * view a null list.
     */
    protected ArrayList<T> getListObjects(String JSONString) {
        return null;
    }

}
