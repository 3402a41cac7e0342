/*
 * Fetches the full record of one patient query, identified by qryId, and turns it into a
 * QueryDetailsPatient for the screen. The view must be a Fragment, because the constructor takes
 * the Context from it. Data comes either from the query-details cache, read by qryId, or from a
 * Volley POST carrying the stored credentials and the query id. Both paths pass the JSON text to
 * the inherited updateViewFromJSON, and getObject is the parsing step. A fresh reply is written to
 * the cache under the same qryId.
 */
package com.belrania.iebapp.presenter;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.doctor.QueryDetailsDoctor;
import com.belrania.iebapp.doctor.QueryDetailsPatient;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryDetailsPresenter extends BasePresenter<QueryDetailsPatient> {
    private String qryId;
    private QueryDetailsDoctor queryDetailsDoctor;

    public static final String QUERY_DETAILS_API_ENDPOINT = "patientQueryDetailsInfo.jsp";

    /**
     * Casting view to Fragment throws ClassCastException for any other View implementation, and
     * getContext returns null if the fragment is not attached. Every helper built below takes that
     * context. The doctor holder is created once and reused across parses.
     */
    public QueryDetailsPresenter(final View view,String qryId) {
        super(view, QUERY_DETAILS_API_ENDPOINT, "inboxDetails");
        this.qryId = qryId;
        context = ((Fragment)view).getContext();
        cd = new ConnectionDetector(context);
        cacheManager = new CacheManager(CacheManager.Cache.QUERY_DETAILS_CACHE,context);
        apiEndPoint = QUERY_DETAILS_API_ENDPOINT;
        preferenceManager=new PreferenceManager(context);
        queryDetailsDoctor = new QueryDetailsDoctor();
    }

    @Override
    protected void updateViewFromCache(int dataCode) {
        String cacheData = cacheManager.readFromCache(qryId);
        updateViewFromJSON(cacheData);
        if(cacheData == null) Toast.makeText(context, "Cant read from cache!", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void updateViewWithDataFromInternet() {

        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL + apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Arlo-JSON", response);
                        updateViewFromJSON(response);
                        // The reply is cached under qryId after the view has been updated,
                        // regardless of its ResponseCode.
                        if (response != null)
                            cacheManager.writeToCache(qryId, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a transport error only a toast is shown; no update call is made to
                        // the view.
                        Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                        Log.d("ResponseFinal=", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                // QUERY_ID tells the server which query to return, alongside the three credential
                // entries.
                params.put(RequestParamKey.QUERY_ID.getKey(), qryId);

                return params;
            }
        };

        stringRequest.setTag(TAG_VOLLEY_REQUEST);

        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
    }

    @Override
    protected QueryDetailsPatient getObject(String JSONData) {
        try {
            JSONObject jsonResponse = new JSONObject(JSONData);
            Log.d("Arlo-Err-Doctor", JSONData);
            int responseCode = checkResponseCode(jsonResponse);

            if (responseCode == REQUEST_CODE_SUCCESS) {

                QueryDetailsPatient queryDetailsPatient = new QueryDetailsPatient();
                JSONArray jsonArray = jsonResponse.getJSONArray("ResponseData");
                // Only the first element of ResponseData is read. An empty array makes
                // getJSONObject(0) throw, which ends in the catch below with a "Failed to connect"
                // toast and a null result.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                queryDetailsPatient.setAppointmentDateTime(jsonObject.getString("appointmentDateTime"));
                queryDetailsPatient.setAppointmentTimeSlotName(jsonObject.getString("appointmentTimeSlotName"));
                queryDetailsPatient.setpQueryAttachment(jsonObject.getString("pQueryAttachment"));
                queryDetailsPatient.setpQueryAttachment(jsonObject.getString("pQueryAttachment"));
                queryDetailsPatient.setpQueryAttachmentLink(jsonObject.getString("pQueryAttachmentLink"));
                queryDetailsPatient.setpQueryPatientId(jsonObject.getString("pQueryPatientId"));
                queryDetailsPatient.setPatientGender(jsonObject.getString("patientGender"));
                queryDetailsPatient.setPatientDOB(jsonObject.getString("patientDOB"));
                queryDetailsPatient.setPatientEmail(jsonObject.getString("patientEmail"));
                queryDetailsPatient.setpQueryDate(jsonObject.getString("pQueryDate"));
                queryDetailsPatient.setPatientName(jsonObject.getString("patientName"));
                queryDetailsPatient.setPatientPhone(jsonObject.getString("patientPhone"));
                queryDetailsPatient.setpQueryDesc(jsonObject.getString("pQueryDesc"));
                // The category name comes from the pQueryDiseaseCategoryShortName key, while the
                // category id comes from pQueryProblemCategoryId.
                queryDetailsPatient.setpQueryProblemCategoryName(jsonObject.getString("pQueryDiseaseCategoryShortName"));
                queryDetailsPatient.setpQueryOwnerName(jsonObject.getString("pQueryOwnerName"));
                queryDetailsPatient.setpQueryId(jsonObject.getString("pQueryId"));
                queryDetailsPatient.setpQueryProblemCategoryId(jsonObject.getString("pQueryProblemCategoryId"));
                // getString throws if any of these keys is absent, so one missing field discards
                // the whole record.
                queryDetailsPatient.setFever(jsonObject.getString("fever"));
                queryDetailsPatient.setCough(jsonObject.getString("cough"));
                queryDetailsPatient.setNasalcongestion(jsonObject.getString("nasalcongestion"));
                queryDetailsPatient.setTiredness(jsonObject.getString("tiredness"));
                queryDetailsPatient.setHeadache(jsonObject.getString("headache"));
                queryDetailsPatient.setpQuerySufferingDate(jsonObject.getString("pQuerySufferingDate"));

                JSONArray  doctorArray= jsonObject.getJSONArray("DoctorInfo");
                // DoctorInfo must be present but may be empty; with no doctor entry, the doctor
                // name is left unset on both objects.
                if(doctorArray.length()>0) {
                    JSONObject doctorObject = doctorArray.getJSONObject(0);
                    queryDetailsDoctor.setDoctorName(doctorObject.getString("doctorName"));
                    queryDetailsPatient.setDoctorName(doctorObject.getString("doctorName"));
                }

                return queryDetailsPatient;
            } else if (responseCode == MALFORMED_JSON)
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to connect", Toast.LENGTH_SHORT).show();
        }
        // null is returned for a non-success code, after its toast, and after any parse error.
        return null;
    }


}
