/*
 * Supplies a ListPresenter with news posts in one of two modes. The one-argument constructor
 * serves the general feed from a Fragment view. The two-argument one serves one member's posts
 * from an Activity view and stores that member's id in the inherited memberId. Each mode gets its
 * own endpoint, cache and request tag string, and both share getListObjects. That method records
 * the page count and maps each post and at most its first comment into News objects, returning
 * null after a toast on any failure.
 */
package com.belrania.iebapp.presenter;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belrania.iebapp.model.Comment;
import com.belrania.iebapp.model.Model;
import com.belrania.iebapp.model.News;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.model.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListPresenter extends ListPresenter<News> {
    public static final String NEWS_LIST_API_ENDPOINT = "postContentInfo.jsp";
    /**
     * Endpoint for a single member's posts, used only by the two-argument constructor.
     */
    public static final String MEMBER_NEWS_LIST_API_ENDPOINT = "memberPostContentInfo.jsp";

    /**
     * General feed mode: the view must be a Fragment, and memberId is not set here.
     */
    public NewsListPresenter(ListPresenter.View view) {
        super(view, NEWS_LIST_API_ENDPOINT, "newsRequest");
        this.context = ((Fragment) view).getContext();
        cd = new ConnectionDetector(context);
        cacheManager = new CacheManager(CacheManager.Cache.NEWS_LIST_CACHE, context);
        apiEndPoint = NEWS_LIST_API_ENDPOINT;

        preferenceManager = new PreferenceManager(context);
    }

    /**
     * Member feed mode: the view must be an Activity, and extraRequest is appended to the tag
     * string, so "42" gives "memberNewsRequest42".
     */
    public NewsListPresenter(ListPresenter.View view, String extraRequest) {
        super(view, MEMBER_NEWS_LIST_API_ENDPOINT, "memberNewsRequest" + extraRequest);
        this.context = ((Activity) view).getApplicationContext();
        cd = new ConnectionDetector(context);
        cacheManager = new CacheManager(CacheManager.Cache.MEMBER_NEWS_LIST_CACHE, context);
        apiEndPoint = MEMBER_NEWS_LIST_API_ENDPOINT;

        preferenceManager = new PreferenceManager(context);
        // Setting memberId marks member mode, and getListObjects checks it for null.
        this.memberId = extraRequest;
    }

    @Override
    protected ArrayList<News> getListObjects(String json) {
        JSONArray jsonArray;
        // memberId is read here only to decide on the extra log line; it does not change how the
        // reply is parsed.
        if (memberId != null) {
            Log.d("ASER", json);
        }
        try {
            Log.d("Utshaw-Err-NewsList", json);
            JSONObject jsonObject = new JSONObject(json);

            int responseCode = checkResponseCode(jsonObject);
            if (responseCode == REQUEST_CODE_SUCCESS) {
                // The page count is stored before any post is parsed, so a later failure still
                // leaves it updated.
                setTotalPageOfListView(jsonObject);
                jsonArray = jsonObject.getJSONArray("ResponseData");
                ArrayList<News> newsList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject result = jsonArray.getJSONObject(i);

                    News news = new News();

                    news.setContentPostLink(result.getString("contentPostLink"));
                    news.setContentPostShare(result.getString("contentPostShare"));
                    news.setOwnContentFlag(result.getString("ownContentFlag"));
                    news.setContentOwnerPic(result.getString("contentOwnerPic"));
                    news.setContentId(result.getString("contentId"));
                    news.setContentTitle(result.getString("contentTitle"));
                    // A single space is appended to every description.
                    news.setContentDesc(result.getString("contentDesc") + " ");
                    news.setContentOwnerType(result.getString("contentOwnerType"));
                    news.setContentCategory(result.getString("contentCategory"));
                    news.setContentPostPicture(result.getString("contentPostPicture"));
                    news.setContentOwnerName(result.getString("contentOwnerName"));
                    news.setContentShortDesc(result.getString("contentShortDesc"));
                    news.setContentOwnerIEBId(result.getString("contentOwnerIEBId"));
                    news.setContentOwnerId(result.getString("contentOwnerId"));
                    news.setContentDateTime(result.getString("contentDate"));
                    news.setContentType(result.getString("contentType"));
                    news.setContentPictureLinkOpt(result.getString("contentPictureLinkOpt"));
                    news.setContentVideoLinkOpt(result.getString("contentVideoLinkOpt"));


                    news.setTotalLikeCount(result.getString("totalLikeCount"));
                    news.setTotalCommentCount(result.getString("totalCommentCount"));
                    news.setContentLiked(result.getString("contentLiked"));


                    List<Comment> commentList = new ArrayList<>();
                    // CommentInfo must be present on every post or the whole page fails; an empty
                    // array yields an empty comment list.
                    JSONArray commentInfo = result.getJSONArray("CommentInfo");
                    for (int j = 0; j < commentInfo.length(); j++) {
                        // With j starting at 0, the break fires on the second pass, so three
                        // comments give a list of one and zero give an empty list.
                        if (j >= 1) {
                            // Only the first comment is needed
                            break;
                        }
                        JSONObject comment = commentInfo.getJSONObject(j);
                        Comment newComment = new Comment();

                        newComment.setCommentParent(comment.getString("commentParent"));
                        newComment.setCommmenterPicture(comment.getString("commmenterPicture"));
                        newComment.setCommmenterName(comment.getString("commmenterName"));
                        newComment.setCommmenterTypeName(comment.getString("commmenterTypeName"));
                        // Only the comment text goes through Model.decodeUnicode; every other
                        // field is stored exactly as received.
                        newComment.setCommmentDesc(Model.decodeUnicode(comment.getString("commmentDesc")));
                        newComment.setCommmentDate(comment.getString("commmentDate"));
                        newComment.setCommmenterPictureLink(comment.getString("commmenterPictureLink"));
                        newComment.setCommentId(comment.getString("commentId"));
                        commentList.add(newComment);

                    }
                    // The comment list is set on every post, even when it is empty.
                    news.setCommentList(commentList);
                    newsList.add(news);
                }

                return newsList;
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
