/*
 * Requests a password reset for a mobile number and forwards the server's raw response code and
 * message to a View. The constructor takes its context from the view, which must be either a
 * Fragment or a Context. postObjectWithInternet sends only the stored key and the mobile number.
 * It passes ResponseCode and ResponseText to view.updateView, or null for both on a parse or
 * network error. The returned boolean is read before the asynchronous reply arrives.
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
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordPresenter extends PostBasePresenter<String>{

    /**
     * Last ResponseText received; starts empty.
     */
    private String postResult;
    private boolean postSuccess;

    public static String FORGOT_PASSWORD_API_ENDPOINT ="forgotPassword.jsp";


    public interface View {
        /**
         * Both arguments are null when the request failed or the reply could not be parsed.
         */
        void updateView(String responseCode, String responseMessage);
    }

    protected View view;

    public ForgotPasswordPresenter(View view){
        super(FORGOT_PASSWORD_API_ENDPOINT,"forgotPassword");
        this.view = view;
        postResult = "";
        postSuccess = false;

        if(view instanceof Fragment){
            context = ((Fragment)view).getContext();
        }
        else{
            // A view that is neither a Fragment nor a Context makes this cast throw
            // ClassCastException.
            context = (Context)view;
        }

        cd =new ConnectionDetector(context);
        apiEndPoint = FORGOT_PASSWORD_API_ENDPOINT;
        preferenceManager = new PreferenceManager(this.context);
    }

    @Override
    protected boolean postObjectWithInternet(final String mobileNumber) {

        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null reply sends nothing to the view, so it gets no callback in that
                        // case.
                        if(response != null) {
                            Log.d("UIIIU", response);

                            try {
                                JSONObject outJson = new JSONObject(response);
                                postResult =outJson.getString("ResponseText");
                                String responseCode = outJson.getString("ResponseCode");
                                // response code 1 means success
                                if(responseCode.equals(String.valueOf(1))){
                                    // postSuccess is only ever set to true here; a non-success
                                    // code leaves its previous value in place.
                                    postSuccess = true;
                                }

                                view.updateView(responseCode,postResult);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                view.updateView(null,null);
                            }

                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                view.updateView(null,null);
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // No member id or password is sent, only the stored key and the number passed in.
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_MOBILE_NUMBER.getKey(),mobileNumber);
                return params;
            }

        };
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
        return postSuccess;

    }

}
