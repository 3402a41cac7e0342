/*
 * Shows the first upgrade step: a spinner of membership types the member can move to, a button to
 * choose a supporting document, and a Proceed button. On creation it posts the shared key to
 * getMemberTypeInfo.jsp with Volley, caches the raw response in sMemberTypeList, and parses it
 * into the spinner. When the view is rebuilt from the back stack, the cached text is parsed again
 * instead of being fetched anew. Proceed checks that a type is selected and that a document path
 * is stored on the activity. It then writes the chosen type and a fixed amount into the activity
 * and pushes the payment step.
 */
package com.belrania.UpgradeMembership;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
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
import com.belrania.adapter.UpgradeListAdapter;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;
import com.belrania.model.UpgradeInfoObj;
import com.belrania.my_blood_request.MyBloodRequestAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeMemOneFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView, so the adapters and requests built there
     * get a non-null context.
     */
    Context contxt;
    List<String> listMemberType;
    List<String> listMemberId;

    boolean ad;

    private MyBloodRequestAdapter mUserAdapter;

    //UI
    Spinner sUpgradeType;
    TextView tvAmount;
    Button bProceed,bChoose;

    UpgradeMemActivity activity;
    private ListView mListView;
    private ProgressBar loadingIndicator;
    private TextView emptyView;

    boolean filterLoadFinished;
    public static int currentPage = 1, totalPage;
    private static boolean constructFlag;

    ListView listView;
    List<UpgradeInfoObj> upgradeList;
    UpgradeListAdapter uAdapter;
    TextView tvEmptyView;
    /**
     * Raw JSON text of the member-type response. It lives on the fragment instance, so it survives
     * the view being destroyed while the fragment sits on the back stack.
     */
    String sMemberTypeList;
    JSONArray jSongArray = null;

    private List<UpgradeInfoObj> userList;
    StringRequest stringRequest;


    public UpgradeMemOneFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_upgrade_mem_one, container, false);

        activity = (UpgradeMemActivity) getActivity();

        sUpgradeType = (Spinner)rootView.findViewById(R.id.etRenewalType);

        tvAmount = (TextView)rootView.findViewById(R.id.tvAmount);
        bProceed =  (Button)rootView.findViewById(R.id.bRequest);
        bChoose =  (Button)rootView.findViewById(R.id.bChoose);

        listView = (ListView) rootView.findViewById(R.id.list);
        loadingIndicator = (ProgressBar) rootView.findViewById(R.id.loading_indicator);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);

        // Until the list arrives, the spinner holds only this placeholder and stays disabled, so
        // no type can be chosen offline or before loading.
        String[] spinnerArray = new String[] {"Select Membership Type"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(contxt, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
        sUpgradeType.setAdapter(adapter);
        sUpgradeType.setEnabled(false);

        // upgradeList starts empty, and setEmptyView makes the list show emptyView while the
        // adapter has no rows.
        upgradeList = new ArrayList<UpgradeInfoObj>();
        uAdapter = new UpgradeListAdapter(contxt,R.layout.upgrade_list_item,upgradeList);
        listView.setEmptyView(emptyView);
        listView.setAdapter(uAdapter);


        uAdapter.notifyDataSetChanged();

        bChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.checkPermission();
            }
        });

        bProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is always the placeholder, so it means no type is chosen. The
                // document check relies on the path stored by the activity's onActivityResult.
                if(sUpgradeType.getSelectedItemPosition() == 0) utils.showSnackBar(contxt, activity, "Please Select Membership Type", enums.MessageType.Negative);
                else if(activity.sDocumnetLink == null || activity.sDocumnetLink.isEmpty()) utils.showSnackBar(contxt, activity, "Please Upload Required Document", enums.MessageType.Negative);
                else {
                    activity.sUpgradeType = (String) sUpgradeType.getSelectedItem();
                    // The amount is fixed here rather than taken from the selected type;
                    // startPayment parses this string as the charge.
                    activity.sAmount = "20.00";
                    // Pushed under the name "One" so that Back from the payment step returns here.
                    activity.replaceFragment(new UpgradeMemTwoFragment(), "One");
                }
            }
        });

        ConnectionDetector cd = new ConnectionDetector(contxt);
        if (cd.isConnectingToInternet()) {
            // A null cache means this is the first load; a cached response is reparsed
            // synchronously. Offline, neither runs, and the spinner stays disabled with the
            // placeholder.
            if(sMemberTypeList == null) loadMemberTypeInfo();
            else processMemberTypeData();
        }else {
            utils.showSnackBar(contxt, activity, "Please Connect to Internet", enums.MessageType.Negative);
        }
        return rootView;
    }

    private void processMemberTypeData(){
        try {
            JSONObject jObj = new JSONObject(sMemberTypeList);
            // ResponseCode "1" marks success; any other code leaves the spinner as it was, with no
            // message.
            String responseText = jObj.getString("ResponseCode").trim();
            String responseData = jObj.getString("ResponseData").trim();

            if (responseText.equals("1")) {
                // ResponseData is read as a string and parsed again as a JSON array of objects
                // carrying MemberTypeName and MemberTypeId.
                JSONArray jArray = new JSONArray(responseData);

                listMemberType = new ArrayList<>();
                listMemberId = new ArrayList<>();

                // Index 0 in both lists is a placeholder, so spinner positions line up with
                // listMemberId entries; the -1 id is never offered as an upgrade.
                listMemberType.add("Select Member Type");
                listMemberId.add("-1");

                int currentMemberTypeId = Integer.parseInt(activity.sMemberTypeId);

                for(int i=0;i<jArray.length();i++){
                    JSONObject jData = jArray.getJSONObject(i);
                    String sMemberTypeName = jData.getString("MemberTypeName");
                    String sMemberTypeId = jData.getString("MemberTypeId");

                    // Only types with a smaller numeric id than the member's current one are
                    // offered. For example, with current id 3 and server ids 1 to 4, the spinner
                    // shows the placeholder, then types 1 and 2.
                    if(Integer.parseInt(sMemberTypeId) < currentMemberTypeId){
                        listMemberType.add(sMemberTypeName);
                        listMemberId.add(sMemberTypeId);
                    }
                }

                String[] spinnerArray = new String[listMemberType.size()];
                listMemberType.toArray(spinnerArray);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(contxt, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
                sUpgradeType.setAdapter(adapter);
                // The spinner is enabled only after a successful parse, so it stays locked on the
                // placeholder when loading fails.
                sUpgradeType.setEnabled(true);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
            utils.showSnackBar(contxt, activity, "Could not load membership types", enums.MessageType.Negative);
        }
    }

    private void loadMemberTypeInfo() {
        String url = PublicVariableLink.urlLinkRecharge+"getMemberTypeInfo.jsp";

        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // response
                if (response != null) {
                    // The response is cached before parsing, so a later view rebuild skips the
                    // network even if this parse fails.
                    sMemberTypeList = response;
                    processMemberTypeData();
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        utils.showSnackBar(contxt, activity, "Could not load membership types", enums.MessageType.Negative);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The only POST parameter is the shared key from PublicVariableLink.
                Map<String, String> map = new HashMap<>();
                // the POST parameters:
                map.put("key", PublicVariableLink.privateKey);
                return map;
            }
        };

        // Queued on the app-wide queue from SingletonVolley; the reply arrives later through the
        // listeners above.
        SingletonVolley.getInstance(contxt).addToRequestQueue(stringRequest);
    }



    @Override public void onAttach(Context context) {
        // Stored before super.onAttach so the field is set for every later lifecycle call.
        contxt = context;
        super.onAttach(context);
    }



}
