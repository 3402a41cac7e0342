/*
 * Sends a mobile number and verification code to the signup-verification endpoint and reports the
 * server's reply back to a View. The constructor accepts a view that is either a Fragment or a
 * Context, and derives from it the context used for connectivity checks, preferences, toasts and
 * the Volley queue. postObjectWithInternet builds a form POST carrying the key from preferences
 * plus the OTP's number and code, and queues it on the shared Volley queue. The listeners later
 * call updateView with the status, the ResponseText and the verify code, or with three nulls on a
 * parse or network failure.
 */
package com.belrania.iebapp.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.model.OTP;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPPostPresenter extends PostBasePresenter<OTP> {
    public interface View {
        /**
         * status is the raw ResponseCode string and responseResult the server's ResponseText, and
         * all three arguments are null when the request or parsing failed.
         */
        public void updateView(String status, String responseResult, String verifyCode);
    }

    protected View view;

    /**
     * Static and not final, so one value is shared by all instances.
     */
    public static String OTP_POST_API_ENDPOINT = "signupVerification.jsp";
    /**
     * Set true only inside the response callback when ResponseCode is "1", and nothing in this
     * class sets it back to false.
     */
    private boolean postSuccess;
    private String postResult;

    public OTPPostPresenter(View view) {
        super(OTP_POST_API_ENDPOINT, "otp");
        this.view = view;
        this.postResult = "";
        this.postSuccess = false;

        // The view is either a fragment or an activity
        if (view instanceof Fragment) {
            this.context = ((Fragment) view).getContext();
        } else {
            // This cast throws ClassCastException for a view that is neither a Fragment nor a
            // Context.
            this.context = (Context) view;
        }
        cd = new ConnectionDetector(context);
        apiEndPoint = OTP_POST_API_ENDPOINT;
        preferenceManager = new PreferenceManager(context);
    }


    @Override
    protected boolean postObjectWithInternet(final OTP otp) {
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL + apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null body leads to no updateView call at all.
                        if (response != null) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                postResult = jsonObject.getString("ResponseText");
                                String status = jsonObject.getString("ResponseCode");
                                // getString turns a numeric 1 into "1", so a code of 1 sent either
                                // as a number or as a string counts as success.
                                if (status.equals(String.valueOf(1))) {
                                    postSuccess = true;
                                }
                                // Called for every reply that parses, successful or not, so the
                                // view must decide from status; the verify code of the posted OTP
                                // is passed back with it.
                                view.updateView(status, postResult, otp.getVerifyCode());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that lacks ResponseText or ResponseCode also lands here,
                                // so the view cannot tell it apart from a network error.
                                view.updateView(null, null, null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                view.updateView(null, null, null);
                Log.d("ResponseFinal=", String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                // getParams runs when Volley sends the request, so the OTP values are read then
                // rather than when the request is built.
                params.put(RequestParamKey.MOBILE_NUMBER.getKey(), otp.getMobileNumber());
                params.put(RequestParamKey.VERIFY_CODE.getKey(), otp.getVerifyCode());

                return params;
            }

        };
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
        // The request completes asynchronously, so this returns whatever postSuccess holds at
        // queue time; the result for this request reaches the caller through view.updateView.
        return postSuccess;
    }


}
