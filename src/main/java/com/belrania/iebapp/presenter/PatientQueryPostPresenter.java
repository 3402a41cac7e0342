/*
 * Submits a patient query to the server and tells a View whether it was accepted. The query
 * carries a problem category, a description, symptoms, personal details, an optional image and a
 * doctor and time slot. The context comes in separately from the view. postObjectWithInternet
 * builds a form POST with the key, member id and password from preferences plus every PatientQuery
 * field, and queues it on the shared Volley queue. updateView reports true only when
 * checkResponseCode returns success, and false for other codes, unparsable replies and network
 * errors.
 */
package com.belrania.iebapp.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.model.PatientQuery;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientQueryPostPresenter extends PostBasePresenter<PatientQuery> {
    public interface View {
        void updateView(boolean flag);
    }
    protected View view;
    /**
     * Static and not final, so one value is shared across instances.
     */
    public static String PATIENT_QUERY_API_ENDPOINT = "patientQueryRequest.jsp";
    /**
     * Recomputed from each reply before the view is told, so it holds the latest result.
     */
    private boolean postSuccess;

    public PatientQueryPostPresenter(View view, Context context) {
        // Only the request name goes to the parent constructor; the endpoint is set just below.
        super("patientQueryPost");

        this.apiEndPoint = PATIENT_QUERY_API_ENDPOINT;
        this.view = view;
        this.context = context;
        cd = new ConnectionDetector(context);
        preferenceManager = new PreferenceManager(this.context);
    }

    @Override
    protected boolean postObjectWithInternet(final PatientQuery patientQuery) {
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Dev-RESPONSE", response);
                if(response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Any code other than REQUEST_CODE_SUCCESS, including MALFORMED_JSON,
                        // counts as a failed submission, with no toast here.
                        int rCode = checkResponseCode(jsonObject);
                        if (rCode==REQUEST_CODE_SUCCESS) {
                            postSuccess = true;

                        }
                        else {
                            postSuccess = false;
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or lacks what checkResponseCode reads, is
                        // reported to the view as a failed submission.
                        postSuccess = false;
                        e.printStackTrace();
                    }
                    view.updateView(postSuccess);

                }
                else {
                    view.updateView(false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors show a toast as well as reporting false.
                Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                Log.d("ResponseFinal=", String.valueOf(error.getMessage()));
                view.updateView(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The whole form is built when Volley sends the request, so the PatientQuery is
                // read at that moment and not when the request object is created.
                Log.d("Dev-PatQuery", patientQuery.toString());
                Log.d("Dev-PatQuery:Member", String.valueOf(preferenceManager.getMemberId()));
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                // The member's credentials come from preferences rather than from the query, so
                // they are the ones stored when the request is sent.
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());

                // The attachment flag and the image string travel as plain form fields in the same
                // body as the query text.
                params.put(RequestParamKey.HAVE_ATTACHMENT.getKey(), patientQuery.getHaveAttachment());
                params.put(RequestParamKey.IMAGE_STRING.getKey(), patientQuery.getImageString());
                params.put(RequestParamKey.QUERY_PROB_CAT_ID.getKey(), patientQuery.getpQueryProblemCategoryId());
                params.put(RequestParamKey.QUERY_PROB_CAT_NAME.getKey(), patientQuery.getpQueryProblemCategoryName());
                params.put(RequestParamKey.QUERY_DESC.getKey(), patientQuery.getpQueryDesc());
                params.put(RequestParamKey.QUERY_SUFFERING_DATE.getKey(), patientQuery.getpQuerySufferingDate());
                params.put(RequestParamKey.PATIENT_NAME.getKey(), patientQuery.getPatientName());
                params.put(RequestParamKey.PATIENT_EMAIL.getKey(), patientQuery.getPatientEmail());
                params.put(RequestParamKey.PATIENT_PHONE.getKey(), patientQuery.getPatientPhone());
                params.put(RequestParamKey.PATIENT_DOB.getKey(), patientQuery.getPatientDOB());
                params.put(RequestParamKey.PATIENT_GENDER.getKey(), patientQuery.getPatientGender());
                // Each symptom goes as its own form field, with the value exactly as PatientQuery
                // returns it.
                params.put(RequestParamKey.FEVER.getKey(), patientQuery.getFever());
                params.put(RequestParamKey.COUGH.getKey(), patientQuery.getCough());
                params.put(RequestParamKey.TIREDNESS.getKey(), patientQuery.getTiredness());
                params.put(RequestParamKey.NASAL_CONGESTION.getKey(), (patientQuery.getNasalcongestion()));
                params.put(RequestParamKey.HEADACHE.getKey(), patientQuery.getHeadache());
                // The doctor id and time slot id are taken unchanged from the query object.
                params.put(RequestParamKey.DOCTOR_ID.getKey(), patientQuery.getDoctorId());
                params.put(RequestParamKey.TIME_SLOT_ID.getKey(), patientQuery.getTimeSlotID());

                return params;
            }

        };
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
        // The request is still in flight at this point, so the result for it reaches the caller
        // only through view.updateView.
        return postSuccess;
    }
}
