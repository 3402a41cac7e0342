/*
 * Shows the cost summary for a group SMS before payment. When the view is created, it posts the
 * member credentials, the message and the chosen group ids held by GroupSmsActivity to the server,
 * then parses the reply into the member count, SMS count, per-SMS cost and total cost. Parsed
 * values are written back to activity fields so later steps read them from there. The labels are
 * filled and the scroll view revealed only after a successful parse. The proceed button requires
 * the agreement checkbox and then starts payment through the activity, guarded by its
 * paymentCreating flag.
 */
package com.belrania.GroupSms;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSmsThreeFragment extends Fragment {
    /**
     * Saved in onAttach, which runs before onCreateView, so the snackbar calls and the Volley
     * queue lookup always have a context.
     */
    Context contxt;

    GroupSmsActivity activity;
    StringRequest stringRequest;
    TextView tvSmsCount, tvCostPerSms, tvTotalCost, tvSelectedGroup, tvContactNumber;
    TextView tvMessage;
    Button bProceed;
    ScrollView mainView;
    CheckBox cbAgreement;
    /**
     * Raw reply body kept by the listener so processMessageData can parse it without arguments.
     */
    String totalMessageString;
    ProgressBar pBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_sms_three, container, false);
        activity = (GroupSmsActivity) getActivity();

        tvSelectedGroup = (TextView) view.findViewById(R.id.sSelectedGroup);
        tvContactNumber = (TextView) view.findViewById(R.id.sContactNumber);
        tvMessage = (TextView) view.findViewById(R.id.sMessage);
        tvSmsCount = (TextView) view.findViewById(R.id.sSmsCount);
        tvCostPerSms = (TextView) view.findViewById(R.id.sCostPerSms);
        tvTotalCost = (TextView) view.findViewById(R.id.sTotalCost);
        bProceed = (Button) view.findViewById(R.id.bRequest);
        cbAgreement = (CheckBox) view.findViewById(R.id.agreement);
        mainView = (ScrollView) view.findViewById(R.id.main_view);
        pBar = (ProgressBar) view.findViewById(R.id.marker_progress_signUpRequest);

        // Kept hidden until processMessageData succeeds, so the user cannot agree to a send whose
        // price has not been shown.
        mainView.setVisibility(View.INVISIBLE);
        bProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cbAgreement.isChecked() == false){
                    utils.showSnackBar(contxt, activity, "Agree to our Terms and Condition!", enums.MessageType.Negative);
                }
                else{
                    // paymentCreating is true while a payment request is in flight, so repeated
                    // taps in that window create only one request.
                    if(activity.paymentCreating == false){
                        activity.createPaymnetAndProceed();
                    }
                }
            }
        });

        // Reset every time the view is built, so returning to this step after an abandoned or
        // failed attempt lets proceed work again.
        activity.paymentCreating = false;

        // The request is queued only after every view is bound, because both callbacks write to
        // these views.
        loadMessageShowData();
        return view;
    }

    /**
     * Expects ResponseCode "1" and ResponseData holding a JSON array as a string, whose first
     * object carries the summary fields. Any other code shows the server's ResponseText. A missing
     * key or malformed JSON goes to the catch with a generic message. In both failure cases the
     * main view stays hidden.
     */
    private void processMessageData() {
        String memberType, divisionShort, centerShort, subCenterShort, universityShort;
        String sContact, sMessage, sMessageCount, sCostPerSms, sTotalCost, centerString;

        try {
            JSONObject jReobj = new JSONObject(totalMessageString);
            String responseCode = jReobj.getString("ResponseCode").trim();
            String responseData = jReobj.getString("ResponseData").trim();

            if (responseCode.equals("1")) {
                // ResponseData arrives as a string, so it is parsed a second time into an array.
                JSONArray userInfoJSON = new JSONArray(responseData);
                JSONObject j = userInfoJSON.getJSONObject(0);
                sMessageCount = j.getString("MessageBodyCount");
                sContact = j.getString("TotalMember");
                sCostPerSms = j.getString("PerSMSCost");
                sTotalCost = j.getString("TotalCost");
                sMessage = j.getString("MessageBody");

                memberType = activity.sMemberType;
                divisionShort = activity.sDivisionShort;
                centerShort = activity.sCenter;
                subCenterShort = activity.sSubCenter;
                universityShort = activity.sUniversityShort;
                // Server figures overwrite the activity's values; sBodyCount may differ from the
                // local estimate made in the message step.
                activity.sSmsCount = sContact;
                activity.sBodyCount = sMessageCount;
                activity.sCostPerSms = sCostPerSms;
                activity.sTotalCost = sTotalCost;
                activity.sMessage = sMessage;

                // The response must contain these objects
                j.getJSONObject("MemberType");
                j.getJSONObject("Division");
                j.getJSONObject("Center");
                j.getJSONObject("SubCenter");
                j.getJSONObject("University");

                //Going for formatting data
                StringBuilder centerBuild = new StringBuilder(memberType);
                // Each non-empty part is followed by ", " and empty parts add nothing. For
                // example, memberType "A", division "", center "C" and the rest empty build "A, C,
                // ", which the trim below turns into "A, C".
                if(!memberType.isEmpty()){
                    centerBuild .append(", ");
                }

                centerBuild.append(divisionShort);
                if(!divisionShort.isEmpty()){
                    centerBuild .append(", ");
                }

                centerBuild.append(centerShort);
                if(!centerShort.isEmpty()){
                    centerBuild .append(", ");
                }

                centerBuild.append(subCenterShort);
                if(!subCenterShort.isEmpty()){
                    centerBuild .append(", ");
                }

                centerBuild.append(universityShort);
                if(!universityShort.isEmpty()){
                    centerBuild .append(", ");
                }

                centerString = centerBuild.toString();
                // Drops the trailing ", " left by the last non-empty part; a single one-letter
                // part "A, " (length 3) becomes "A". An all-empty result "" is left for the check
                // below.
                if(centerString.length() > 2){
                    centerString = centerString.substring(0, centerString.length() - 2);
                }
                //No group selected means all groups
                if(centerString.isEmpty()){
                    centerString = "All";
                }

                tvSelectedGroup.setText(centerString);
                tvContactNumber.setText(sContact+" Phone Numbers");
                tvSmsCount.setText(sMessageCount+" SMS");
                tvCostPerSms.setText(sCostPerSms+" BDT (per sms)");
                tvTotalCost.setText(sTotalCost);
                tvMessage.setText(sMessage);

                // The progress bar is removed and the summary revealed only on this success path.
                pBar.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
            } else {
                // The server's own failure text is shown; the summary stays hidden.
                utils.showSnackBar(contxt, activity, jReobj.getString("ResponseText").trim(), enums.MessageType.Negative);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
            utils.showSnackBar(contxt, activity, "Could not read the server response!", enums.MessageType.Negative);
        }
    }

    /**
     * Posts to groupSMSTotalMemberInfo.jsp through the shared Volley queue. Volley delivers the
     * reply or error to these listeners on the main thread, where they update the views directly.
     */
    private void loadMessageShowData() {
        String url = PublicVariableLink.urlLinkRecharge + "groupSMSTotalMemberInfo.jsp";

        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() { //listener states what to do with the response data
            @Override
            public void onResponse(String response) {
                // A null body is only logged, leaving the progress bar visible and the summary
                // hidden.
                if (response != null) {
                    pBar.setVisibility(View.GONE);
                    totalMessageString = response;
                    processMessageData();
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a null error message into the text "null", so the log call
                // always receives a string.
                Log.e("ServiceHandler", String.valueOf(error.getMessage()));
                pBar.setVisibility(View.GONE);
                utils.showSnackBar(contxt, activity, "Could not reach the server! Please try again.", enums.MessageType.Negative);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("memberId", activity.sMemberId);
                params.put("password", activity.sPassword);
                params.put("mId", "46333");
                params.put("key", PublicVariableLink.privateKey);
                // The message and its part count come from the message step via the activity.
                params.put("messageBody", activity.sMessage);
                params.put("messageBodyCount", activity.sBodyCount);
                params.put("mTypeId", activity.sMemberTypeId);
                params.put("mDivisionId", activity.sDivisionId);
                params.put("mCenterId", activity.sCenterId);
                params.put("mSubCenterId", activity.sSubCenterId);
                params.put("mUniversityId", activity.sUniversityId);
                return params;
            }
        };
        SingletonVolley.getInstance(contxt).addToRequestQueue(stringRequest);
    }

    @Override
    public void onAttach(Context contxt){
        // Stored before the base call; every later lookup of the context in this fragment uses
        // this field.
        this.contxt = contxt;
        super.onAttach(contxt);
    }
}
