/*
 * Feeds a ListPresenter with member summaries from the member-list endpoint. The constructor takes
 * its context from the view, which must be a Fragment, and uses it to build the connectivity
 * check, the member-list cache and the preferences. getListObjects turns one response page into
 * Member objects. It records the total page count first and returns null after a toast when the
 * response code or JSON is not as expected.
 */
package com.belrania.iebapp.presenter;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belrania.iebapp.model.Member;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.model.ConnectionDetector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberListPresenter extends ListPresenter<Member> {
    public static final String MEMBER_LIST_API_ENDPOINT = "memberInfo.jsp";

    public MemberListPresenter(ListPresenter.View view) {
        super(view, MEMBER_LIST_API_ENDPOINT, "membersRequest");
        // The view must be a Fragment, and its getContext is null if the fragment is not attached
        // when this runs.
        this.context = ((Fragment) view).getContext();
        cd = new ConnectionDetector(context);
        cacheManager = new CacheManager(CacheManager.Cache.MEMBER_LIST_CACHE, context);
        apiEndPoint = MEMBER_LIST_API_ENDPOINT;

        preferenceManager = new PreferenceManager(context);
    }

    @Override
    protected ArrayList<Member> getListObjects(String json) {
        JSONArray jsonArray;
        try {
            Log.d("UIU-747", json);
            JSONObject jsonObject = new JSONObject(json);

            int responseCode = checkResponseCode(jsonObject);
            if (responseCode == REQUEST_CODE_SUCCESS) {
                // The page count is recorded before the array is read, so it is updated even when
                // a later field is missing and the method returns null.
                setTotalPageOfListView(jsonObject);
                jsonArray = jsonObject.getJSONArray("ResponseData");
                ArrayList<Member> memberList = new ArrayList<>();

                // Each element maps field by field to a Member; a single missing key throws and
                // discards the whole page.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject result = jsonArray.getJSONObject(i);

                    Member member = new Member();

                    member.setMemberId(result.getString("MemberId"));
                    member.setCenterName(result.getString("CenterName"));
                    member.setMemberType(result.getString("MemberType"));
                    member.setEmail(result.getString("Email"));
                    member.setPicture(result.getString("Picture"));
                    member.setDivisionShortName(result.getString("DivisionShortName"));
                    member.setDivisionFullName(result.getString("DivisionFullName"));
                    member.setPhone1View(result.getString("Phone1View"));
                    member.setMemberLifeStatus(result.getString("MemberLifeStatus"));
                    member.setId(result.getString("Id"));
                    member.setMobile(result.getString("Mobile"));
                    member.setName(result.getString("Name"));

                    memberList.add(member);
                }

                return memberList;
            } else if (responseCode == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
                return null;
            } else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();

            Toast.makeText(context, "Failed to connect", Toast.LENGTH_SHORT).show();
            return null;
        }
    }
}
