/*
 * Runs the payment step. Proceed posts the key, member id, password and store mode to
 * payemntGatewayInfo.jsp to get store credentials. Those credentials are written onto the activity
 * before startPayment launches the SSLCommerz SDK. The stringRequest field guards against
 * duplicate requests: it is set when a request is queued, cleared in both listeners and in onStop,
 * and taps while it is non-null do nothing. The store mode sent is derived from the SDK setting,
 * and the mode in the reply is mapped back to the SDK's names.
 */
package com.belrania.UpgradeMembership;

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

public class UpgradeMemTwoFragment extends Fragment {
    Context contxt;



    //UI
    Button bProceed;

    UpgradeMemActivity activity;
    ProgressBar pBar;


    /**
     * Raw text of the last gateway reply, handed to processPaymentGatewayData.
     */
    String jsonResponse;
    StringRequest stringRequest;
    /**
     * "true" when PublicVariableLink.sslCommerzSdk is "TESTBOX" and "false" for any other value;
     * sent as the storeMode POST parameter.
     */
    String storeMode;



    public UpgradeMemTwoFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_group_sms_four, container, false);

        activity = (UpgradeMemActivity) getActivity();

        bProceed =  (Button)rootView.findViewById(R.id.bRequest);
        pBar = (ProgressBar) rootView.findViewById(R.id.marker_progress_signUpRequest);

        storeMode = PublicVariableLink.sslCommerzSdk.equals("TESTBOX") ? "true" : "false";

        bProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectionDetector cd = new ConnectionDetector(contxt);
                if (cd.isConnectingToInternet()) {
                    //getting store id, store password and store mode
                    if(stringRequest==null) getPaymentGatewayInfo();
                }else {
                    utils.showSnackBar(contxt, activity, "Please Connect to Internet", enums.MessageType.Negative);
                }
            }
        });
        return rootView;
    }


    private void processPaymentGatewayData(){
        try {
            JSONObject jObj = new JSONObject(jsonResponse);
            // All three keys are required; a missing one throws JSONException and shows the
            // server-error snackbar.
            String responseMessage = jObj.getString("ResponseText").trim();
            String responseCode = jObj.getString("ResponseCode").trim();
            String responseData = jObj.getString("ResponseData").trim();

            if (responseCode.equals("1")) {
                JSONArray jArray = new JSONArray(responseData);
                // Only the first entry of the array is used; an empty array throws JSONException
                // and ends in the same snackbar.
                JSONObject jData = jArray.getJSONObject(0);
                activity.storeId = jData.getString("storeId");
                activity.storePassword = jData.getString("storePassword");
                String sStoreMode = jData.getString("storeMode");
                // Maps the reply back to SDK names: "true" becomes "TESTBOX" and anything else
                // "LIVE", so storeMode "false" gives "LIVE".
                activity.sStoreMode = sStoreMode.equals("true") ? "TESTBOX" : "LIVE";
                // startPayment reads storeId, storePassword and sStoreMode set just above, plus
                // sAmount from the first step, so these assignments must come before this call.
                activity.startPayment();
            }else{
                // On any code other than "1", the server's ResponseText is shown as is.
                Toast.makeText(contxt, responseMessage, Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
            utils.showSnackBar(contxt, activity, "Server Error, Please try again later", enums.MessageType.Negative);
        }

    }

    private void getPaymentGatewayInfo() {
        pBar.setVisibility(View.VISIBLE);
        String url = PublicVariableLink.urlLinkRecharge+"payemntGatewayInfo.jsp";

        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // response
                pBar.setVisibility(View.GONE);
                // Cleared before parsing so that Proceed works again whether the payment starts or
                // fails.
                stringRequest = null;
                if (response != null) {
                    jsonResponse = response;
                    processPaymentGatewayData();
                } else Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stringRequest = null;
                        pBar.setVisibility(View.GONE);
                        utils.showSnackBar(contxt, activity, "Server Error, Please try again later", enums.MessageType.Negative);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // the POST parameters:
                map.put("key", PublicVariableLink.privateKey);
                // Credentials are read from the activity when Volley builds the request body, not
                // when the request is created.
                map.put("memberId", activity.sMemberId);
                map.put("password", activity.sPassword);
                map.put("storeMode", storeMode);

                return map;
            }
        };

        SingletonVolley.getInstance(contxt).addToRequestQueue(stringRequest);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here keeps a late reply from starting a payment or touching views while the
        // fragment is stopped. A cancelled Volley request delivers no callback, so the field is
        // also cleared here.
        if(stringRequest!=null) {
            stringRequest.cancel();
            stringRequest = null;
            pBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        contxt = context; super.onAttach(context);
    }

}
