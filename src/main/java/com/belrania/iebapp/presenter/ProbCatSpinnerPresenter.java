/*
 * Loads the list of problem categories for a spinner. updateSpinnerFromInternet posts the stored
 * credentials to the category endpoint, hands the raw reply to the inherited
 * updateListViewFromJSON, and writes the same text to the PROBLEM_CATEGORY_SPINNER_CACHE.
 * getListObjects is the parsing step that turns that JSON into ProblemCategory objects. Transport
 * errors reach the view as a null list tagged with PROB_CAT_SPINNER_PRESENTER.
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
import com.belrania.iebapp.model.ProblemCategory;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.PublicVariableLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProbCatSpinnerPresenter extends SpinnerPresenter<ProblemCategory> {

    public static final String PROBLEM_CATEGORY_SPINNER_API_ENDPOINT = "doctorCategoryInfo.jsp";

    /**
     * The base constructor receives the endpoint and the request tag. spinnerPresenterList is
     * passed with every populateSpinner call from this presenter, identifying where the data came
     * from.
     */
    public ProbCatSpinnerPresenter(ViewUpdater view) {
        super(view,"doctorCategoryInfo.jsp","problemCaregory");
        this.cacheManager = new CacheManager(CacheManager.Cache.PROBLEM_CATEGORY_SPINNER_CACHE,context);

        spinnerPresenterList = SpinnerPresenterList.PROB_CAT_SPINNER_PRESENTER;
    }

    @Override
    protected ArrayList<ProblemCategory> getListObjects(String jsonData) {
        try {
            Log.d("Arlo-Err", jsonData);
            JSONObject jsonResponse = new JSONObject(jsonData);
            int responseCode = checkResponseCode(jsonResponse);

            if (responseCode == REQUEST_CODE_SUCCESS) {

                JSONArray jsonArray = jsonResponse.getJSONArray("ResponseData");
                ArrayList<ProblemCategory> probCatList = new ArrayList<>();
                // A missing key in any element throws, so the whole list is dropped and null is
                // returned instead of a partial list.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ProblemCategory probCat = new ProblemCategory();

                    probCat.setpQueryProblemCategoryId(jsonObject.getString("DoctorCategoryId"));
                    probCat.setpQueryProblemCategoryName(jsonObject.getString("DoctorCategoryName"));

                    probCatList.add(probCat);
                }

                return probCatList;
            } else if (responseCode == MALFORMED_JSON)
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // null is the result both for a non-success code and for a parse error; the toasts above
        // tell the user which response-code case occurred.
        return null;
    }

    @Override
    protected void updateSpinnerFromInternet() {
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL + apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The reply is parsed first and then written to the cache, whatever its
                        // ResponseCode was.
                        updateListViewFromJSON(response);
                        if (response != null)
                            cacheManager.writeToCache(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                        Log.d("ResponseFinal=", error.toString());
                        // A transport error sends null to the view along with this presenter's
                        // identifier.
                        view.populateSpinner(null, spinnerPresenterList);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Only the three credential entries are sent; the category request carries no
                // other parameters.
                Map<String, String> params = new HashMap<>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());

                return params;
            }
        };

        stringRequest.setTag(TAG_VOLLEY_REQUEST);

        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
    }


}
