/*
 * Loads one member's profile and hands it to a view as a MemberDetail, for either an ordinary
 * member or a pending approval request. The optional requestedProfile flag is read once in the
 * constructor, which then picks the endpoint, cache, id parameter and JSON key prefix for that
 * mode. updateDetailsView checks connectivity and then either posts a Volley request or reads
 * cached JSON keyed by the member id. Both paths feed the JSON to getObject, which maps either
 * response shape onto the same model. Only network responses that parse into a member are written
 * back to the cache, so a failed reply never replaces an earlier good copy.
 */
package com.belrania.iebapp.presenter;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.model.MemberDetail;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The presenter's mode is fixed at construction, and every later call uses the endpoint, cache and
 * keys chosen there.
 */
public class MemberDetailPresenter extends BasePresenter<MemberDetail> {

    /**
     * Callback for the parsed member; it receives null when the cache has no entry or the JSON
     * cannot be mapped.
     */
    public interface View<T> {
        void updateDetails(MemberDetail member);
    }

    private final View memberDetailPresenterView;
    private static final String REQUESTED_MEMBER_DETAILS_API_ENDPOINT = "approvalRequestDetailsInfo.jsp";
    /**
     * Prepended to every top-level key in requested-profile parsing, so "MemId" is read as
     * "RequestMemId".
     */
    private static final String REQUESTED_PREFIX = "Request";
    private static final String MEMBER_DETAILS_API_ENDPOINT = "memberDetailsInfo.jsp";
    private int memberId;
    private boolean requestedProfile;
    private String apiIdParameter;
    /**
     * Stays empty in ordinary mode; only the requested-profile branch of getObject reads it.
     */
    private String prefix = "";

    /**
     * Callers may omit the flag entirely; only its first element is ever looked at.
     */
    public MemberDetailPresenter(View memberDetailPresenterView, int memberId, boolean... requestedProfile) {
        super(MEMBER_DETAILS_API_ENDPOINT, "memberDetails");
        this.memberDetailPresenterView = memberDetailPresenterView;
        this.memberId = memberId;
        // No flag gives false, (true) gives true, and (true, false) also gives true because only
        // index 0 counts.
        this.requestedProfile = (requestedProfile.length >= 1 && requestedProfile[0] ? true : false);

        // The view must be an Activity or this cast throws ClassCastException; its application
        // context backs the toasts, cache and preferences.
        this.context = ((Activity) memberDetailPresenterView).getApplicationContext();
        cd = new ConnectionDetector(context);
        // apiEndPoint is set again here, after super, so the endpoint passed to the superclass is
        // replaced in requested-profile mode.
        if (this.requestedProfile) {
            cacheManager = new CacheManager(CacheManager.Cache.REQUESTED_MEMBER_DETAILS_CACHE, context);

            this.apiEndPoint = REQUESTED_MEMBER_DETAILS_API_ENDPOINT;
            this.prefix = REQUESTED_PREFIX;
            // Requested profiles send the id under a different request key than ordinary members
            // do, and getParams uses whichever key is chosen here.
            this.apiIdParameter = RequestParamKey.REQUEST_MEMBER_ID.getKey();
        } else {
            cacheManager = new CacheManager(CacheManager.Cache.MEMBER_DETAILS_CACHE, context);

            this.apiEndPoint = MEMBER_DETAILS_API_ENDPOINT;
            this.apiIdParameter = RequestParamKey.DETAILS_MEMBER_ID.getKey();
        }

        preferenceManager = new PreferenceManager(context);
    }

    /**
     * Entry point for the view: with a connection the data is fetched from the server, otherwise
     * it comes from the cache only.
     */
    public void updateDetailsView() {
        if (cd.isConnectingToInternet()) {
            updateDetailsViewWithDatafromInternet();
        } else {
            updateDetailsViewFromCache();
        }
    }

    /**
     * Null JSON skips parsing, and the view still gets a call, with null.
     */
    private void updateDetailsViewFromJSON(String json) {
        MemberDetail md = null;
        if (json != null) {
            md = getObject(json);
        }
        memberDetailPresenterView.updateDetails(md);
    }


    /**
     * The view is updated before the toast, so a cache miss still clears or resets it through
     * updateDetails(null).
     */
    protected void updateDetailsViewFromCache() {
        String json = cacheManager.readFromCache(Integer.toString(memberId));
        updateDetailsViewFromJSON(json);
        if (json == null) {
            Toast.makeText(context, "Cant read from cache!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public, so a caller can force a network fetch without the connectivity check in
     * updateDetailsView.
     */
    public void updateDetailsViewWithDatafromInternet() {
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL + apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Parsing happens before caching, and only a non-null member is stored,
                        // under the member id as the key.
                        MemberDetail md = (response != null ? getObject(response) : null);
                        memberDetailPresenterView.updateDetails(md);
                        if (md != null) {
                            cacheManager.writeToCache(Integer.toString(memberId), response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the view is not called, so whatever it showed before stays on
                // screen.
                Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                Log.d("ResponseFinal=", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Built when Volley asks for the body, so the stored credentials are read at send
                // time, not when the request is created.
                Map<String, String> params = new HashMap<>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                params.put(apiIdParameter, Integer.toString(memberId));

                return params;
            }
        };
        // The tag lets the shared queue cancel these requests as a group.
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
    }

    @Override
    protected MemberDetail getObject(String json) {
        try {
            Log.d("UIU-4956", json);
            JSONObject jsonObject = new JSONObject(json);
            int responseCode = checkResponseCode(jsonObject);
            if (responseCode == REQUEST_CODE_SUCCESS) {
                JSONArray jsonArray = jsonObject.getJSONArray("ResponseData");

                // Only the first element of ResponseData is read; an empty array throws
                // JSONException and ends in the catch below.
                JSONObject result = jsonArray.getJSONObject(0);

                MemberDetail md = new MemberDetail();
                if (requestedProfile) {
                    md.setMemberId(result.getString(prefix + "MemId"));
                    md.setEmail(result.getString(prefix + "MemEmailId"));
                    md.setPicture(result.getString(prefix + "MemPictureLink"));

                    md.setRequestId(result.getString(prefix + "Id"));
                    md.setMobile(result.getString(prefix + "MemMobile"));

                    md.setName(result.getString(prefix + "MemName"));
                    // Requested profiles carry no blood group, so an empty string is stored to
                    // keep the field non-null.
                    md.setBloodGroup("");
                    md.setDateOfBirth(result.getString(prefix + "MemDOB"));
                    md.setGender(result.getString(prefix + "MemGender"));
                    md.setOldMemberId((result.getString(prefix + "MemOldMemberId")));
                    md.setRequestStatus(result.getString(prefix + "Status"));
                    md.setNationality(result.getString(prefix + "MemNationality"));

                    //Only true for Requested Profile
                    md.setMemberLifeStatus("0");
                    // Requested profiles always get "1" here, while ordinary members take this
                    // value from the response.
                    md.setPhone1View("1");

                    // Only the first permanent address is used, and its keys are not prefixed.
                    JSONObject permanentAddress = result.getJSONArray("PermanentAddress").getJSONObject(0);
                    String addressLine1 = permanentAddress.getString("AddressLine1");
                    // A comma follows a line only when that line is non-empty, so lines "", "Road
                    // 5" and country "X" give "Road 5, X".
                    String addressLine1Comma = (addressLine1.isEmpty() ? "" : ", ");
                    String addressLine2 = permanentAddress.getString("AddressLine2");
                    String addressLine2Comma = (addressLine2.isEmpty() ? "" : ", ");

                    md.setAddress(addressLine1 + addressLine1Comma + addressLine2 + addressLine2Comma + permanentAddress.getString("Country"));

                    ArrayList<MemberDetail.Profession> professionsList = new ArrayList<>();
                    JSONArray proffessionArray = result.getJSONArray("Profession");
                    // Each profession entry becomes one Profession; a missing key in any entry
                    // throws, and the whole member is dropped.
                    for (int j = 0; j < proffessionArray.length(); j++) {
                        JSONObject proffession = proffessionArray.getJSONObject(j);
                        MemberDetail.Profession prof = md.new Profession();

                        prof.setOrganizationName(proffession.getString("OrganizationName"));
                        prof.setDesignationName(proffession.getString("DesignationName"));

                        String startDate = proffession.getString("StartDateProTemp");
                        // Only the part before the first dash is kept, so "2010-05-01" and
                        // "2015-02-03" give the range "2010-2015".
                        startDate = startDate.split("-")[0];
                        String endDate = proffession.getString("EndDateProTemp");
                        endDate = endDate.split("-")[0];

                        prof.setFrom_To_Date(startDate + "-" + endDate);
                        professionsList.add(prof);
                    }
                    md.setProfessionList(professionsList);
                } else {
                    // Ordinary members use plain keys without the prefix, and they carry centre,
                    // division and type fields that requested profiles lack.
                    md.setMemberId(result.getString("MemberId"));
                    md.setCenterName(result.getString("CenterName"));
                    md.setEmail(result.getString("Email"));
                    md.setPicture(result.getString("Picture"));
                    md.setDivisionShortName(result.getString("DivisionShortName"));
                    md.setDivisionFullName(result.getString("DivisionFullName"));
                    md.setId(result.getString("Id"));
                    md.setMobile(result.getString("Mobile"));
                    md.setName(result.getString("Name"));
                    md.setBloodGroup(result.getString("BloodGroup"));
                    md.setDateOfBirth(result.getString("DateOfBirth"));
                    md.setGender(result.getString("Gender"));
                    md.setMemberTypeName(result.getString("MemberTypeName"));
                    md.setMemberLifeStatus(result.getString("MemberLifeStatus"));
                    md.setPhone1View(result.getString("Phone1View"));
                    // Nationality is fixed here, not read from the response.
                    md.setNationality("Bangladeshi");

                    // The ordinary address takes its fields from the first element of "Address",
                    // whose keys start with "m", plus the two id fields.
                    JSONObject address = result.getJSONArray("Address").getJSONObject(0);
                    md.setmThanaId(address.getString("mThanaId"));
                    md.setpDistrictId(address.getString("pDistrictId"));

                    String addressLine1 = address.getString("mAddressLine1");
                    String addressLine1Comma = (addressLine1.isEmpty() ? "" : ", ");
                    String addressLine2 = address.getString("mAddressLine2");
                    String addressLine2Comma = (addressLine2.isEmpty() ? "" : ", ");

                    md.setAddress(addressLine1 + addressLine1Comma + addressLine2 + addressLine2Comma + address.getString("mCountry"));

                    ArrayList<MemberDetail.Profession> professionsList = new ArrayList<>();
                    JSONArray proffessionArray = result.getJSONArray("Profession");
                    for (int j = 0; j < proffessionArray.length(); j++) {
                        JSONObject proffession = proffessionArray.getJSONObject(j);
                        MemberDetail.Profession prof = md.new Profession();

                        prof.setOrganizationName(proffession.getString("OrganizationName"));
                        prof.setDesignationName(proffession.getString("DesignationName"));

                        // The ordinary response uses StartDate and EndDate, while requested
                        // profiles use the ...ProTemp keys; both are trimmed the same way.
                        String startDate = proffession.getString("StartDate");
                        startDate = startDate.split("-")[0];
                        String endDate = proffession.getString("EndDate");
                        endDate = endDate.split("-")[0];

                        prof.setFrom_To_Date(startDate + "-" + endDate);
                        professionsList.add(prof);
                    }
                    md.setProfessionList(professionsList);
                }

                // Education is parsed the same way in both modes, from the unprefixed "Education"
                // key.
                ArrayList<MemberDetail.Education> educationList = new ArrayList<>();
                JSONArray educationArray = result.getJSONArray("Education");
                for (int j = 0; j < educationArray.length(); j++) {
                    JSONObject educationObject = educationArray.getJSONObject(j);
                    MemberDetail.Education education = md.new Education();

                    education.setResultTypeName(educationObject.getString("ResultTypeName"));
                    education.setDegreeName(educationObject.getString("DegreeName"));
                    education.setBoardUniversityName(educationObject.getString("BoardUniversityName"));
                    education.setYearOfPassing(educationObject.getString("YearOfPassing"));

                    educationList.add(education);
                }
                md.setEducationsList(educationList);
                return md;
            } else if (responseCode == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
                return null;
            } else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("ffdebug", e.toString());
            Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
            return null;
        }
    }
}
