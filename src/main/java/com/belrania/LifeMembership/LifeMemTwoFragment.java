/*
 * Fetches payment gateway store credentials for a life-membership payment, then hands off to the
 * host activity to start the payment. A button tap checks connectivity; if no request is in
 * flight, getPaymentGatewayInfo posts the member credentials and a store mode flag.
 * processPaymentGatewayData copies storeId, storePassword and a mapped store mode into
 * LifeMemActivity and calls its startPayment. The stringRequest field also serves as an in-flight
 * marker: it is set when a request is queued and cleared on response, on error, or in onStop,
 * which also cancels the request.
 */
package com.belrania.LifeMembership;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.Utility.enums;
import com.belrania.Utility.utils;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeMemTwoFragment extends Fragment {


    Context contxt;
    Button bProceed;
    ProgressBar pBar;
    LifeMemActivity activity;
    String jsonResponse;
    /**
     * Non-null only while a gateway request is queued; repeated taps are ignored while it is set.
     */
    StringRequest stringRequest;
    /**
     * Request parameter derived once in onCreateView from the configured SDK mode.
     */
    String storeMode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_group_sms_four, container, false);

        activity = (LifeMemActivity) getActivity();

        bProceed = rootView.findViewById(R.id.bRequest);
        pBar = rootView.findViewById(R.id.marker_progress_signUpRequest);


        // Maps the configured mode to the flag the server expects: "TESTBOX" gives "true", and any
        // other value gives "false".
        storeMode = PublicVariableLink.sslCommerzSdk.equals("TESTBOX") ? "true" : "false";

        bProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (new ConnectionDetector(contxt).isConnectingToInternet()) {
                    // Skips the tap while an earlier request is still pending, so at most one
                    // gateway request is outstanding at a time.
                    if (stringRequest == null) {
                        getPaymentGatewayInfo();
                    }
                }
                else
                    utils.showSnackBar(contxt, activity, "Please Connect to Internet", enums.MessageType.Negative);

            }
        });

        return rootView;
    }

    /**
     * ResponseData is itself a JSON array encoded as a string, and only its first element is read.
     * An empty array or a missing field throws JSONException, which shows the server error
     * snackbar.
     */
    private void processPaymentGatewayData() {

        try {
            JSONObject response_object = new JSONObject(jsonResponse);

            String responseText = response_object.getString("ResponseText").trim();
            String responseCode = response_object.getString("ResponseCode").trim();
            String responseData = response_object.getString("ResponseData").trim();

            if (responseCode.equals("1")) {

                JSONArray jsonArray2 = new JSONArray(responseData);
                JSONObject dataObject = jsonArray2.getJSONObject(0);

                activity.storeId = dataObject.getString("storeId");
                activity.storePassword = dataObject.getString("storePassword");

                String sMode = dataObject.getString("storeMode");

                // Maps the server flag back to the SDK mode name: "true" becomes "TESTBOX", and
                // anything else becomes "LIVE". For example, a TESTBOX build sends "true", and if
                // the server echoes "true" the payment runs in TESTBOX.
                activity.sStoreMode = sMode.equals("true") ? "TESTBOX" : "LIVE";

                activity.startPayment();

            } else {
                // A code other than "1" shows the server's ResponseText as a short toast.
                Toast.makeText(contxt, responseText, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();

            Log.e("ResponseFinal=", e.toString());
            utils.showSnackBar(contxt, activity, "Server Error, Please try again later", enums.MessageType.Negative);
        }

    }

    private void getPaymentGatewayInfo() {

        pBar.setVisibility(View.VISIBLE);

        String url = PublicVariableLink.urlLinkRecharge + "payemntGatewayInfo.jsp";

        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                pBar.setVisibility(View.GONE);

                // Cleared before parsing, so a later tap can send a new request whatever the parse
                // result.
                stringRequest = null;

                if (response != null) {

                    jsonResponse = response;
                    processPaymentGatewayData();
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stringRequest = null;
                pBar.setVisibility(View.GONE);
                utils.showSnackBar(contxt, activity,"Server Error, Please try again later", enums.MessageType.Negative);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> param = new HashMap<>();

                param.put("key", PublicVariableLink.privateKey);
                param.put("memberId", activity.sMemberId);
                param.put("password", activity.sPassword);
                param.put("storeMode", storeMode);

                return param;
            }
        };

        SingletonVolley.getInstance(contxt).addToRequestQueue(stringRequest);

    }

    @Override
    public void onStop() {
        super.onStop();

        // A cancelled Volley request delivers to neither listener, so nothing touches the view
        // after the fragment stops. Clearing the field lets a later tap send a fresh request.
        if (stringRequest != null) {
            stringRequest.cancel();
            stringRequest = null;
            pBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Kept for the connectivity check, snackbars, toasts and the Volley singleton.
        contxt = context;
        super.onAttach(context);
    }
}
