/*
 * Shows the pay step. On a tap, if the device is online and no request is in flight, it posts the
 * member credentials and the SDK mode to the payment-gateway-info endpoint. A reply with code 1
 * carries the store id, password and mode, which are written onto GroupSmsActivity before
 * startPayment launches the payment SDK. stringRequest doubles as the in-flight marker: it is set
 * when the request is queued and cleared on reply, on error, or in onStop, which also cancels it.
 */
package com.belrania.GroupSms;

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

public class GroupSmsFourFragment extends Fragment {
    GroupSmsActivity activity;
    Context contxt;
    Button bProceed;
    StringRequest stringRequest;
    ProgressBar pBar;
    String jsonResponse;
    String storeMode;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v =inflater.inflate(R.layout.fragment_group_sms_four, container, false);
        activity=(GroupSmsActivity) getActivity();
        bProceed = (Button) v.findViewById(R.id.bRequest);
        pBar = (ProgressBar) v.findViewById(R.id.marker_progress_signUpRequest);
        // Tells the server whether the payment SDK runs in sandbox mode
        storeMode = PublicVariableLink.sslCommerzSdk.equals("TESTBOX")? "true" : "false";
        bProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionDetector cd =new ConnectionDetector(contxt);
                if (cd.isConnectingToInternet())
                {
                    // Taps are ignored while a request is pending, so a double tap sends only one
                    // request.
                    if (stringRequest==null) {
                        getPaymentGatewayInfo();
                    }
                }
                else {
                    utils.showSnackBar(contxt,activity, "Please Connect to Internet", enums.MessageType.Negative);
                }

            }
        });
        return v;
    }
    private void processPaymentGatewayData() {
        try {

            JSONObject jRespone=new JSONObject(jsonResponse);
            String sResponseText, sResponseCode, sResponseData;
            sResponseText=jRespone.getString("ResponseText").trim();
            sResponseCode=jRespone.getString("ResponseCode").trim();
            sResponseData=jRespone.getString("ResponseData").trim();
            if(sResponseCode.equals("1"))
            {
                JSONArray jArray=new JSONArray(sResponseData);
                JSONObject jObj= jArray.getJSONObject(0);                           activity.storeId = jObj.getString("storeId");
                activity.storePassword = jObj.getString("storePassword");
                String storeMode = jObj.getString("storeMode");
                // The server's mode string maps back to the SDK naming: "true" gives TESTBOX and
                // anything else gives LIVE.
                activity.sStoreMode = storeMode.equals("true") ? "TESTBOX" : "LIVE";
                // The store fields must be set before this call because startPayment reads them at
                // once.
                activity.startPayment();
            }
            else {
                // A non-1 code shows the server's ResponseText; stringRequest is already null, so
                // the user can tap again.
                Toast.makeText(contxt, sResponseText, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ResponseFinal=",e.toString());
            utils.showSnackBar(contxt,activity, "Server Error, Please try again later", enums.MessageType.Negative);
        }
    }



    private void getPaymentGatewayInfo()
    {
        pBar.setVisibility(View.VISIBLE);
        String url = PublicVariableLink.urlLinkRecharge+"payemntGatewayInfo.jsp";

        stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pBar.setVisibility(View.GONE);
                        // Cleared before parsing so that a later tap can retry even if processing
                        // fails.
                        stringRequest=null;
                        if (response != null) {

                            jsonResponse = response;
                            processPaymentGatewayData();



                        } else {
                            Log.e("ServiceHandler",
                                    "Couldn't get any data from the url");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stringRequest=null;
                        pBar.setVisibility(View.GONE);

                        utils.showSnackBar(contxt,activity, "Server Error, Please try again later", enums.MessageType.Negative);

                    }
                }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", activity.sMemberId);
                params.put("password", activity.sPassword);
                params.put("storeMode", storeMode);
                return params;
            }
        };
        SingletonVolley.getInstance(contxt).addToRequestQueue(stringRequest);
    }




    @Override
    public void onStop() {
        super.onStop();
        // A cancelled Volley request delivers to neither listener, so the marker and the progress
        // bar are reset here instead.
        if (stringRequest!=null) {
            stringRequest.cancel();
            stringRequest=null;
            pBar.setVisibility(View.GONE);
        }

    }
    @Override
    public void onAttach(Context context) {
        // Kept for the connection check, Toasts, Snackbars and the Volley queue.
        contxt=context;
        super.onAttach(context);
    }
}
