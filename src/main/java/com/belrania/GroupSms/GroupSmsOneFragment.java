/*
 * Builds the first step of a group SMS form: five spinners for member type, division, center,
 * sub-center and university, each filled from a JSON reply posted to a server endpoint. When the
 * device is online, member types load first, and each successful parse starts the next list, so
 * data flows from member type to division to center to university. Sub-centers load only after a
 * center is picked. Each raw reply is kept in a string field, so a recreated view reparses it
 * instead of posting again. Proceed copies the chosen ids and names into the host GroupSmsActivity
 * and swaps in GroupSmsTwoFragment.
 */
package com.belrania.GroupSms;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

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

/**
 * Must be hosted by GroupSmsActivity, because onCreateView casts getActivity() to that type and
 * Proceed writes its results into that activity's fields.
 */
public class GroupSmsOneFragment extends Fragment{

    private int someStateValue=0;
    private final String SOME_VALUE_KEY ="someValueToSave";

    Button bProceed;
    /**
     * Of these, only sCenter and sCenterId are assigned here, by the center listener; sCenterId is
     * also the parent id that loadSubCenterInfo posts and later compares against to drop late
     * replies.
     */
    String sMemberType, sMemberTypeId, sDivision, sDivisionId, sCenter, sCenterId, sSubCenter, sSubCenterId, sUniversity, sUniversityId;
    /**
     * Raw server replies kept across view recreation; null means that list has not been fetched
     * yet, which is how onCreateView and each process method choose between posting a request and
     * reparsing the cached text.
     */
    String sMemberTypeList, sDivisionList, sCenterList, sSubCenterList, sUniversityList;

    /**
     * Set in onAttach, which runs before onCreateView, so it is available for the adapters, the
     * connection check, the Volley queue and the snackbars.
     */
    Context contxt;

    Spinner spMemberType, spDivision, spCenter, spSubCenter, spUniversity;

    String Division_String, Center_String;

    GroupSmsActivity activity;

    JSONArray jSongArray = null;
    /**
     * Parallel lists: index i in a name list, its short-name list and its id list describe the
     * same entry, and i is also the spinner position, because every list starts with the same
     * placeholder at index 0.
     */
    List<String> listMemberType, listMemberId, listDivision, listDivisionShort, listDivisionId, listCenter, listCenterId, listSubCenter, listSubCenterId, listUniversity, listUniversityShort, listUniversityId;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(SOME_VALUE_KEY, someStateValue);
        super.onSaveInstanceState(outState);
    }

    public GroupSmsOneFragment() {

    }

    StringRequest stringRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_group_sms_one,
                container, false);

        // The cast throws ClassCastException under any other host activity; the reference is used
        // for snackbars and for handing results on in Proceed.
        activity = (GroupSmsActivity) getActivity();

        // Find the spinners and the proceed button
        spMemberType = (Spinner) rootView.findViewById(R.id.etMemberType);
        spDivision = (Spinner) rootView.findViewById(R.id.etDivision);
        spCenter = (Spinner) rootView.findViewById(R.id.etCenter);
        spSubCenter = (Spinner) rootView.findViewById(R.id.etSubCenter);
        spUniversity = (Spinner) rootView.findViewById(R.id.etUniversity);

        bProceed = (Button) rootView.findViewById(R.id.bRequest);

        // Each spinner starts with only its placeholder and stays disabled until its list has been
        // parsed, so the user cannot choose an entry before its id exists.
        String [] membertypelist = {"Select Member Type"};
        ArrayAdapter<String> adapterMemberType = new ArrayAdapter<String>(contxt, android.R.layout.simple_spinner_dropdown_item, membertypelist);
        spMemberType.setAdapter(adapterMemberType);
        spMemberType.setEnabled(false);

        String [] divisionlist = {"Select Division"};
        ArrayAdapter<String> adapterDivision = new ArrayAdapter<String>(contxt, android.R.layout.simple_spinner_dropdown_item, divisionlist);
        spDivision.setAdapter(adapterDivision);
        spDivision.setEnabled(false);

        String [] centerlist = {"Select Center"};
        ArrayAdapter<String> adapterCenter = new ArrayAdapter<String>(contxt, android.R.layout.simple_spinner_dropdown_item, centerlist);
        spCenter.setAdapter(adapterCenter);
        spCenter.setEnabled(false);

        String [] subcenterlist = {"Select Sub-Center"};
        ArrayAdapter<String> adapterSubCenter = new ArrayAdapter<String>(contxt, android.R.layout.simple_spinner_dropdown_item, subcenterlist);
        spSubCenter.setAdapter(adapterSubCenter);
        spSubCenter.setEnabled(false);

        String [] universitylist = {"Select University"};
        ArrayAdapter<String> adapterUniversity = new ArrayAdapter<String>(contxt, android.R.layout.simple_spinner_dropdown_item, universitylist);
        spUniversity.setAdapter(adapterUniversity);
        spUniversity.setEnabled(false);

        // Seeding the id lists with one empty id makes Proceed before any data arrives map spinner
        // position 0 to "", which the name fields then treat as no selection.
        listMemberId = new ArrayList<>();
        listMemberId.add("");

        listDivisionId = new ArrayList<>();
        listDivisionId.add("");

        listCenterId = new ArrayList<>();
        listCenterId.add("");

        // These two point at the same one-element list object as listCenterId; processCenterData
        // later assigns listCenterId a new list, leaving these two on the old [""] list until
        // processSubCenterData or processUniversityData assigns their own.
        listSubCenterId = listCenterId;

        listUniversityId = listCenterId;

        spCenter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder, which a spinner can report on layout or after a
                // new adapter is set, so it triggers no request; picking the placeholder also
                // leaves the sub-center spinner as it was.
                if(i>0) {
                    sCenter = listCenter.get(i);
                    sCenterId = listCenterId.get(i);

                    // The sub-center spinner is reset and disabled before the request so entries
                    // from the previously chosen center cannot be picked while the new reply is
                    // pending.
                    String[] subcenterlist = {"Select Sub-Center"};
                    ArrayAdapter<String> adapterSubCenter = new ArrayAdapter<String>(contxt, android.R.layout.simple_spinner_dropdown_item, subcenterlist);
                    spSubCenter.setAdapter(adapterSubCenter);
                    spSubCenter.setEnabled(false);

                    loadSubCenterInfo();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        bProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spinner positions index straight into the id lists; with member types [Select
                // Member Type, A, B] and ids ["", 3, 7], choosing B (position 2) gives "7".
                activity.sMemberTypeId = listMemberId.get(spMemberType.getSelectedItemPosition());

                activity.sDivisionId = listDivisionId.get(spDivision.getSelectedItemPosition());
                activity.sCenterId = listCenterId.get(spCenter.getSelectedItemPosition());
                activity.sSubCenterId = listSubCenterId.get(spSubCenter.getSelectedItemPosition());
                activity.sUniversityId = listUniversityId.get(spUniversity.getSelectedItemPosition());

                // An empty id means the placeholder is selected, so the name is blank; the check
                // also keeps listDivision, listDivisionShort, listUniversity and
                // listUniversityShort, which stay null until their data is parsed, from being
                // indexed. For example, division position 1 with id "12" gives the long name from
                // listDivision.get(1) and the short name from listDivisionShort.get(1).
                activity.sMemberType = activity.sMemberTypeId.isEmpty() ? "" : (String) spMemberType.getSelectedItem();
                activity.sDivision = activity.sDivisionId.isEmpty() ? "" : listDivision.get(spDivision.getSelectedItemPosition());
                activity.sDivisionShort = activity.sDivisionId.isEmpty() ? "" : listDivisionShort.get(spDivision.getSelectedItemPosition());
                activity.sCenter = activity.sCenterId.isEmpty() ? "" : (String) spCenter.getSelectedItem();
                activity.sSubCenter = activity.sSubCenterId.isEmpty() ? "" : (String) spSubCenter.getSelectedItem();
                activity.sUniversity = activity.sUniversityId.isEmpty() ? "" : listUniversity.get(spUniversity.getSelectedItemPosition());
                activity.sUniversityShort = activity.sUniversityId.isEmpty() ? "" : listUniversityShort.get(spUniversity.getSelectedItemPosition());

                ((GroupSmsActivity) getActivity()).replaceFragment(new GroupSmsTwoFragment(), "One");
            }
        });

        // Without a connection nothing is requested and every spinner keeps its disabled
        // placeholder.
        ConnectionDetector cd = new ConnectionDetector(contxt);
        if (cd.isConnectingToInternet())
        {
            // A cached reply restarts the whole chain from memory, because each process method
            // reparses the next cached list in turn, so no request is sent for a list already
            // fetched.
            if(sMemberTypeList == null)
                loadMemberTypeInfo();
            else
                processMemberTypeData();
        }
        else
        {
            utils.showSnackBar(contxt, activity, "Please Connect to Internet", enums.MessageType.Negative);
        }

        return rootView;
    }

    private GroupSmsOneFragment fragmentSimple;

    @Override
    public void onAttach(Context context) {
        // The context is stored before calling super so it is set before the view is created.
        contxt = context;
        super.onAttach(contxt);

    }

    /**
     * Parses the envelope {ResponseCode, ResponseData}, where ResponseData is itself a JSON array
     * in string form and is parsed a second time; only code "1" fills the spinner and continues
     * the chain, so any other code stops loading with the later spinners left disabled.
     */
    private void processMemberTypeData()
    {
        try
        {
            JSONObject jsonReplay = new JSONObject(sMemberTypeList);
            String ResponseCode = jsonReplay.getString("ResponseCode").trim();
            String ResponseData = jsonReplay.getString("ResponseData").trim();

            if(ResponseCode.equals("1"))
            {
                JSONArray memberTypes = new JSONArray(ResponseData);
                listMemberType = new ArrayList<String>();
                listMemberId = new ArrayList<String>();
                listMemberType.add("Select Member Type");
                listMemberId.add("");

                // Entries are appended in server order after the placeholder; a reply with two
                // member types yields two lists of size 3, with ids ["", id1, id2].
                for (int jj = 0; jj < memberTypes.length(); jj++)
                {
                    JSONObject jsonObject = memberTypes.getJSONObject(jj);
                    String memberTypeName = jsonObject.getString("MemberTypeName");
                    String memberTypeId = jsonObject.getString("MemberTypeId");
                    listMemberType.add(memberTypeName);
                    listMemberId.add(memberTypeId);
                }

                String [] membertype_String = new String[listMemberType.size()];
                listMemberType.toArray(membertype_String);

                ArrayAdapter<String> adapterMemberType = new ArrayAdapter<String>(contxt, android.R.layout.simple_spinner_dropdown_item, membertype_String);
                spMemberType.setAdapter(adapterMemberType);
                spMemberType.setEnabled(true);

                // Divisions are requested only after member types parse successfully, which keeps
                // the load order fixed.
                if(sDivisionList == null)
                    loadDivisionInfo();
                else
                    processDivisionData();
            }
        }
        catch (JSONException e)
        {
            // A missing key or malformed JSON ends up here: the error is logged and the chain
            // stops, though the lists reassigned above may already hold a partial set of entries.
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
        }
    }

    /**
     * Works like processMemberTypeData but fills three parallel lists; the short-name list repeats
     * the placeholder text so its indexes stay aligned with the long names and ids.
     */
    private void processDivisionData()
    {
        try
        {
            JSONObject jsonReplay = new JSONObject(sDivisionList);
            String ResponseCode = jsonReplay.getString("ResponseCode").trim();
            String ResponseData = jsonReplay.getString("ResponseData").trim();

            if(ResponseCode.equals("1"))
            {
                JSONArray divisions = new JSONArray(ResponseData);
                listDivision = new ArrayList<>();
                listDivisionShort = new ArrayList<String>();
                listDivisionId = new ArrayList<String>();
                listDivision.add("Select Division");
                listDivisionShort.add("Select Division");
                listDivisionId.add("");

                for (int jj = 0; jj < divisions.length(); jj++)
                {
                    JSONObject jsonObject = divisions.getJSONObject(jj);
                    String divisionLongName = jsonObject.getString("DivisionLongName");
                    String divisionShortName = jsonObject.getString("DivisionShortName");
                    String divisionId = jsonObject.getString("DivisionId");
                    listDivision.add(divisionLongName);
                    listDivisionShort.add(divisionShortName);
                    listDivisionId.add(divisionId);
                }

                String [] Division_String = new String[listDivision.size()];
                listDivision.toArray(Division_String);

                ArrayAdapter<String> adapterDivision = new ArrayAdapter<String>(contxt, android.R.layout.simple_spinner_dropdown_item, Division_String);
                spDivision.setAdapter(adapterDivision);
                spDivision.setEnabled(true);

                // Centers come next; after this step the division spinner is selectable even if
                // later steps fail.
                if(sCenterList == null)
                    loadCenterInfo();
                else
                    processCenterData();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
        }
    }

    /**
     * Replaces listCenterId with a new list; the center listener and Proceed both index into this
     * list, so it must match the adapter set below entry for entry.
     */
    private void processCenterData()
    {
        try
        {
            JSONObject jsonReplay = new JSONObject(sCenterList);
            String ResponseCode = jsonReplay.getString("ResponseCode").trim();
            String ResponseData = jsonReplay.getString("ResponseData").trim();

            if(ResponseCode.equals("1"))
            {
                JSONArray centers = new JSONArray(ResponseData);
                listCenter = new ArrayList<String>();
                listCenterId = new ArrayList<String>();
                listCenter.add("Select Center");
                listCenterId.add("");

                for (int jj = 0; jj < centers.length(); jj++)
                {
                    JSONObject jsonObject = centers.getJSONObject(jj);
                    String centerName = jsonObject.getString("CenterName");
                    String centerId = jsonObject.getString("CenterId");
                    listCenter.add(centerName);
                    listCenterId.add(centerId);
                }

                String [] center_String = new String[listCenter.size()];
                listCenter.toArray(center_String);

                // Setting a new adapter can make the spinner report position 0 to the center
                // listener, which its i>0 check ignores.
                ArrayAdapter<String> adapterCenter = new ArrayAdapter<String>(contxt, android.R.layout.simple_spinner_dropdown_item, center_String);
                spCenter.setAdapter(adapterCenter);
                spCenter.setEnabled(true);

                // Universities are the last link of the chain started in onCreateView; sub-centers
                // are not part of it.
                if(sUniversityList == null)
                    loadUniversityInfo();
                else
                    processUniversityData();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
        }
    }

    /**
     * Runs only from loadSubCenterInfo after a center is picked, and starts no further loading;
     * onCreateView never reparses sSubCenterList.
     */
    private void processSubCenterData()
    {
        try
        {
            JSONObject jsonReplay = new JSONObject(sSubCenterList);
            String ResponseCode = jsonReplay.getString("ResponseCode").trim();
            String ResponseData = jsonReplay.getString("ResponseData").trim();

            if(ResponseCode.equals("1"))
            {
                JSONArray subCenters = new JSONArray(ResponseData);
                listSubCenter = new ArrayList<String>();
                listSubCenterId = new ArrayList<String>();
                listSubCenter.add("Select Sub-Center");
                listSubCenterId.add("");

                for (int jj = 0; jj < subCenters.length(); jj++)
                {
                    JSONObject jsonObject = subCenters.getJSONObject(jj);
                    String subCenterName = jsonObject.getString("SubCenterName");
                    String subCenterId = jsonObject.getString("SubCenterId");
                    listSubCenter.add(subCenterName);
                    listSubCenterId.add(subCenterId);
                }

                String [] subCenter_String = new String[listSubCenter.size()];
                listSubCenter.toArray(subCenter_String);

                ArrayAdapter<String> adapterSubCenter = new ArrayAdapter<String>(contxt, android.R.layout.simple_spinner_dropdown_item, subCenter_String);
                spSubCenter.setAdapter(adapterSubCenter);
                spSubCenter.setEnabled(true);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
        }
    }

    /**
     * Final step of the chain; like the division step it keeps long names, short names and ids in
     * three index-aligned lists.
     */
    private void processUniversityData()
    {
        try
        {
            JSONObject jsonReplay = new JSONObject(sUniversityList);
            String ResponseCode = jsonReplay.getString("ResponseCode").trim();
            String ResponseData = jsonReplay.getString("ResponseData").trim();

            if(ResponseCode.equals("1"))
            {
                JSONArray universities = new JSONArray(ResponseData);
                listUniversity = new ArrayList<String>();
                listUniversityShort = new ArrayList<String>();
                listUniversityId = new ArrayList<String>();
                listUniversity.add("Select University");
                listUniversityShort.add("Select University");
                listUniversityId.add("");

                for (int jj = 0; jj < universities.length(); jj++)
                {
                    JSONObject jsonObject = universities.getJSONObject(jj);
                    String universityLongName = jsonObject.getString("UniversityLongName");
                    String universityShortName = jsonObject.getString("UniversityShortName");
                    String universityId = jsonObject.getString("UniversityId");
                    listUniversity.add(universityLongName);
                    listUniversityShort.add(universityShortName);
                    listUniversityId.add(universityId);
                }

                String [] University_String = new String[listUniversity.size()];
                listUniversity.toArray(University_String);

                ArrayAdapter<String> adapterUniversity = new ArrayAdapter<String>(contxt, android.R.layout.simple_spinner_dropdown_item, University_String);
                spUniversity.setAdapter(adapterUniversity);
                spUniversity.setEnabled(true);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
        }
    }

    /**
     * Posts the key to the member-type endpoint; Volley delivers the reply on the main thread,
     * where the cached text is parsed and the spinners updated.
     */
    private void loadMemberTypeInfo()
    {
        String url = PublicVariableLink.urlLinkRecharge+"getMemberTypeInfo.jsp";

        stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // Only a non-null reply is cached, so sMemberTypeList stays null and the
                        // next onCreateView posts again.
                        if (response != null)
                        {
                            sMemberTypeList = response;
                            processMemberTypeData();
                        } else
                        {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // On a network or server error the chain stops here and the cache stays
                        // null, so recreating the view retries the request.
                        utils.showSnackBar(contxt, activity, "Could not load data, please try again", enums.MessageType.Negative);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", PublicVariableLink.privateKey);
                return params;
            }
        };

        // Requests go through the shared singleton queue; the stringRequest field only holds the
        // most recently created request.
        SingletonVolley.getInstance(contxt).addToRequestQueue(stringRequest);
    }

    /**
     * Same pattern as loadMemberTypeInfo for divisions; a successful reply continues to centers
     * through processDivisionData.
     */
    private void loadDivisionInfo()
    {
        String url = PublicVariableLink.urlLinkRecharge+"getMemberDivisionInfo.jsp";

        stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {

                        if (response != null)
                        {
                            sDivisionList = response;
                            processDivisionData();
                        } else
                        {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        utils.showSnackBar(contxt, activity, "Could not load data, please try again", enums.MessageType.Negative);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", PublicVariableLink.privateKey);
                return params;
            }
        };

        SingletonVolley.getInstance(contxt).addToRequestQueue(stringRequest);
    }

    /**
     * Same pattern for centers; a successful reply continues to universities through
     * processCenterData.
     */
    private void loadCenterInfo()
    {
        String url = PublicVariableLink.urlLinkRecharge+"getMemberCenterInfo.jsp";

        stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {

                        if (response != null)
                        {
                            sCenterList = response;
                            processCenterData();
                        } else
                        {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        utils.showSnackBar(contxt, activity, "Could not load data, please try again", enums.MessageType.Negative);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", PublicVariableLink.privateKey);
                return params;
            }
        };

        SingletonVolley.getInstance(contxt).addToRequestQueue(stringRequest);
    }

    /**
     * Requests the sub-centers of the currently selected center, posting that center's id as
     * parentId.
     */
    private void loadSubCenterInfo()
    {
        String url = PublicVariableLink.urlLinkRecharge+"getMemberCenterWiseSubCenterInfo.jsp";
        // The id is captured now so both the POST body and the stale-reply check below use the
        // center that was selected when the request was made.
        final String requestCenterId = sCenterId;

        stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // Replies from an earlier pick are dropped: choosing center "5" and then
                        // "7" sends two requests, and if the "5" reply arrives last, sCenterId is
                        // "7", so it is ignored.
                        if (!requestCenterId.equals(sCenterId))
                            return;
                        if (response != null)
                        {
                            // Only the reply for the current center reaches the cache and the
                            // spinner.
                            sSubCenterList = response;
                            processSubCenterData();
                        } else
                        {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // On error the sub-center spinner stays disabled with its placeholder, as
                        // the center listener left it.
                        utils.showSnackBar(contxt, activity, "Could not load data, please try again", enums.MessageType.Negative);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", PublicVariableLink.privateKey);
                // The center id is taken when the request is made, so the POST body and the
                // reply belong to that same center.
                params.put("parentId", requestCenterId);
                return params;
            }
        };

        SingletonVolley.getInstance(contxt).addToRequestQueue(stringRequest);
    }

    /**
     * Same pattern for universities; processUniversityData ends the chain, so no further request
     * follows.
     */
    private void loadUniversityInfo()
    {
        String url = PublicVariableLink.urlLinkRecharge+"getUniversityInfo.jsp";

        stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null)
                        {
                            sUniversityList = response;
                            processUniversityData();
                        } else
                        {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        utils.showSnackBar(contxt, activity, "Could not load data, please try again", enums.MessageType.Negative);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", PublicVariableLink.privateKey);
                return params;
            }
        };

        // Queued on the same singleton as the other loads; the order of replies is not guaranteed,
        // which is why the chain starts each request only after the previous list has parsed.
        SingletonVolley.getInstance(contxt).addToRequestQueue(stringRequest);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Division_String!=null) {
            Division_String.length();
        }
    }
}
