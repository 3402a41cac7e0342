/*
 * Fills a spinner with the thanas of one district. District-keyed overloads of updateSpinner,
 * updateSpinnerFromInternet and updateSpinnerFromCache send the district id in place of the member
 * credentials and cache each district's reply under that id. getListObjects turns the
 * "ResponseData" array into Thana objects, which the inherited updateListViewFromJSON passes to
 * the view.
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

public class ThanaSpinnerPresenter extends SpinnerPresenter<Thana> {

    public static final String THANA_SPINNER_API_ENDPOINT="getDistrictWiseThanaInfo.jsp";
    public ThanaSpinnerPresenter(ViewUpdater view) {
        // Uses "districtList" as the request tag. It then sets the two fields the base class
        // leaves to subclasses: the cache both paths use and the enum tag passed to
        // populateSpinner.
        super(view, THANA_SPINNER_API_ENDPOINT, "districtList");
        cacheManager = new CacheManager(CacheManager.Cache.THANA_SPINNER_CACHE, context);
        this.spinnerPresenterList = SpinnerPresenterList.THANA_SPINNER_PRESENTER;
    }

    @Override
    protected ArrayList<Thana> getListObjects(String jsonResponse) {
        try {
            Log.d("DevLog-Err",jsonResponse);
            JSONObject jobject = new JSONObject(jsonResponse);
            int requestCode = checkResponseCode(jobject);

            if (requestCode == REQUEST_CODE_SUCCESS) {
                //Request was successful, now we will parse the list
                JSONArray thanaList = jobject.getJSONArray("ResponseData");
                ArrayList<Thana> result = new ArrayList<>();
                for(int i=0; i<thanaList.length(); i++) {
                    JSONObject thanaJson = thanaList.getJSONObject(i);
                    Thana thana = new Thana();
                    thana.setThanaName(thanaJson.getString("thanaName"));
                    thana.setThanaId(thanaJson.getString("thanaId"));
                    result.add(thana);
                }
                return result;
            } else if (requestCode == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!",
                        Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !",
                        Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This overloads the base method rather than overriding it, so the inherited no-argument
     * updateSpinner still sends the base request with member credentials.
     */
    protected void updateSpinnerFromInternet(final String districtId) {
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        updateListViewFromJSON(response);
                        // Only replies with a success ResponseCode are cached, so a failure reply
                        // is never stored for the district.
                        if (response != null && isSuccessResponse(response))
                            cacheManager.writeToCache(districtId, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                        Log.d("ResponseFinal=", error.toString());
                        view.populateSpinner(null, null);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                // Unlike the base request, this sends only the key and the district id.
                params.put(RequestParamKey.DISTRICT_ID.getKey(), districtId);

                return params;
            }
        };


        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
    }


    public void updateSpinner(String districtId) {
        if (cd.isConnectingToInternet())
            updateSpinnerFromInternet(districtId);
        else
            updateSpinnerFromCache(districtId);
    }

    /**
     * Reads the copy stored under this district id, so offline users see only districts fetched
     * before; any other district gives a null list and the toast.
     */
    protected void updateSpinnerFromCache(final String districtId) {
        String jsonResponseFromCache = cacheManager.readFromCache(districtId);
        updateListViewFromJSON(jsonResponseFromCache);

        if (jsonResponseFromCache == null)
            Toast.makeText(context, "Cant read from cache!", Toast.LENGTH_SHORT).show();
    }

}
