/*
 * Reports a completed life-membership payment to the server and shows the outcome. As soon as the
 * view is created, updateTransactionStatus posts the member credentials, transaction id, bank
 * reference and transaction details with a status of "1". The Volley listener stores the body in
 * response_string, and processResponseData then parses it. Success, server rejection, unreadable
 * JSON and network error each hide the progress bar, set the message text and enable the button,
 * which only returns to the previous screen.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeMemThreeFragment extends Fragment {


    /**
     * Set in onAttach, which runs before onCreateView, so it is ready when the request is queued
     * there.
     */
    Context contxt;
    Button bProceed;
    ProgressBar pBar;
    TextView tMessage;
    LifeMemActivity activity;
    PreferenceManager preferenceManager;
    StringRequest updateRequest;
    /**
     * Raw body of the status update, written by the response listener right before
     * processResponseData reads it.
     */
    String response_string;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_group_sms_five, container, false);

        // The host must be a LifeMemActivity; the request parameters are read from its public
        // fields.
        activity = (LifeMemActivity) getActivity();

        bProceed = rootView.findViewById(R.id.bRequest);
        pBar = rootView.findViewById(R.id.marker_progress_signUpRequest);
        tMessage = rootView.findViewById(R.id.tMessage);

        TextView tHeading = rootView.findViewById(R.id.heading);
        tHeading.setText("LIFE MEMBER");

        preferenceManager = new PreferenceManager(activity);

        // The request is sent from onCreateView, so each creation of the view posts the status
        // update again.
        updateTransactionStatus();

        bProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        return rootView;
    }

    /**
     * Expects a JSON object with string fields ResponseCode, ResponseText and ResponseData; a
     * missing field throws JSONException and lands in the catch block. Only code "1" counts as
     * success, and values are trimmed first, so " 1 " also passes.
     */
    private void processResponseData() {

        try {
            JSONObject response_object = new JSONObject(response_string);

            String sResponseCode = response_object.getString("ResponseCode").trim();
            String sResponseText = response_object.getString("ResponseText").trim();
            String sResponseData = response_object.getString("ResponseData").trim();

            if (sResponseCode.equals("1")) {
                renewDone();
            } else {

                // Any other code clears the life-member menu flag in preferences and shows the
                // server's ResponseText as the message.
                preferenceManager.setLifeMemberMenu(false);

                pBar.setVisibility(View.GONE);
                tMessage.setText(sResponseText);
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

    private void updateTransactionStatus() {

        String url = PublicVariableLink.urlLinkRecharge + "lifeMemberPaymentRequestStatusUpdate.jsp";

        updateRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    response_string = response;
                    processResponseData();
                    Log.d("ResponseFinal", response);

                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pBar.setVisibility(View.GONE);
                tMessage.setText("Could not update the life membership status. Please check your connection and try again.");
                bProceed.setEnabled(true);
            }
        }) {
            // Volley calls getParams when it builds the request body, so the activity fields are
            // read at send time rather than when the request is created; transStatus is always
            // sent as "1".
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> param = new HashMap<>();

                param.put("key", PublicVariableLink.privateKey);
                param.put("memberId", activity.sMemberId);
                param.put("password", activity.sPassword);
                param.put("transId", activity.trxId);
                param.put("transStatus", "1");
                param.put("transRefNo", activity.sTrxRefernce);
                param.put("transRefDesc", activity.trxDetailsJson);

                return param;
            }
        };

        // Queued through the shared Volley singleton using the context captured in onAttach.
        SingletonVolley.getInstance(contxt).addToRequestQueue(updateRequest);
    }



    /**
     * Success path: the same UI reset as the failure paths, but with a fixed confirmation message.
     */
    private void renewDone() {

        pBar.setVisibility(View.GONE);
        tMessage.setText("Congratulations! Your life membership is active.");
        bProceed.setEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        contxt = context;
        super.onAttach(context);
    }

}
