/*
 * Final page of the group SMS flow. As soon as its view is created, it posts the finished payment
 * to the status-update endpoint with status 1, the request id, and the bank reference and
 * transaction details stored on GroupSmsActivity. Every outcome hides the progress bar, sets the
 * message text and enables the button, which acts as back. Code 1 shows a success text, any other
 * code shows the server's ResponseText, and unreadable JSON or a network error shows a retry hint.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.manager.R;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSmsFiveFragment  extends Fragment {
    GroupSmsActivity activity;
    Context contxt;
    Button bProceed;
    StringRequest updateRequest;
    ProgressBar pBar;
    TextView tMessage;
    String response_string;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v =inflater.inflate(R.layout.fragment_group_sms_five, container, false);
        // The cast assumes GroupSmsActivity hosts this fragment; any other host throws
        // ClassCastException.
        activity=(GroupSmsActivity) getActivity();

        bProceed=(Button) v.findViewById(R.id.bRequest);
        pBar=  (ProgressBar) v.findViewById(R.id.marker_progress_signUpRequest);
        tMessage=(TextView) v.findViewById(R.id.tMessage);

        bProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back stack was cleared before this page was shown, so back here leaves the
                // activity.
                activity.onBackPressed();
            }
        });

        // Runs on every view creation, so a recreated view posts the status again.
        updateTransactionStatus();

        return v;
    }

    /**
     * All three keys are required; any missing one throws and takes the catch path.
     */
    private void processResponseData() {
        try {
            JSONObject jRespone=new JSONObject(response_string);
            String sResponseText, sResponseCode, sResponseData;
            sResponseText=jRespone.getString("ResponseText").trim();
            sResponseCode=jRespone.getString("ResponseCode").trim();
            sResponseData=jRespone.getString("ResponseData").trim();


            if(sResponseCode.equals("1"))
            {
             smsSentDone();
            }
            else {
                pBar.setVisibility(View.GONE);
                tMessage.setText(sResponseText);
                bProceed.setEnabled(true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ResponseFinal=",e.toString());
            pBar.setVisibility(View.GONE);
            tMessage.setText("Could not read the server response. Please try again later.");
            bProceed.setEnabled(true);
        }
    }
    private void updateTransactionStatus()
    {
        String url = PublicVariableLink.urlLinkRecharge+"groupSMSRequestStatusUpdate.jsp";

        updateRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {

                            response_string = response;
                            processResponseData();
                            Log.d("ResponseFinal",response);

                        } else {
                            Log.e("ServiceHandler",
                                    "Couldn't get any data from the url");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pBar.setVisibility(View.GONE);
                        tMessage.setText("Could not update the request status. Please check your connection and try again.");
                        bProceed.setEnabled(true);
                    }
                }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("key", PublicVariableLink.privateKey);
                // These are read from the activity when Volley builds the body, so they reflect
                // the activity fields at send time.
                params.put("memberId", activity.sMemberId);
                params.put("password", activity.sPassword);
                params.put("transId", activity.requestId);
                params.put("transStatus", "1");
                params.put("transRefNo", activity.sTrxRefernce);
                params.put("transRefDesc", activity.trxDetailsJson);
                return params;
            }
        };
        // contxt is set in onAttach, which runs before onCreateView.
        SingletonVolley.getInstance(contxt).addToRequestQueue(updateRequest);
    }


    private void smsSentDone()
    {
        pBar.setVisibility(View.GONE);
        tMessage.setText("Your messages has been sent successfully");
        bProceed.setEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        contxt=context;
        super.onAttach(context);
    }

}
