/*
 * Posts a member's career objective text to the server and tells a View whether the update
 * succeeded. The context is passed in explicitly, so the view need not be a Fragment or an
 * activity. postObjectWithInternet builds a form POST with the key, member id and password from
 * preferences plus the objective text, and queues it on the shared Volley queue. The callbacks
 * report true only when checkResponseCode returns success, and false for other codes, unparsable
 * replies or a network error.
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
import com.belrania.iebapp.model.MemberDetailLong;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectiveInfoPostPresenter extends PostBasePresenter<MemberDetailLong.Objective> {

    public interface View {
        void updateView(boolean flag);
    }
    protected View view;
    public static String OBJECTIVE_INFO_API_ENDPOINT = "memberUpdateCareerObjectiveInfo.jsp";
    /**
     * Reassigned from each reply before the view is told, so it holds the result of the latest
     * response.
     */
    private boolean postSuccess;
    public ObjectiveInfoPostPresenter(View view, Context context) {
        // Only the request name goes to the parent constructor here; the endpoint is assigned on
        // the next line instead.
        super("memberUpdateCareerObjectiveInfo");

        this.apiEndPoint = OBJECTIVE_INFO_API_ENDPOINT;
        this.view = view;
        this.context = context;
        cd = new ConnectionDetector(context);
        preferenceManager = new PreferenceManager(this.context);
    }

    @Override
    protected boolean postObjectWithInternet(final MemberDetailLong.Objective objective) {
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Dev-Err", response);
                if(response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only REQUEST_CODE_SUCCESS counts as success; for example MALFORMED_JSON
                        // becomes false here without any toast.
                        int rCode = checkResponseCode(jsonObject);
                        if (rCode==REQUEST_CODE_SUCCESS) {
                            postSuccess = true;
                        }
                        else {
                            postSuccess = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        postSuccess = false;
                    }
                    // Reports the value just computed for this reply.
                    view.updateView(postSuccess);

                }
                else {
                    view.updateView(false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures show a toast and also report false, so the view sees the same
                // outcome as a rejected update.
                Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                Log.d("ResponseFinal=", String.valueOf(error.getMessage()));
                view.updateView(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Runs when Volley builds the request body, so the objective is read at send time.
                Log.d("Dev-PatQuery", objective.toString());
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                // The member id and password are read from PreferenceManager at send time instead
                // of being passed in with the objective.
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());

                params.put(RequestParamKey.CAREER_OBJECTIVE_TEXT.getKey(), objective.getObjectiveText());

                return params;
            }

        };
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
        // The call returns before the reply arrives, so this value does not reflect this request;
        // the real outcome arrives through view.updateView.
        return postSuccess;
    }
}
