/*
 * Sends the member's edited personal details to the server as a Volley POST and reports the
 * outcome to a View. The constructor sets up the endpoint, the connectivity check and the stored
 * credentials. PostBasePresenter.postObject checks connectivity and then calls
 * postObjectWithInternet, which builds the request, fills its parameters from PreferenceManager
 * and the PersonalInfo, and queues it. checkResponseCode judges the server's reply inside the
 * Volley callback, and the result reaches the View through updateView rather than through the
 * return value.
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
import com.belrania.iebapp.model.PersonalInfo;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoPostPresenter extends PostBasePresenter<PersonalInfo> {

    public static String PERSONAL_INFO_API_ENDPOINT = "memberUpdatePersonalInfo.jsp";
    private boolean postSuccess;

    /**
     * The one-argument base constructor stores only the request tag, so apiEndPoint is assigned
     * here. cd must be set before postObject is called, because the base class dereferences it
     * there. preferenceManager supplies the credentials that are read when Volley asks for the
     * parameters.
     */
    public PersonalInfoPostPresenter(View view, Context context) {
        super("memberUpdatePersonalInfo");
        this.apiEndPoint = PERSONAL_INFO_API_ENDPOINT;
        this.view = view;
        this.context = context;
        cd = new ConnectionDetector(context);
        preferenceManager = new PreferenceManager(this.context);
    }

    protected View view;

    @Override
    protected boolean postObjectWithInternet(final PersonalInfo p) {
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL + apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Arlo-Err", response);
                        if (response != null) {

                            JSONObject restResponse;
                            try {
                                restResponse = new JSONObject(response);
                                int responseCode = checkResponseCode(restResponse);
                                // Only a reply whose ResponseCode reads "1" counts as success. A
                                // missing ResponseCode (MALFORMED_JSON) or any other code is
                                // reported as failure, and text that is not JSON ends in the catch
                                // below with the same result.
                                if (responseCode == REQUEST_CODE_SUCCESS)
                                    postSuccess = true;
                                else postSuccess = false;

                            } catch (JSONException e) {
                                e.printStackTrace();
                                postSuccess = false;
                            }
                            view.updateView(postSuccess);

                        } else view.updateView(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors skip the JSON check entirely: the user sees a
                        // toast and the View is told the update failed.
                        Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                        Log.d("ResponseFinal=", String.valueOf(error.getMessage()));
                        view.updateView(false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Log.d("Arlo-PatQuery", p.toString());
                Map<String, String> params = new HashMap<>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());

                params.put(RequestParamKey.NAME.getKey(), p.getName());
                params.put(RequestParamKey.GENDER.getKey(), p.getGender());
                params.put(RequestParamKey.BLOOD_GROUP.getKey(), p.getBloodGroup());
                params.put(RequestParamKey.PHONE_1.getKey(), p.getPhone1());
                params.put(RequestParamKey.PHONE_2.getKey(), p.getPhone2());
                params.put(RequestParamKey.EMAIL.getKey(), p.getEmail());
                params.put(RequestParamKey.FATHER_NAME.getKey(), p.getFatherName());
                params.put(RequestParamKey.MOTHER_NAME.getKey(), p.getMotherName());
                params.put(RequestParamKey.MEMBER_DOB.getKey(), p.getDOB());

                return params;
            }
        };

        stringRequest.setTag(TAG_VOLLEY_REQUEST);

        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
        // The request runs asynchronously, so this returns whatever postSuccess held when the
        // request was queued (false before any reply has arrived). The result for this request
        // comes through View.updateView.
        return postSuccess;

    }

    /**
     * Callback the screen implements; it receives true only when the server answered with a
     * success code.
     */
    public interface View {
        void updateView(boolean informationUpdateResponse);
    }
}
