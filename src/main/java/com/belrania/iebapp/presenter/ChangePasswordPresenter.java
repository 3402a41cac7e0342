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
import com.belrania.iebapp.model.ChangePassword;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this is the Presenter class of the ChangePassword who is responsible
 *  for notifying its View about the results of the Post by generating the result at onResponse callback.
 *  It accepts a ChangePassword object and creates a StringRequest to perform insertion expecting a ResponseValue in
 *   JSON where {ResponseCode: <CODE>} will tell us about the fact whether the operation is successful

 */
public class ChangePasswordPresenter extends PostBasePresenter<ChangePassword> {

    public static String CHANGE_PASSWORD_API_ENDPOINT = "forcePasswordChange.jsp";
    protected View view;
    private String postResult;
    private boolean postSuccess;

    /* *
      *  this implements the View interface whose updateView/2 function is called and it updates or notifies the view about the result of the operation */
    public ChangePasswordPresenter(View view) {
        super(CHANGE_PASSWORD_API_ENDPOINT, "changePassword");
        this.view = view;
        postResult = "";
        postSuccess = false;
        if (view instanceof Fragment) {
            this.context = ((Fragment) view).getContext();
        } else {
            this.context = (Context) view;
        }
        this.cd = new ConnectionDetector(context);
        this.apiEndPoint = CHANGE_PASSWORD_API_ENDPOINT;
        preferenceManager = new PreferenceManager(context);
    }

    @Override
    protected boolean postObjectWithInternet(final ChangePassword object) {
        stringRequest = new StringRequest(
                Request.Method.POST,
                PublicVariableLink.baseURL + this.apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                postResult = jsonObject.getString("ResponseText");
                                String responseCode = jsonObject.getString("ResponseCode");
                                if ("1".equals(responseCode)) {
                                    postSuccess = true;
                                }
                                view.updateView(responseCode, postResult);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                view.updateView(null, null);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                        view.updateView(null, null);
                        Log.d("ResponseFinal=", String.valueOf(volleyError.getMessage()));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MOBILE_NUMBER.getKey(), object.getMobileNumber());
                params.put(RequestParamKey.PASSWORD.getKey(), object.getPassword());
                params.put(RequestParamKey.PASSWORD_1.getKey(), object.getPassword1());
                return params;
            }
        };
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
        return postSuccess;
    }

    /**
     * this is the public interface of the its view that the presenter calls to notify about the result of the actual operation. The View is actually going to get notified about the result by using this interface.
     *It has one single method called updateView which accepts a ResponseCode tag and a ResponseTextValue
     */
    public interface View {
        void updateView(String responseCode, String resultText);
    }
}
