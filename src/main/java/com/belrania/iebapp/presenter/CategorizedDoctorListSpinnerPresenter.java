/*
 * Loads the doctors of one category into a spinner. It sends a POST with the stored credentials
 * and the category id. Each reply is cached under that category id, so offline calls can read the
 * same category back. updateSpinner picks the network or the cache once, based on the connection
 * detector. Both paths parse the reply through the inherited updateListViewFromJSON.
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
import com.belrania.iebapp.model.Doctor;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.PublicVariableLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
    * this class updates the Category-wise Doctor from the JSON file  in the correct way,
 *  * this looks like the generic SpinnerPresenter class,
 *   * but this class creates objects of the Doctor class by
 *    * overriding getListObjects from the generic SpinnerPresenter class and uses
 *     * the inherited checkResponseCode method to check the response code.
**/

public class CategorizedDoctorListSpinnerPresenter extends SpinnerPresenter<Doctor> {

    public static final String CATEGORIZED_DOCTOR_LIST_SPINNER_API_ENDPOINT = "doctorListCategoryWise.jsp";


    public CategorizedDoctorListSpinnerPresenter(ViewUpdater view) {
        super(view, CATEGORIZED_DOCTOR_LIST_SPINNER_API_ENDPOINT, "doctorList");
        // Set after the super constructor, so this doctor cache replaces any cache manager the
        // superclass set up.
        cacheManager = new CacheManager(CacheManager.Cache.CATEGORIZED_DOCTOR_LIST_SPINNER_CACHE, context);
        // Passed with every result, including the null result on a network error, so the view can
        // tell which spinner the data is for.
        spinnerPresenterList = SpinnerPresenterList.CATEGORIZED_DOCTOR_LIST_SPINNER_PRESENTER;   // this is to mention that current spinner presenter is of this type ;
    }

    @Override
    protected ArrayList<Doctor> getListObjects(String response) {
        try {
            Log.d("Debug-Err",response);
            JSONObject jsonObject = new JSONObject(response);
            int responseCode=checkResponseCode(jsonObject);
            if (responseCode == REQUEST_CODE_SUCCESS) {
                JSONArray array = jsonObject.getJSONArray("ResponseData");
                ArrayList<Doctor> listObjectArrayList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject successfulObject = array.getJSONObject(i);
                    Doctor listObject = new Doctor();
                    // A missing "Name" or "Id" key throws, so the whole list is discarded rather
                    // than one doctor.
                    listObject.setName(successfulObject.getString("Name"));
                    listObject.setDoctorID(successfulObject.getString("Id"));
                    listObjectArrayList.add(listObject);
                }
                return listObjectArrayList;
            }
            else if (responseCode == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
                return null;
            }  else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
                return null;
            }
        } catch (JSONException e) {
            // Unlike the non-success response codes, a parse failure returns null with no toast.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The category id does three jobs: it is sent as a request parameter, used as the cache key,
     * and captured by the listeners.
     */
    protected void updateSpinnerFromInternet(final String probCatID) {
        stringRequest = new StringRequest(
                Request.Method.POST,
                PublicVariableLink.baseURL + this.apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is parsed before it is cached. The cache key is the category
                        // id, so updateSpinner("5") online stores under "5", and a later offline
                        // updateSpinner("5") reads that same entry.
                        updateListViewFromJSON(response);
                        if (response != null) {
                            cacheManager.writeToCache(probCatID, response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                        Log.d("ResponseFinal=", volleyError.toString());
                        // A failed request does not fall back to the cache; the view gets a null
                        // list instead.
                        view.populateSpinner(null, spinnerPresenterList);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                params.put(RequestParamKey.DOCTOR_CATEGORY_ID.getKey(), probCatID);
                return params;
            }
        };
        // The shared tag groups this request with the presenter's other Volley requests, so they
        // can be cancelled together by tag.
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
    }


    public void updateSpinner(String probCatId) {
        // The connection check is made once, before the request; losing the connection afterwards
        // surfaces through the error listener, not through the cache.
        if (cd.isConnectingToInternet()) {
            updateSpinnerFromInternet(probCatId);
        } else {
            updateSpinnerFromCache(probCatId);
        }
    }


    protected void updateSpinnerFromCache(String cacheKey) {
        String response = cacheManager.readFromCache(cacheKey);
        // A missing cache entry comes back as null and is still passed on for parsing before the
        // toast is shown.
        updateListViewFromJSON(response);
        if (response == null) {
            Toast.makeText(context, "Cant read from cache!", Toast.LENGTH_SHORT).show();
        }
    }
}
