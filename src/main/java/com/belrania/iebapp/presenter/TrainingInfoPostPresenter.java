/*
 * Sends one member's training record to the server as a POST form and reports the outcome to a
 * View callback. postObjectWithInternet builds the request from the stored key, member id and
 * password plus six fields of the TrainingInfo. The response listener sets postSuccess from the
 * reply's ResponseCode and passes it to updateView. Every outcome ends in exactly one updateView
 * call: success, failure code, a body that does not parse, or a network error.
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
import com.belrania.iebapp.model.TrainingInfo;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingInfoPostPresenter extends PostBasePresenter<TrainingInfo> {

    public static String TRAINING_INFO_API_ENDPOINT="memberUpdateTraningInfo.jsp";
    /**
     * Written only by the response listener, once the reply arrives.
     */
    private boolean postSuccess;
    protected View view;

    /**
     * The context is passed in separately rather than taken from the view, and the connection
     * detector and preference manager are built from it.
     */
    public TrainingInfoPostPresenter(View view, Context context) {
        super("memberUpdateTraningInfo");
        this.apiEndPoint =  TRAINING_INFO_API_ENDPOINT;
        this.view = view;
        this.context = context;
        cd = new ConnectionDetector(context);
        preferenceManager = new PreferenceManager(this.context);
    }


    @Override
    protected boolean postObjectWithInternet(final TrainingInfo trainingInfo) {
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("DevLog-Err", response);
                        // A null body skips parsing and reports false; a body that is not JSON
                        // reports false through the catch.
                        if (response != null) {
                            try {
                                JSONObject jobject = new JSONObject(response);
                                // Only the success code counts; any other ResponseCode reports
                                // false.
                                if (checkResponseCode(jobject) == REQUEST_CODE_SUCCESS)
                                    postSuccess = true;
                                else postSuccess = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                postSuccess = false;
                            }
                            view.updateView(postSuccess);
                        } else
                            view.updateView(false);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                        Log.d("ResponseFinal=", error.toString());
                        view.updateView(false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams runs when the request body is built, so the TrainingInfo getters are
                // read at send time.
                Log.d("DevLog-PatQuery", trainingInfo.toString());
                Map<String, String> params = new HashMap<>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                params.put(RequestParamKey.MEMBER_TRAINING_ID.getKey(), trainingInfo.getMemberTrainingId());
                params.put(RequestParamKey.TRAINING_TITLE.getKey(), trainingInfo.getTrainingTitle());
                params.put(RequestParamKey.TRAINING_INSTITUTE.getKey(), trainingInfo.getTrainingInstitute());
                params.put(RequestParamKey.TRAINING_COURSE.getKey(), trainingInfo.getTrainingCourse());
                params.put(RequestParamKey.TRAINING_DURATION.getKey(), trainingInfo.getTrainingDuration());
                params.put(RequestParamKey.TRAINING_YEAR.getKey(), trainingInfo.getTrainingYear());


                return params;
            }
        };

        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
        return postSuccess;


    }

    /**
     * updateView receives true only when the reply parsed and its ResponseCode matched
     * REQUEST_CODE_SUCCESS.
     */
    public interface View {
        void updateView(boolean result);

    }
}
