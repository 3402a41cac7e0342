/*
 * Loads the thanas of one district into a spinner, from the server when a connection is available
 * and otherwise from a cache kept per district. updateSpinner picks the path by checking
 * connectivity. The network path posts the key and the district id, feeds the reply to
 * updateListViewFromJSON, and caches it under that district id only if it is a success response.
 * The cache path reads back the reply stored under the same id. getListObjects parses either
 * source into Thana objects with a name and id, and returns null for failing codes or parse
 * errors.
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
import com.belrania.iebapp.model.Thana;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.PublicVariableLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PThanaSpinnerPresenter extends SpinnerPresenter<Thana> {

    public static final String THANA_SPINNER_API_ENDPOINT = "getDistrictWiseThanaInfo.jsp";

    public PThanaSpinnerPresenter(ViewUpdater viewUpdater) {
        super(viewUpdater, THANA_SPINNER_API_ENDPOINT, "districtList");

        cacheManager = new CacheManager(CacheManager.Cache.THANA_SPINNER_CACHE, context);
        spinnerPresenterList = SpinnerPresenterList.P_THANA_SPINNER_PRESENTER;
    }

    @Override
    protected ArrayList<Thana> getListObjects(String apiResponseOrCache) {
        try {
            Log.d("Dev-Err", apiResponseOrCache);
            JSONObject jsonObject = new JSONObject(apiResponseOrCache);
            int rCode = checkResponseCode(jsonObject);
            if (rCode==REQUEST_CODE_SUCCESS) {
                JSONArray jsonArray = jsonObject.getJSONArray("ResponseData");
                ArrayList<Thana> thanas = new ArrayList<>();
                for(int i=0; i<jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Thana thana = new Thana();
                    // Either key missing throws, so one bad entry discards the whole list.
                    thana.setThanaName(obj.getString("thanaName"));
                    thana.setThanaId(obj.getString("thanaId"));

                    thanas.add(thana);
                }
                return thanas;
            }
            else if (rCode==MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
                return null;
            }
            else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * requestParam is both the district id sent to the server and the cache key, so a reply for
     * district "7" is stored and later read back under "7".
     */
    protected void updateSpinnerFromInternet(final String requestParam) {
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The spinner is updated first. Only a successful reply is then written to the
                // cache.
                updateListViewFromJSON(response);
                // The spinner is fed before this check, but an error reply is never written to the
                // cache.
                if(response != null && isSuccessResponse(response)) {
                    cacheManager.writeToCache(requestParam, response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                Log.d("ResponseFinal=", error.toString());
                // On a network failure the view receives nulls in place of spinner data.
                view.populateSpinner(null, null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                // The district id reaches the server through this form parameter.
                params.put(RequestParamKey.DISTRICT_ID.getKey(), requestParam);

                return params;
            }

        };
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
    }

    public void updateSpinner(String requestParam) {
        // Connectivity is tested once per call; with no connection the answer comes from the cache
        // even for a district that was never fetched.
        if (cd.isConnectingToInternet())
            updateSpinnerFromInternet(requestParam);
        else
            updateSpinnerFromCache(requestParam);
    }

    protected void updateSpinnerFromCache(String requestParam) {
        String apiResponse = cacheManager.readFromCache(requestParam);
        // The cached text is handed on before the null check, so updateListViewFromJSON also
        // receives null when nothing is stored, and the toast follows afterwards.
        updateListViewFromJSON(apiResponse);
        if (apiResponse ==null)
            Toast.makeText(context, "Cant read from cache!", Toast.LENGTH_SHORT).show();
    }
}
