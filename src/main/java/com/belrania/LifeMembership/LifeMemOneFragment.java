/*
 * First step of the life-membership payment. It fetches the member's fee breakdown and shows the
 * total, age-based, due and advance amounts. It stores the fee year id and total on
 * LifeMemActivity for the payment request. The raw reply is cached in a field, so a view rebuilt
 * from the back stack parses the cached text again instead of refetching. Proceed asks the
 * activity to create the payment unless one is already in progress.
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
import com.belrania.Utility.enums;
import com.belrania.Utility.utils;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeMemOneFragment extends Fragment {
    Context contxt;

    LifeMemActivity activity;
    /**
     * Only renewalTypeRequest is assigned in this class.
     */
    StringRequest renewalTypeRequest, annualFeeRequest, yearRequest;

    Button bProceed;
    ProgressBar pBar;
    TextView tvLifeAmount, tvDueAmount, tvAdvanceAmount, tvAmount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_life_mem_one, container, false);
        activity = (LifeMemActivity) getActivity();
        TextView typeText = (TextView) view.findViewById(R.id.renewalTypeText);
        typeText.setText("Life Membership Payment");
        tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        tvLifeAmount = (TextView) view.findViewById(R.id.tvLifeAmount);
        tvDueAmount = (TextView) view.findViewById(R.id.tvDueAmount);
        tvAdvanceAmount = (TextView) view.findViewById(R.id.tvAdvanceAmount);
        bProceed = (Button) view.findViewById(R.id.bRequest);
        pBar = (ProgressBar) view.findViewById(R.id.marker_progress_signUpRequest);

        bProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity.paymentCreating == false){
                    activity.createPaymnetAndProceed();
                    Log.d("buttonHit", activity.sAmount);
                }
            }
        });

        // When offline, no request is sent; the progress bar is hidden and a snackbar is shown
        // instead.
        if (new ConnectionDetector(contxt).isConnectingToInternet()) {
            // renewal_String outlives the view while the fragment instance is kept on the back
            // stack, so returning here reuses the first reply.
            if(renewal_String == null){
                loadRenewalTypeInfo();
            }
            else{
                processRenewalInfoData();
            }
        } else {
            pBar.setVisibility(View.INVISIBLE);
            utils.showSnackBar(contxt, activity, "Please Connect to Internet", enums.MessageType.Negative);
        }

        return view;
    }

    /**
     * Clearing paymentCreating lets a user who comes back to this step request a payment again. It
     * is called only after the fee data parses successfully.
     */
    private void cancelLoadingMode(){
        bProceed.setEnabled(true);
        pBar.setVisibility(View.GONE);
        activity.paymentCreating = false;
    }

    String renewal_String;
    /**
     * Success returns early. A non-"1" code or any JSON error falls through to hide the progress
     * bar and report failure, leaving the amounts blank.
     */
    private void processRenewalInfoData() {
        try {
            JSONObject jReobj = new JSONObject(renewal_String);
            String responseCode = jReobj.getString("ResponseCode").trim();
            String responseData = jReobj.getString("ResponseData").trim();

            if (responseCode.equals("1")) {
                JSONArray userInfoJSON = new JSONArray(responseData);
                JSONObject j = userInfoJSON.getJSONObject(0);
                String feeYearId = j.getString("FeeYearId");
                // ".00" is appended as text, so "5000" becomes "5000.00"; the same string is shown
                // and later sent as totalFeeAmount.
                String totalAmount = j.getString("TotalAmount")+".00";
                String lifeAmount = j.getString("AgeFee");
                String totalDueAmount = j.getString("TotalDue");
                String totalAdvanceAmount = j.getString("TotalAdvance");

                tvAmount.setText(totalAmount);
                tvLifeAmount.setText(lifeAmount);
                tvAdvanceAmount.setText(totalAdvanceAmount);
                tvDueAmount.setText(totalDueAmount);

                // These two fields become paymentFeeYear and totalFeeAmount in the activity's
                // payment request.
                activity.sFeeYearId = feeYearId;
                activity.sAmount = totalAmount;
                cancelLoadingMode();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
        }
        pBar.setVisibility(View.INVISIBLE);
        utils.showSnackBar(contxt, activity, "Could not load fee information", enums.MessageType.Negative);
    }

    List<String> listRenewalType, listRenewalId;

    /**
     * Posts the key and the stored credentials to lifeMemberFeeInfo.jsp; the reply is cached
     * before parsing.
     */
    private void loadRenewalTypeInfo() {
        String url = PublicVariableLink.urlLinkRecharge + "lifeMemberFeeInfo.jsp";

        renewalTypeRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() { //listener states what to do with the response data
            @Override
            public void onResponse(String response) {
                // A null body is only logged; the progress bar stays and no fee values are set.
                if (response != null) {
                    renewal_String = response;
                    processRenewalInfoData();
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        }, new Response.ErrorListener() {
            // Errors hide the progress bar and are reported to the user.
            @Override
            public void onErrorResponse(VolleyError error) {
                pBar.setVisibility(View.INVISIBLE);
                utils.showSnackBar(contxt, activity, "Could not load fee information", enums.MessageType.Negative);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", activity.sMemberId);
                params.put("password", activity.sPassword);
                return params;
            }
        };
        SingletonVolley.getInstance(contxt).addToRequestQueue(renewalTypeRequest);
    }


    @Override
    public void onAttach(Context contxt) {
        // Stored before the base call so the connectivity check and the Volley queue in
        // onCreateView have a context.
        this.contxt = contxt;
        super.onAttach(contxt);
    }
}
