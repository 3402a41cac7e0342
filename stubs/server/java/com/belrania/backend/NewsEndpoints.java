/*
 * Part of the backend replacement (see BackendServer): the posts members write (seed/news.json) and
 * the post objects the app's lists read, here a member's own list of posts.
 */
package com.belrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class NewsEndpoints {

    /** Posts a page of a post list holds. */
    static final int POSTS_PAGE_SIZE = 10;

    private NewsEndpoints() {
    }

    static void register(BackendServer server) {
        JsonObject accounts = server.data("accounts");
        JsonObject news = server.data("news");

        // one member's posts (mId), newest first, filtered, a page at a time
        server.register("memberPostContentInfo.jsp", request -> {
            JsonObject viewer = AccountEndpoints.signedIn(accounts, request);
            if (viewer == null) {
                return Json.fail("0", "Wrong member id or password");
            }
            String filter = request.get("filter").trim().toLowerCase(Locale.ROOT);
            JsonArray rows = new JsonArray();
            for (JsonObject post : newestFirst(news)) {
                if (post.get("contentOwnerId").getAsString().equals(request.get("mId")) && matches(post, filter)) {
                    rows.add(postJson(server, post, viewer));
                }
            }
            return Json.page(rows, request.getInt("currentpage", 1), POSTS_PAGE_SIZE);
        });
    }

    /** All posts, newest first. */
    static List<JsonObject> newestFirst(JsonObject news) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement element : news.getAsJsonArray("posts")) {
            posts.add(element.getAsJsonObject());
        }
        posts.sort(Comparator.comparing((JsonObject post) -> post.get("contentDate").getAsString())
                .thenComparing(post -> post.get("contentId").getAsInt()).reversed());
        return posts;
    }

    /** Whether the post's title or text holds the (lower-case) filter; "" matches all. */
    static boolean matches(JsonObject post, String filter) {
        return filter.isEmpty()
                || post.get("contentTitle").getAsString().toLowerCase(Locale.ROOT).contains(filter)
                || post.get("contentDesc").getAsString().toLowerCase(Locale.ROOT).contains(filter);
    }

    /**
     * A stored post as the app's post lists read it (NewsListPresenter), seen by viewer: whether the
     * viewer liked or shared it and whether it is the viewer's own. A post whose owner is no member
     * ("0") is the administration's: no owner picture, which the app shows as "ADMIN".
     */
    static JsonObject postJson(BackendServer server, JsonObject post, JsonObject viewer) {
        String viewerId = viewer.get("memId").getAsString();
        JsonObject owner = AccountEndpoints.find(server.data("accounts"), "memId", post.get("contentOwnerId").getAsString());
        String picture = post.get("contentPicture").getAsString();
        String pictureUrl = picture.isEmpty() ? "" : server.url() + "upload/" + picture;
        JsonObject json = new JsonObject();
        json.add("contentId", post.get("contentId"));
        json.add("contentType", post.get("contentType"));
        json.add("contentCategory", post.get("contentCategory"));
        json.add("contentTitle", post.get("contentTitle"));
        json.add("contentShortDesc", post.get("contentShortDesc"));
        json.add("contentDesc", post.get("contentDesc"));
        json.add("contentPostLink", post.get("contentPostLink"));
        json.addProperty("contentPostPicture", picture);
        json.addProperty("contentPictureLinkOpt", pictureUrl);
        json.add("contentVideoLinkOpt", post.get("contentVideoLinkOpt"));
        json.add("contentDate", post.get("contentDate"));
        json.add("contentOwnerId", post.get("contentOwnerId"));
        json.addProperty("contentOwnerName", owner == null ? "Admin" : owner.get("name").getAsString());
        json.addProperty("contentOwnerType", owner == null ? "" : owner.get("memberTypeName").getAsString());
        json.addProperty("contentOwnerIEBId", owner == null ? "" : owner.get("memberId").getAsString());
        json.addProperty("contentOwnerPic", owner == null ? "" : MemberEndpoints.picture(server, owner));
        json.addProperty("ownContentFlag", post.get("contentOwnerId").getAsString().equals(viewerId) ? "1" : "0");
        json.addProperty("totalLikeCount", String.valueOf(post.getAsJsonArray("likes").size()));
        json.addProperty("contentLiked", holds(post.getAsJsonArray("likes"), viewerId) ? "1" : "0");
        json.addProperty("contentPostShare", holds(post.getAsJsonArray("shares"), viewerId) ? "1" : "0");
        JsonArray comments = post.getAsJsonArray("comments");
        json.addProperty("totalCommentCount", String.valueOf(comments.size()));
        JsonArray firstComment = new JsonArray();
        for (JsonElement element : comments) {
            JsonObject comment = element.getAsJsonObject();
            if (comment.get("commentParent").getAsString().equals("0")) {
                firstComment.add(commentJson(server, comment));
                break;
            }
        }
        json.add("CommentInfo", firstComment);
        return json;
    }

    /** A stored comment as a post's first-comment preview reads it. */
    static JsonObject commentJson(BackendServer server, JsonObject comment) {
        JsonObject author = AccountEndpoints.find(server.data("accounts"), "memId", comment.get("memberId").getAsString());
        JsonObject json = new JsonObject();
        json.add("commentId", comment.get("commentId"));
        json.add("commentParent", comment.get("commentParent"));
        json.addProperty("commmenterName", author == null ? "" : author.get("name").getAsString());
        json.addProperty("commmenterTypeName", author == null ? "" : author.get("memberTypeName").getAsString());
        json.addProperty("commmenterPicture", author == null ? "" : author.get("picture").getAsString());
        json.addProperty("commmenterPictureLink", author == null ? "" : MemberEndpoints.picture(server, author));
        json.add("commmentDesc", comment.get("commentDesc"));
        json.add("commmentDate", comment.get("commentDate"));
        return json;
    }

    static boolean holds(JsonArray ids, String id) {
        for (JsonElement element : ids) {
            if (element.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
