/*
 * Sends an edited education record for the stored member to the server and reports success or
 * failure to a View callback. postObjectWithInternet queues an authenticated POST carrying the
 * record's fields. The listener sets postSuccess from the response code and passes it to
 * view.updateView, while network errors report false. The request is asynchronous, so the boolean
 * the method returns is whatever postSuccess held when the request was queued, not this request's
 * outcome.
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
import com.belrania.iebapp.model.EducationInfo;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EducationInfoPostPresenter extends PostBasePresenter<EducationInfo>{

    /**
     * Shared by the response listener and the method's return value; starts false and then holds
     * the outcome of the most recently completed response.
     */
    private boolean postSuccess;

    public static String EDUCATION_INFO_API_ENDPOINT ="memberUpdateEducationInfo.jsp";


    /**
     * Receives true only when the server answered with the success code.
     */
    public interface View {
        void updateView(boolean postResult);
    }

    protected View view;

    public EducationInfoPostPresenter(View view, Context context){
        // Only the operation name goes to super; the endpoint, view, context, connection detector
        // and preference manager are all set here, and getParams depends on preferenceManager.
        super("memberUpdateEducationInfo");
        apiEndPoint = EDUCATION_INFO_API_ENDPOINT;
        this.view = view;
        this.context = context;
        cd =new ConnectionDetector(context);
        preferenceManager = new PreferenceManager(this.context);
    }

    @Override
    protected boolean postObjectWithInternet(final EducationInfo educationInfo) {
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("Utshaw-Err", response);
                        // A null reply reports false to the view without changing postSuccess.
                        if(response != null) {

                            try {
                                JSONObject outJson = new JSONObject(response);
                                // response code 1 means success
                                if (checkResponseCode(outJson) == REQUEST_CODE_SUCCESS){

                                    postSuccess = true;
                                }
                                else{
                                    postSuccess = false;
                                }
                            } catch (JSONException e) {
                                // On a parse error, postSuccess is cleared so the view is told
                                // of the failure below.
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
                Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                Log.d("ResponseFinal=", error.toString());
                // Every outcome (success, failure code, parse error, null body or network error)
                // ends in exactly one view.updateView call.
                view.updateView(false);
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.d("Utshaw-PatQuery", educationInfo.toString());
                Map<String, String> params = new HashMap<>();
                // The stored key, member id and password go with the seven EducationInfo fields,
                // all read when Volley builds the request body.
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                params.put(RequestParamKey.MEMBER_EDU_ID.getKey(), educationInfo.getMemberEduId());
                params.put(RequestParamKey.DEGREE_TYPE_ID.getKey(), educationInfo.getDegreeTypeId());
                params.put(RequestParamKey.INSTITUTE_NAME.getKey(), educationInfo.getInstituteName());
                params.put(RequestParamKey.BOARD_UNIVERSITY_ID.getKey(), educationInfo.getBoardUniversityId());
                params.put(RequestParamKey.PASSING_YEAR.getKey(), educationInfo.getPassingYear());
                params.put(RequestParamKey.RESULT_TYPE_ID.getKey(), educationInfo.getResultTypeId());
                params.put(RequestParamKey.RESULT_TEXT.getKey(), educationInfo.getResultText());

                return params;
            }

        };

        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
        // Returns right after queueing; e.g. on a fresh presenter this is false even if the server
        // later accepts the update, so the real result is the one passed to view.updateView.
        return postSuccess;
    }



}
