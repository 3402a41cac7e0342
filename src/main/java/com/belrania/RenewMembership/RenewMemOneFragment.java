/*
 * Shows the first renewal step: a spinner of renewal types and the amount due, loaded by two
 * chained POST requests before the user may proceed. The renewal-type response is parsed into four
 * parallel lists whose index 0 is a placeholder, so a spinner position indexes every list
 * directly. Parsing then triggers the annual-fee request, whose handler picks the fee for the
 * activity's member type and unlocks the controls. Raw response bodies are cached in fields, so a
 * recreated view reparses them instead of refetching. On proceed, the chosen type, its ids and the
 * computed amount are written onto the host RenewMemActivity before it is asked to create the
 * payment.
 */
package com.belrania.RenewMembership;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenewMemOneFragment extends Fragment {

    Spinner sRenewalType;
    ProgressBar pBar;
    Context contxt;
    Button bProceed;
    TextView tvAmount;
    RenewMemActivity activity;
    /**
     * Parallel lists filled by processRenewalInfoData: entry i of each list describes the same
     * renewal type, and index 0 holds the placeholder text or "-1".
     */
    List<String> listRenewalType, listRenewalId ,listRenewalYearId , listRenewalYearName;
    /**
     * Raw bodies of the renewal-type and fee responses; a non-null value means that request
     * already succeeded once, so onCreateView reparses it instead of calling the server again.
     */
    String renewal_String , annual_string, year_String;
    StringRequest renewalTypeRequest , annualFeeRequest ,yearRequest;
    public RenewMemOneFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_renew_mem_one, container, false);

        activity=(RenewMemActivity)getActivity();
        sRenewalType= rootView.findViewById(R.id.etRenewalType);
        tvAmount=(TextView) rootView.findViewById(R.id.tvAmount);
        bProceed=(Button)rootView.findViewById(R.id.bRequest);
        pBar=(ProgressBar)rootView.findViewById(R.id.marker_progress_signUpRequest);

        // Until the renewal types arrive, the spinner holds only this placeholder and stays
        // disabled; cancelLoadingMode enables it once the fee is also known.
        final String[] stringArray = {"Select Renewal Type"};

        // contxt is already set here because onAttach runs before onCreateView.
        ArrayAdapter<String> approval_adapter = new ArrayAdapter<String>
                (contxt, android.R.layout.simple_spinner_dropdown_item, stringArray);
        sRenewalType.setAdapter(approval_adapter);
        sRenewalType.setEnabled(false);

        bProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position 0 is the placeholder, so the user must pick a real type first.
                if (sRenewalType.getSelectedItemPosition() == 0) {
                    utils.showSnackBar(contxt, activity, "Please Select Renewal Type", enums.MessageType.Negative);
                }
                else {
                    // Clicks do nothing while the activity's paymentCreating flag is set;
                    // cancelLoadingMode clears that flag.
                    if (!activity.paymentCreating){
                        activity.sRenewalType=(String) sRenewalType.getSelectedItem();
                        // indexOf maps the selected label back to its position, and that same
                        // position picks the matching ids from the parallel lists; with duplicate
                        // labels the first match wins.
                        activity.sRenewalTypeId=listRenewalId.get(listRenewalType.indexOf(activity.sRenewalType));
                        activity.sFeeYearId=listRenewalYearId.get(listRenewalType.indexOf(activity.sRenewalType));

                        // The renewal type id acts as a multiplier of the annual fee: fee "500"
                        // with id "3" gives 1500.0, stored as the string "1500.0". Both parses
                        // throw NumberFormatException on non-numeric text.
                        int factor=Integer.parseInt(activity.sRenewalTypeId);
                        float amount=Float.parseFloat(activity.annualFee)* factor;
                        activity.sAmount=Float.toString(amount);
                        activity.createPaymnetAndProceed();
                    }
                }
            }
        });

        sRenewalType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Computes the same product as the proceed handler, formatted to two decimals: fee
                // "500" with id "2" shows 1000.00, and the placeholder clears the text. annualFee
                // is set before the spinner is enabled, because cancelLoadingMode runs only after
                // the fee is stored.
                if (position>0){
                    int counter=Integer.parseInt(listRenewalId.get(position));
                    float amount=Float.parseFloat(activity.annualFee)*counter;
                    tvAmount.setText(String.format("%.2f",amount));
                }else {
                    tvAmount.setText("");
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }

        });

        // When offline, the spinner keeps its placeholder and stays disabled, the progress bar is
        // hidden, and loading is not attempted again until the view is recreated.
        final ConnectionDetector detector=new ConnectionDetector(contxt);

        if(detector.isConnectingToInternet()){
            if (renewal_String==null){
                loadRenewalTypeInfo();
            }else {
                processRenewalInfoData();
            }

        }else {
            pBar.setVisibility(View.INVISIBLE);
            utils.showSnackBar(contxt, activity, "Please Connect to Internet", enums.MessageType.Negative);
        }

        return rootView;
    }

    /**
     * Ends the loading state once both responses have been parsed: it enables the spinner and
     * button, hides progress and clears paymentCreating so proceed clicks are accepted.
     */
    private void cancelLoadingMode(){
        sRenewalType.setEnabled(true);
        bProceed.setEnabled(true);
        pBar.setVisibility(View.GONE);
        activity.paymentCreating=false;
    }
    /**
     * Shared failure path for both loads; it leaves the spinner disabled, so the user cannot
     * proceed from this view.
     */
    private void showLoadError(){
        pBar.setVisibility(View.GONE);
        utils.showSnackBar(contxt, activity, "Unable to load renewal information", enums.MessageType.Negative);
    }
    /**
     * Parses the cached body {ResponseCode, ResponseData}, where ResponseData is itself JSON array
     * text. Only code "1" with every entry readable rebuilds the lists and the spinner and moves
     * on to the fee; any other code or a JSONException falls through to showLoadError.
     */
    private void processRenewalInfoData(){

        try {
            JSONObject ResponseObject = new JSONObject(renewal_String);
            String Response_Code = ResponseObject.getString("ResponseCode").trim();

            String Response_Data = ResponseObject.getString("ResponseData").trim();

            if (Response_Code.equals("1")){
                JSONArray dataArray=new JSONArray(Response_Data);

                // Fresh lists replace any earlier ones, so reparsing does not append duplicates.
                listRenewalType = new ArrayList<>();
                listRenewalId = new ArrayList<>();
                listRenewalYearId = new ArrayList<>();
                listRenewalYearName = new ArrayList<>();

                // Placeholder entries keep the list indices aligned with the spinner positions.
                listRenewalType.add("Select Renewal Type");
                listRenewalId.add("-1");
                listRenewalYearId.add("-1");
                listRenewalYearName.add("-1");

                for(int i = 0 ; i < dataArray.length();i ++){

                    JSONObject individualObject = dataArray.getJSONObject(i);
                    String name = individualObject.getString("RenewalTypeName");
                    String id = individualObject.getString("RenewalTypeId");
                    String yearId = individualObject.getString("RenewalFeeYearId");
                    String yearName = individualObject.getString("RenewalFeeYearName");

                    listRenewalType.add(name);
                    listRenewalId.add(id);
                    listRenewalYearId.add(yearId);
                    listRenewalYearName.add(yearName);

                }

                String[] listChatType = new String[listRenewalType.size()];
                listRenewalType.toArray(listChatType);

                ArrayAdapter<String> chatType_adapter = new ArrayAdapter<String> (contxt,
                        android.R.layout.simple_spinner_dropdown_item, listChatType);
                sRenewalType.setAdapter(chatType_adapter);

                // The fee is loaded only after the renewal types parse, so the two requests run
                // one after the other.
                if (annual_string==null){
                    loadAnnualFeeInfo();
                }else {
                    processAnnualInfoData();
                }
                // Returning here skips the error call at the end, which catches every non-success
                // path.
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
        }
        showLoadError();
    }

    /**
     * Scans the fee list for the first entry whose MemberTypeId equals the activity's
     * sMemberTypeId, stores its AnnualSubscriptionFee and ends loading. No match, a code other
     * than "1" or a parse error shows the load error and leaves the controls locked.
     */
    private void processAnnualInfoData(){

        try {
            JSONObject ResponseObject = new JSONObject(annual_string);
            String Response_Code = ResponseObject.getString("ResponseCode").trim();

            String Response_Data = ResponseObject.getString("ResponseData").trim();

            if (Response_Code.equals("1")){
                JSONArray stateArray=new JSONArray(Response_Data);

                for(int i = 0 ; i < stateArray.length();i ++){
                    JSONObject individualObject = stateArray.getJSONObject(i);
                    String typeId = individualObject.getString("MemberTypeId");
                    // The name is read only for its side effect: getString throws if
                    // MemberTypeName is absent, which fails the load.
                    individualObject.getString("MemberTypeName");

                    if (typeId.equals(activity.sMemberTypeId)){
                        activity.annualFee=individualObject.getString("AnnualSubscriptionFee");

                        cancelLoadingMode();

                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
        }
        showLoadError();
    }

    /**
     * POSTs the member credentials to the renewal-type endpoint through the shared Volley queue. A
     * body is cached and parsed, a network error shows the load error, and a null body is only
     * logged.
     */
    private void loadRenewalTypeInfo(){

        String renewal_link= PublicVariableLink.urlLinkRecharge +"paymentRenewalTypeInfo.jsp";

        renewalTypeRequest = new StringRequest(Request.Method.POST, renewal_link,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            renewal_String=response;
                            processRenewalInfoData();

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
                        showLoadError();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError
            {
                // getParams runs when Volley sends the request, so it reads the activity's member
                // id and password at that moment.
                Map<String, String> params = new HashMap<>();
                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", activity.sMemberId);
                params.put("password", activity.sPassword);
                return params;
            }
        };
        SingletonVolley.getInstance(contxt).addToRequestQueue(renewalTypeRequest);

    }

    /**
     * Same pattern as loadRenewalTypeInfo, but for the annual-fee endpoint; it is called only from
     * processRenewalInfoData after the renewal types parse.
     */
    private void loadAnnualFeeInfo(){

        String year_link= PublicVariableLink.urlLinkRecharge +"paymentAnnualFeeInfo.jsp";

        annualFeeRequest = new StringRequest(Request.Method.POST, year_link,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            annual_string=response;
                            processAnnualInfoData();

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
                        showLoadError();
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
                return params;
            }
        };
        SingletonVolley.getInstance(contxt).addToRequestQueue(annualFeeRequest);

    }

    @Override
    public void onAttach(Context context) {
        // Keeps the context for the adapters, snack bars and the Volley singleton, all of which
        // are used from onCreateView onward.
        contxt=context;
        super.onAttach(context);
    }
}
