/*
 * Fetches one member's details from the server, turns the JSON reply into a MemberDetail and hands
 * it to a view. The constructor fills the shared BasePresenter fields: context, connection
 * detector, member-details cache, endpoint and preferences. refreshUserInfo posts a Volley request
 * that carries the stored credentials and the requested member id. On reply, getObject parses the
 * string and the result is pushed to the view, and then the raw reply is written to the cache
 * under the member id. A parse failure or a non-success code yields null, so the view gets no
 * update, but a MALFORMED_JSON code also calls the view's onWrongPassword.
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

public class UserInfoPresenter extends BasePresenter<MemberDetail> {
    private static final String MEMBER_DETAILS_API_ENDPOINT = "memberDetailsInfo.jsp";

    /**
     * Member whose details are requested. It is sent as DETAILS_MEMBER_ID and used as the cache
     * key, apart from the logged-in member id that is read from preferences.
     */
    private int memberId;
    private UserInfoPresenter.View view;

    /**
     * The view must be an Activity, because the constructor casts it to get the application
     * context; any other implementation throws ClassCastException here.
     */
    public UserInfoPresenter(UserInfoPresenter.View view, int memberId) {
        super(MEMBER_DETAILS_API_ENDPOINT, "userInfo");
        this.memberId = memberId;
        this.view = view;
        this.context = ((Activity) view).getApplicationContext();
        cd = new ConnectionDetector(context);
        cacheManager = new CacheManager(CacheManager.Cache.MEMBER_DETAILS_CACHE, context);
        apiEndPoint = MEMBER_DETAILS_API_ENDPOINT;
        preferenceManager = new PreferenceManager(context);
    }

    /**
     * Does nothing when there is no connection. This method has no cached fallback, so the view
     * hears nothing until a Volley callback arrives.
     */
    public void refreshUserInfo() {
        if (cd.isConnectingToInternet()) {
            updateUserInfoFromInternet();
        }
    }

    /**
     * A null string, unparseable JSON and a non-success code all leave the view untouched;
     * getObject may already have called onWrongPassword before returning null.
     */
    private void updateUserInfoFromJSON(String cacheInfo) {
        MemberDetail memberDetail = null;
        if (cacheInfo != null) memberDetail = getObject(cacheInfo);
        if (memberDetail != null) {
            view.updateUserInfo(memberDetail);
        }
    }

    private void updateUserInfoFromInternet() {
        // POSTs to baseURL with the endpoint appended, so the target is that base followed by
        // memberDetailsInfo.jsp.
        stringRequest = new StringRequest(Request.Method.POST,
                PublicVariableLink.baseURL + apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The view is updated before the write, and the raw reply is cached even
                        // when getObject returned null. The key is memberId in decimal, so member
                        // 42 is stored under "42".
                        if (response != null) {
                            updateUserInfoFromJSON(response);
                            cacheManager.writeToCache(Integer.toString(memberId), response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network, timeout and HTTP failures only show a toast and log; the view
                        // is not told.
                        Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                        Log.d("ResponseFinal=", error.toString());
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                param.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                param.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                param.put(RequestParamKey.DETAILS_MEMBER_ID.getKey(), Integer.toString(memberId));
                return param;
            }
        };
        // The shared tag lets every request tagged this way be cancelled together through the
        // queue.
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
    }

    @Override
    protected MemberDetail getObject(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int responseCodeInt = checkResponseCode(jsonObject);
            // ResponseText is read before the code is checked, so a success reply without it still
            // ends as null.
            String responseTextStr = jsonObject.getString("ResponseText");
            if (responseCodeInt == REQUEST_CODE_SUCCESS) {
                JSONArray dataArrayJA = jsonObject.getJSONArray("ResponseData");
                // Only the first element is used; an empty array throws JSONException, which leads
                // to null.
                JSONObject singleInfoJO = dataArrayJA.getJSONObject(0);
                MemberDetail memberDetail = new MemberDetail();
                memberDetail.setMemberId(singleInfoJO.getString("MemberId"));
                memberDetail.setCenterName(singleInfoJO.getString("CenterName"));
                memberDetail.setEmail(singleInfoJO.getString("Email"));
                memberDetail.setPicture(singleInfoJO.getString("Picture"));
                memberDetail.setDivisionShortName(singleInfoJO.getString("DivisionShortName"));
                memberDetail.setDivisionFullName(singleInfoJO.getString("DivisionFullName"));
                memberDetail.setId(singleInfoJO.getString("Id"));
                memberDetail.setMobile(singleInfoJO.getString("Mobile"));
                memberDetail.setName(singleInfoJO.getString("Name"));
                memberDetail.setBloodGroup(singleInfoJO.getString("BloodGroup"));
                memberDetail.setDateOfBirth(singleInfoJO.getString("DateOfBirth"));
                memberDetail.setGender(singleInfoJO.getString("Gender"));
                // Nationality is a fixed value, not taken from the reply.
                memberDetail.setNationality("Bangladeshi");
                // True only when MemberLifeStatus is exactly the string "0".
                memberDetail.setHasLifeMemberMenu(singleInfoJO.getString("MemberLifeStatus").equals("0"));

                // Only the first address is used. A separator follows a line only when that line
                // is non-empty: "Road 5", "" and country "X" give "Road 5, X".
                JSONArray addressJA = singleInfoJO.getJSONArray("Address");
                JSONObject addressJO = addressJA.getJSONObject(0);
                String addressLine1 = addressJO.getString("mAddressLine1");
                String separator1 = (addressLine1.isEmpty())?"":", ";
                String addressLine2 = addressJO.getString("mAddressLine2");
                String separator2 = (addressLine2.isEmpty())?"":", ";
                String addressLine3 = addressJO.getString("mCountry");
                memberDetail.setAddress(addressLine1 + separator1 + addressLine2 + separator2 + addressLine3);

                ArrayList<MemberDetail.Profession> professionArrayList = new ArrayList<>();
                JSONArray professionJA = singleInfoJO.getJSONArray("Profession");
                for (int i=0; i<professionJA.length(); i++){
                    JSONObject objectJO = professionJA.getJSONObject(i);
                    MemberDetail.Profession oService = memberDetail.new Profession();
                    oService.setOrganizationName(objectJO.getString("OrganizationName"));
                    oService.setDesignationName(objectJO.getString("DesignationName"));
                    // Keeps only the text before the first hyphen of each date; a value with no
                    // hyphen is kept whole. Parts P and Q give "P-Q".
                    String startDate = objectJO.getString("StartDate").split("-")[0];
                    String endDate = objectJO.getString("EndDate").split("-")[0];
                    oService.setFrom_To_Date(startDate +"-"+ endDate);
                    professionArrayList.add(oService);
                }
                memberDetail.setProfessionList(professionArrayList);

                ArrayList<MemberDetail.Education> educationArrayList = new ArrayList<>();
                JSONArray educationJA = singleInfoJO.getJSONArray("Education");
                for (int i=0; i<educationJA.length(); i++){
                    JSONObject educationJO = educationJA.getJSONObject(i);
                    MemberDetail.Education educationItem = memberDetail.new Education();
                    educationItem.setResultTypeName(educationJO.getString("ResultTypeName"));
                    educationItem.setDegreeName(educationJO.getString("DegreeName"));
                    educationItem.setBoardUniversityName(educationJO.getString("BoardUniversityName"));
                    educationItem.setYearOfPassing(educationJO.getString("YearOfPassing"));
                    educationArrayList.add(educationItem);
                }
                memberDetail.setEducationsList(educationArrayList);
                return memberDetail;

            } else if (responseCodeInt == MALFORMED_JSON) {
                Log.d("here_i_am", responseTextStr);
                view.onWrongPassword();
                return null;
            } else {
                Log.d("here_i_am", responseTextStr);
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("ffdebug", e.toString());
            Log.d("ffdebug", jsonString);
        }
        return null;
    }

    public interface View<T> {
        void onWrongPassword();
        void updateUserInfo(MemberDetail memberDetail);
    }

}
