/*
 * Fetches a single set of request totals (solved, pending and overall) from the server and turns
 * it into a CovidTotalInfo for the view. updateViewWithDataFromInternet queues an authenticated
 * POST on the shared Volley queue. Its success listener hands the raw text to updateViewFromJSON
 * and then stores the same text in the COVID info cache. getObject turns response text into an
 * object: it returns a filled CovidTotalInfo only for a success code, and otherwise shows a toast
 * and returns null. The cache manager is built from context, so context must already be set by the
 * base constructor.
 */
package com.belrania.iebapp.presenter;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.doctor.CovidTotalInfo;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CovidTotalInfoPresenter extends BasePresenter<CovidTotalInfo> {

    public static final String COVID_INFO_API_ENDPOINT ="patientQueryReport.jsp";
    public CovidTotalInfoPresenter(View view) {
        super(view, COVID_INFO_API_ENDPOINT, "patientQueryReport");
        cacheManager = new CacheManager(CacheManager.Cache.COVID_INFO_CACHE, context);
    }

    @Override
    protected CovidTotalInfo getObject(String response) {
        JSONObject outJson = null;
        CovidTotalInfo covidTotalInfo = null;

        try {
            Log.d("UIU-747", response);
            outJson = new JSONObject(response);
            // Holds the code from checkResponseCode so the else-if branches can tell a malformed
            // payload from any other failure code without calling it twice.
            int responseCodeKey;
            // 1: success, 2: received JSON has an unexpected format
            if((responseCodeKey =checkResponseCode(outJson)) == REQUEST_CODE_SUCCESS){
                JSONArray outArray = outJson.getJSONArray("ResponseData");
                // Only the first element of ResponseData is read; an empty array makes
                // getJSONObject throw, which lands in the catch block and yields null.
                JSONObject response1 = outArray.getJSONObject(0);
                covidTotalInfo= new CovidTotalInfo();
                covidTotalInfo.setTotalSolvedRequest(response1.getString("totalSolvedRequest"));
                covidTotalInfo.setTotalPendingRequest(response1.getString("totalPendingRequest"));
                covidTotalInfo.setTotalRequest(response1.getString("totalRequest"));



            }
            else if (responseCodeKey == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to connect", Toast.LENGTH_SHORT).show();
            // Reset to null so a JSONException thrown after the object was created, such as a
            // missing totalRequest key, never returns a half-filled CovidTotalInfo.
            covidTotalInfo = null;

        }

        return covidTotalInfo;
    }

    @Override
    protected void updateViewWithDataFromInternet() {
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Utshaw-Err-Base", response);
                        updateViewFromJSON(response);
                        if (response != null){
                            cacheManager.writeToCache(response);   // write to cache only when result is available from network
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only toast and log; the view is not updated, so it
                // keeps whatever it showed before.
                Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                Log.d("ResponseFinal=", error.toString());
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the body, so the stored key, member id and
                // password are read from preferenceManager at send time, not when the request
                // object is created.
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                return params;
            }


        };
        // The tag lets every queued request carrying it be cancelled together through
        // RequestQueue.cancelAll.
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
    }
}
