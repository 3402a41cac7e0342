/*
 * Loads a list of model objects for a spinner from a server endpoint, or from a local cache when
 * offline, and hands the parsed list to a view callback. updateSpinner picks the source by
 * connectivity, and both paths end in updateListViewFromJSON, which runs the subclass's
 * getListObjects parser and then populateSpinner. Subclasses must set cacheManager and
 * spinnerPresenterList in their constructors, because the base constructor sets neither and both
 * paths use them. Requests are tagged with TAG_VOLLEY_REQUEST so that one presenter's pending
 * requests can be cancelled together.
 */
package com.belrania.iebapp.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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

public abstract class SpinnerPresenter<T extends Model> {
    protected Context context;
    protected ViewUpdater view;
    protected CacheManager cacheManager;
    protected ConnectionDetector cd;
    protected String apiEndPoint;
    protected PreferenceManager preferenceManager;
    protected SpinnerPresenterList spinnerPresenterList;


    /**
     * MALFORMED_JSON is not a server code: checkResponseCode returns it when the reply has no
     * readable ResponseCode.
     */
    protected static final int MALFORMED_JSON = 2;
    protected static final int REQUEST_CODE_SUCCESS = 1;
    protected static final int REQUEST_CODE_FAILURE = 0;


    protected StringRequest stringRequest;
    protected RequestQueue mRequestQueue;
    protected final String TAG_VOLLEY_REQUEST;


    /**
     * Does nothing until updateSpinnerFromInternet has stored the shared queue in mRequestQueue;
     * after that it cancels every queued request that carries this presenter's tag.
     */
    public void cancelCurrentVolleyRequest() {
        if (mRequestQueue != null)
            mRequestQueue.cancelAll(TAG_VOLLEY_REQUEST);
    }

    /**
     * The view is also the source of the context, so it must be a Fragment or a Context, and
     * anything else fails the cast with a ClassCastException. A Fragment that is not yet attached
     * yields a null context.
     */
    public SpinnerPresenter(ViewUpdater view, String apiEndPoint, String TAG_VOLLEY_REQUEST) {
        super();
        this.view = view;
        this.apiEndPoint = apiEndPoint;
        this.TAG_VOLLEY_REQUEST = TAG_VOLLEY_REQUEST;
        if (view instanceof Fragment)
            this.context = ((Fragment) view).getContext();
        else this.context = (Context) view;
        cd = new ConnectionDetector(context);
        preferenceManager = new PreferenceManager(context);

    }

    /**
     * A missing "ResponseCode" makes getString throw, which leaves responseCode null and returns
     * MALFORMED_JSON (2). The text "1" returns REQUEST_CODE_SUCCESS, and any other value, such as
     * "0" or "3", returns REQUEST_CODE_FAILURE.
     */
    protected int checkResponseCode(JSONObject jobject) {
        String responseCode = null;
        try {
            responseCode = jobject.getString("ResponseCode");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (responseCode == null)
            return MALFORMED_JSON;
        return (responseCode.equals(Integer.toString(REQUEST_CODE_SUCCESS))) ? REQUEST_CODE_SUCCESS : REQUEST_CODE_FAILURE;
    }

    /** Whether the reply parses and its ResponseCode counts as success. */
    protected boolean isSuccessResponse(String response) {
        try {
            return checkResponseCode(new JSONObject(response)) == REQUEST_CODE_SUCCESS;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * On the offline path the view is always called, with a null list when the cache has nothing,
     * and the toast then reports the miss.
     */
    protected void updateSpinnerFromCache() {
        String jsonResponseFromCache = cacheManager.readFromCache();
        updateListViewFromJSON(jsonResponseFromCache);

        if (jsonResponseFromCache == null)
            Toast.makeText(context, "Cant read from cache!", Toast.LENGTH_SHORT).show();
    }


    protected void updateSpinnerFromInternet() {
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is parsed and shown before it is cached, and any non-null body
                        // is written, whatever its ResponseCode.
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
                        // Both arguments are null here, so on a network error the view gets no
                        // presenter tag, unlike on the parse path.
                        view.populateSpinner(null, null);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                return params;
            }
        };

        // Tagging before add is what lets cancelCurrentVolleyRequest find this request.
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
    }

    public void updateSpinner() {
        if (cd.isConnectingToInternet())
            updateSpinnerFromInternet();
        else
            updateSpinnerFromCache();
    }

    /**
     * Subclasses turn a raw reply into model objects; a null return reaches the view as a null
     * list.
     */
    protected abstract ArrayList<T> getListObjects(String jsonResponse);

    /**
     * A null reply skips parsing, so getListObjects never receives null.
     */
    protected void updateListViewFromJSON(String jsonResponse) {
        ArrayList<T> list = null;
        if (jsonResponse != null) {
            list = getListObjects(jsonResponse);
        }
        view.populateSpinner(list, spinnerPresenterList);
    }

    public interface ViewUpdater<T> {
        void populateSpinner(ArrayList<T> spinnerList, SpinnerPresenterList spinnerPresenterList);
    }

    public enum SpinnerPresenterList {
        DISTRICT_SPINNER_PRESENTER("districtSpinner"), P_DISTRICT_SPINNER_PRESENTER("pDistrictSpinner"),
        DEGREE_SPINNER_PRESENTER("degreeSpinner"), COUNTRY_SPINNER_PRESENTER("countrySpinner"),
        BOARD_UNIVERSITY_SPINNER_PRESENTER("degreeSpinner"), RESULT_TYPE_SPINNER_PRESENTER("resultType"),
        THANA_SPINNER_PRESENTER("thanaSpinner"), P_THANA_SPINNER_PRESENTER("pThanaSpinner"),
        PROB_CAT_SPINNER_PRESENTER("probCatSpinnerPresenter"), CATEGORIZED_DOCTOR_LIST_SPINNER_PRESENTER("categorizedDoctorListSpinner");

        /**
         * Each constant carries a name string, read through getPresenterName; the view receives
         * the constant and can tell which presenter filled it.
         */
        SpinnerPresenterList(String presenterName) {
            this.presenterName = presenterName;
        }

        public String getPresenterName() {
            return presenterName;
        }

        private String presenterName;
    }
}
