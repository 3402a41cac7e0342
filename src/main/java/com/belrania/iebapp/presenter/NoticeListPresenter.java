/*
 * Turns a notice-list reply, either fresh from the server or read back from cache, into Notice
 * objects for a list view. The constructor takes the Android context from the view, so the view
 * must be a Fragment. It then sets up connectivity checks, a notice-specific cache and preference
 * access on fields shared with the list base class. getListObjects accepts a reply only when its
 * response code is success, records the total page count and maps each entry of the ResponseData
 * array. Any other code, or a parse error, shows a toast and yields null.
 */
package com.belrania.iebapp.presenter;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belrania.iebapp.model.Notice;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.model.ConnectionDetector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListPresenter extends ListPresenter<Notice> {
    private static final String NOTICE_LIST_API_ENDPOINT = "noticeInfo.jsp";

    public NoticeListPresenter(View view) {
        super(view, NOTICE_LIST_API_ENDPOINT, "noticeRequest");
        // The cast means a view that is not a Fragment fails here with ClassCastException.
        this.context = ((Fragment)view).getContext();
        cd = new ConnectionDetector(context);
        cacheManager = new CacheManager(CacheManager.Cache.NOTICE_LIST_CACHE, context);
        this.apiEndPoint = NOTICE_LIST_API_ENDPOINT;
        preferenceManager = new PreferenceManager(context);
    }

    @Override
    protected ArrayList<Notice> getListObjects(String apiResponseOrCache) {
        try {
            JSONObject jsonObject = new JSONObject(apiResponseOrCache);
            int rCode = checkResponseCode(jsonObject);
            if (rCode==REQUEST_CODE_SUCCESS) {
                // The page count is stored before the array is read, so it stays set even if a
                // later entry fails to parse and the method returns null.
                setTotalPageOfListView(jsonObject);

                JSONArray jsonArray = jsonObject.getJSONArray("ResponseData");
                ArrayList<Notice> notices = new ArrayList<>();
                for(int i=0; i<jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Notice notice = new Notice();
                    // getString throws JSONException when a key is absent, so one incomplete entry
                    // discards the whole list rather than skipping that notice.
                    notice.setNoticeFileLink(obj.getString("noticeFileLink"));
                    notice.setNoticeOfficeId(obj.getString("noticeOfficeId"));
                    notice.setNoticeDate(obj.getString("noticeDate"));
                    notice.setNoticeShortDesc(obj.getString("noticeShortDesc"));
                    notice.setNoticeDesc(obj.getString("noticeDesc"));
                    notice.setNoticeCategory(obj.getString("noticeCategory"));
                    notice.setNoticeType(obj.getString("noticeType"));
                    notice.setNoticeId(obj.getString("noticeId"));
                    notice.setNoticeTitle(obj.getString("noticeTitle"));
                    notices.add(notice);
                }
                return notices;
            }
            else if (rCode==MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
                return null;
            }
            else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
                return null;
            }
        } catch (JSONException e) {
            // Reached for text that is not JSON or lacks a required key, and the caller gets null
            // just as for a failed response code.
            e.printStackTrace();
            Toast.makeText(context, "Failed to connect", Toast.LENGTH_SHORT).show();
            return null;
        }
    }
}
