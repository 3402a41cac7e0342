/*
 * Final renewal step: as soon as its view is created, it POSTs the transaction status update and
 * reports the outcome in a message. The request carries the member credentials plus the
 * transaction id, reference and details JSON held by the host RenewMemActivity, with transStatus
 * fixed at "1". Success, server rejection, an unreadable response and a network failure each hide
 * the progress bar, set tMessage and enable the button, which leaves through the activity's back
 * handling.
 */
package com.belrania.RenewMembership;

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

public class RenewMemThreeFragment extends Fragment {

    TextView tMessage;
    ProgressBar pBar;
    Context contxt;
    Button bProceed;
    RenewMemActivity activity;
    /**
     * Raw body of the status update response, read by processResponseData.
     */
    String response_string;
    StringRequest updateRequest;

    public RenewMemThreeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_group_sms_five, container, false);

        activity=(RenewMemActivity)getActivity();

        bProceed=(Button)rootView.findViewById(R.id.bRequest);
        pBar=(ProgressBar)rootView.findViewById(R.id.marker_progress_signUpRequest);
        tMessage=(TextView)rootView.findViewById(R.id.tMessage);

        TextView heading=(TextView)rootView.findViewById(R.id.heading);
        heading.setText("RENEWING");


        // Runs on every view creation, so recreating the view sends the update again; the click
        // listener below is attached whatever the request's result.
        updateTransactionStatus();
        bProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen through the activity's back handling, whatever outcome is
                // shown.
                activity.onBackPressed();
            }
        });


        return rootView;
    }


    /**
     * Expects {ResponseCode, ResponseText, ResponseData}: code "1" means renewed, and any other
     * code shows the server's ResponseText. All three keys must exist, because getString throws
     * and a missing key lands in the catch.
     */
    private void processResponseData(){

        try {
            JSONObject ResponseObject = new JSONObject(response_string);
            String Response_Code = ResponseObject.getString("ResponseCode").trim();
            String Response_Text = ResponseObject.getString("ResponseText").trim();
            ResponseObject.getString("ResponseData").trim();

            if (Response_Code.equals("1")){
                renewDone();

            }else {
                pBar.setVisibility(View.GONE);
                tMessage.setText(Response_Text);
                bProceed.setEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
            pBar.setVisibility(View.GONE);
            tMessage.setText("Could not read the server response. Please try again later.");
            bProceed.setEnabled(true);
        }
    }

    /**
     * POSTs the finished transaction to the status-update endpoint through the shared Volley
     * queue; a null body is only logged.
     */
    private void updateTransactionStatus(){

        String update_Link= PublicVariableLink.urlLinkRecharge +"paymentTransationStatusUpdate.jsp";

        updateRequest = new StringRequest(Request.Method.POST, update_Link ,
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {

                    if (response != null) {
                        response_string=response;
                        processResponseData();
                        Log.d("ResponseFinal",response);

                    }
                    else{
                        Log.e("ServiceHandler", "Couldn't get any data from the url");
                    }

                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("ResponseFinal", String.valueOf(error));
                    pBar.setVisibility(View.GONE);
                    tMessage.setText("Could not update the renewal status. Please check your connection and try again.");
                    bProceed.setEnabled(true);
                }
            }
        ) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", activity.sMemberId);
                params.put("password", activity.sPassword);
                params.put("transId", activity.trxId);
                // The status sent from this screen is always "1"; the reference and details are
                // whatever the activity holds when the request is sent.
                params.put("transStatus", "1");
                params.put("transRefNo", activity.sTrxRefernce);
                params.put("transRefDesc", activity.trxDetailsJson);
                return params;
            }
        };
        SingletonVolley.getInstance(contxt).addToRequestQueue(updateRequest);
    }

    /**
     * Success display; like the failure paths, it hides progress and enables the button.
     */
    private void renewDone(){
        pBar.setVisibility(View.GONE);
        tMessage.setText("Your membership has been renewed successfully");
        bProceed.setEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        // Stored before the view is created, because the Volley singleton is obtained with this
        // context.
        contxt=context;
        super.onAttach(context);
    }
}
