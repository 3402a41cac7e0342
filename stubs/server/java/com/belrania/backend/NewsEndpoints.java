/*
 * Part of the backend replacement (see BackendServer): the news feed (seed/news.json): posts with
 * their pictures and video links, likes, comments and replies with their pictures and likes,
 * shares, and deleting a post.
 */
package com.belrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.commons.lang.StringEscapeUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class NewsEndpoints {

    /** Posts a page of a post list holds. */
    static final int POSTS_PAGE_SIZE = 10;
    /** Comments (or replies) a page of a comment list holds. */
    static final int COMMENTS_PAGE_SIZE = 10;
    /** Members a page of a post's likers holds. */
    static final int LIKERS_PAGE_SIZE = 20;

    private static final String WRONG_CREDENTIALS = "Wrong member id or password";
    private static final String NO_POST = "This post is no longer there";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private NewsEndpoints() {
    }

    static void register(BackendServer server) {
        JsonObject accounts = server.data("accounts");
        JsonObject news = server.data("news");
        for (JsonObject post : newestFirst(news)) {
            String picture = post.get("contentPicture").getAsString();
            if (!picture.isEmpty()) {
                server.keepUpload(picture, NoticeEndpoints.picture(picture));
            }
        }

        // the feed: every post, newest first, filtered, a page at a time
        server.register("postContentInfo.jsp", request -> posts(server, request, null));

        // one member's posts (mId), newest first, filtered, a page at a time
        server.register("memberPostContentInfo.jsp", request -> posts(server, request, request.get("mId")));

        // a new post: text (TX), with a picture (PC) or with a video link (VI)
        server.register("postContentRequest.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return refused(WRONG_CREDENTIALS);
            }
            String type = request.get("contentType");
            String text = request.get("contentDesc").trim();
            String link = request.get("contentPostLink").trim();
            byte[] image = image(request.get("imageString"));
            if (!type.equals("TX") && !type.equals("PC") && !type.equals("VI")) {
                return refused("Unknown kind of post");
            } else if (type.equals("PC") && image.length == 0) {
                return refused("No picture was sent");
            } else if (type.equals("VI") && link.isEmpty()) {
                return refused("No video link was sent");
            } else if (text.isEmpty() && image.length == 0 && link.isEmpty()) {
                return refused("Please write something to post");
            }
            int id = news.get("nextPostId").getAsInt();
            news.addProperty("nextPostId", id + 1);
            JsonObject post = new JsonObject();
            post.addProperty("contentId", String.valueOf(id));
            post.add("contentOwnerId", member.get("memId"));
            post.addProperty("contentType", type);
            post.addProperty("contentCategory", request.get("contentCategory"));
            post.addProperty("contentTitle", request.get("contentTitle"));
            post.addProperty("contentShortDesc", request.get("contentShortDesc"));
            post.addProperty("contentDesc", text);
            post.addProperty("contentPostLink", link);
            post.addProperty("contentPicture", type.equals("PC") ? server.keepUpload("post-" + id + ".jpg", image) : "");
            post.addProperty("contentVideoLinkOpt", type.equals("VI") ? link : "");
            post.addProperty("contentDate", LocalDateTime.now().format(DATE));
            post.add("likes", new JsonArray());
            post.add("shares", new JsonArray());
            post.add("comments", new JsonArray());
            news.getAsJsonArray("posts").add(post);
            return Json.ok("Your post has been published", new JsonArray());
        });

        // like a post, or take the like back: the same call toggles
        server.register("postContentLikeAdd.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            JsonObject post = post(news, request.get("postContentId"));
            if (member == null || post == null) {
                return Json.fail("0", member == null ? WRONG_CREDENTIALS : NO_POST);
            }
            boolean liked = toggle(post.getAsJsonArray("likes"), member.get("memId").getAsString());
            return Json.ok(liked ? "Liked" : "Like taken back", null);
        });

        // who liked a post, in the order they liked it
        server.register("postContentLikeInfo.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            JsonObject post = post(news, request.get("postContentId"));
            if (member == null || post == null) {
                return Json.fail("0", member == null ? WRONG_CREDENTIALS : NO_POST);
            }
            JsonArray rows = new JsonArray();
            for (JsonElement id : post.getAsJsonArray("likes")) {
                JsonObject liker = AccountEndpoints.find(accounts, "memId", id.getAsString());
                if (liker != null) {
                    JsonObject row = new JsonObject();
                    row.add("memberName", liker.get("name"));
                    row.addProperty("memberPictureLink", MemberEndpoints.picture(server, liker));
                    row.add("mlhMemberId", liker.get("memId"));
                    rows.add(row);
                }
            }
            return Json.page(rows, request.getInt("currentpage", 1), LIKERS_PAGE_SIZE);
        });

        // a post's comments, newest first, each with its replies
        server.register("postContentCommentInfo.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            JsonObject post = post(news, request.get("postContentId"));
            if (member == null || post == null) {
                return Json.fail("0", member == null ? WRONG_CREDENTIALS : NO_POST);
            }
            String viewerId = member.get("memId").getAsString();
            JsonArray rows = new JsonArray();
            for (JsonObject comment : newestComments(post, "0")) {
                JsonObject row = commentRow(server, comment, viewerId);
                JsonArray replies = new JsonArray();
                List<JsonObject> oldestFirst = newestComments(post, comment.get("commentId").getAsString());
                for (int i = oldestFirst.size() - 1; i >= 0; i--) {
                    replies.add(replyRow(server, oldestFirst.get(i), viewerId));
                }
                row.add("CommentChildInfo", replies);
                rows.add(row);
            }
            return Json.page(rows, request.getInt("currentpage", 1), COMMENTS_PAGE_SIZE);
        });

        // the replies to one comment (postCommentId), newest first
        server.register("postContentCommentChildInfo.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            JsonObject post = post(news, request.get("postContentId"));
            if (member == null || post == null || comment(post, request.get("postCommentId")) == null) {
                return Json.fail("0", member == null ? WRONG_CREDENTIALS : NO_POST);
            }
            JsonArray rows = new JsonArray();
            for (JsonObject reply : newestComments(post, request.get("postCommentId"))) {
                rows.add(replyRow(server, reply, member.get("memId").getAsString()));
            }
            return Json.page(rows, request.getInt("currentpage", 1), COMMENTS_PAGE_SIZE);
        });

        // a comment ("0" as parent) or a reply to a comment of the same post, text and/or picture
        server.register("postContentCommentAdd.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            JsonObject post = post(news, request.get("postContentId"));
            if (member == null || post == null) {
                return Json.fail("0", member == null ? WRONG_CREDENTIALS : NO_POST);
            }
            String parent = request.get("commentParent");
            JsonObject parentComment = comment(post, parent);
            if (!parent.equals("0") && (parentComment == null || !parentComment.get("commentParent").getAsString().equals("0"))) {
                return Json.fail("0", "The comment replied to is no longer there");
            }
            String text = request.get("commentDesc").trim();
            byte[] image = request.get("haveAttachment").equals("1") ? image(request.get("imageString")) : new byte[0];
            if (text.isEmpty() && image.length == 0) {
                return Json.fail("0", "Your comment is empty");
            }
            int id = news.get("nextCommentId").getAsInt();
            news.addProperty("nextCommentId", id + 1);
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", String.valueOf(id));
            comment.addProperty("commentParent", parent);
            comment.add("memberId", member.get("memId"));
            comment.addProperty("commentDesc", text);
            comment.addProperty("commentDate", LocalDateTime.now().format(DATE));
            comment.addProperty("commentPicture", image.length == 0 ? "" : server.keepUpload("comment-" + id + ".jpg", image));
            comment.add("likes", new JsonArray());
            post.getAsJsonArray("comments").add(comment);
            return Json.ok("Your comment has been added", null);
        });

        // like a comment or a reply, or take the like back: the same call toggles
        server.register("postContentCommentLikeAdd.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return Json.fail("0", WRONG_CREDENTIALS);
            }
            for (JsonObject post : newestFirst(news)) {
                JsonObject comment = comment(post, request.get("postCommentId"));
                if (comment != null) {
                    boolean liked = toggle(comment.getAsJsonArray("likes"), member.get("memId").getAsString());
                    return Json.ok(liked ? "Liked" : "Like taken back", null);
                }
            }
            return Json.fail("0", "This comment is no longer there");
        });

        // a share to Facebook; the app sends the member id in the query and the key empty
        server.register("postContentShareAdd.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            JsonObject post = post(news, request.get("postContentId"));
            if (member == null || post == null) {
                return Json.fail("0", member == null ? WRONG_CREDENTIALS : NO_POST);
            }
            JsonArray shares = post.getAsJsonArray("shares");
            if (holds(shares, member.get("memId").getAsString())) {
                return Json.fail("0", "You have shared this post before");
            }
            shares.add(member.get("memId"));
            return Json.ok("Thank you for sharing the post", null);
        });

        // deleting a post: its owner may, and a member allowed to delete every post
        server.register("postContentDeleteInfo.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            JsonObject post = post(news, request.get("postId"));
            if (member == null || post == null) {
                return Json.fail("0", member == null ? WRONG_CREDENTIALS : NO_POST);
            }
            boolean own = post.get("contentOwnerId").getAsString().equals(member.get("memId").getAsString());
            if (!own && !member.get("postDeletePermission").getAsString().equals("1")) {
                return Json.fail("0", "You may delete only your own posts");
            }
            news.getAsJsonArray("posts").remove(post);
            return Json.ok("Post deleted", null);
        });
    }

    /** The posts of the feed, or of one member (ownerId), as NewsListPresenter reads a page of them. */
    private static JsonObject posts(BackendServer server, BackendServer.Request request, String ownerId) {
        JsonObject viewer = AccountEndpoints.signedIn(server.data("accounts"), request);
        if (viewer == null) {
            return Json.fail("0", WRONG_CREDENTIALS);
        }
        String filter = request.get("filter").trim().toLowerCase(Locale.ROOT);
        JsonArray rows = new JsonArray();
        for (JsonObject post : newestFirst(server.data("news"))) {
            if ((ownerId == null || post.get("contentOwnerId").getAsString().equals(ownerId)) && matches(post, filter)) {
                rows.add(postJson(server, post, viewer));
            }
        }
        return Json.page(rows, request.getInt("currentpage", 1), POSTS_PAGE_SIZE);
    }

    /** A refusal of a new post, with the ResponseData the app reads before it looks at the code. */
    private static JsonObject refused(String text) {
        JsonObject answer = Json.fail("0", text);
        answer.add("ResponseData", new JsonArray());
        return answer;
    }

    /** The picture the app sends as Base64 text, or no bytes. */
    private static byte[] image(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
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

    private static JsonObject post(JsonObject news, String id) {
        return AccountEndpoints.find(news, "posts", "contentId", id);
    }

    private static JsonObject comment(JsonObject post, String id) {
        return AccountEndpoints.find(post, "comments", "commentId", id);
    }

    /** The post's comments with that parent ("0": the comments themselves), newest first. */
    private static List<JsonObject> newestComments(JsonObject post, String parent) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement element : post.getAsJsonArray("comments")) {
            if (element.getAsJsonObject().get("commentParent").getAsString().equals(parent)) {
                comments.add(element.getAsJsonObject());
            }
        }
        comments.sort(Comparator.comparing((JsonObject comment) -> comment.get("commentDate").getAsString())
                .thenComparing(comment -> comment.get("commentId").getAsInt()).reversed());
        return comments;
    }

    /**
     * Whether the post's title or text holds the (lower-case) filter; "" matches all. The texts are
     * kept as the app sends them, escaped (StringEscapeUtils.escapeJava); the filter comes as typed.
     */
    static boolean matches(JsonObject post, String filter) {
        return filter.isEmpty()
                || StringEscapeUtils.unescapeJava(post.get("contentTitle").getAsString()).toLowerCase(Locale.ROOT).contains(filter)
                || StringEscapeUtils.unescapeJava(post.get("contentDesc").getAsString()).toLowerCase(Locale.ROOT).contains(filter);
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

    /** A stored comment as the comment list reads it (CommentPresenter), seen by the viewer. */
    private static JsonObject commentRow(BackendServer server, JsonObject comment, String viewerId) {
        JsonObject reply = replyRow(server, comment, viewerId);
        JsonObject json = new JsonObject();
        json.add("commentId", comment.get("commentId"));
        json.add("commmenterId", comment.get("memberId"));
        json.add("commmenterName", reply.get("commmenterChildName"));
        json.add("commmenterPicture", reply.get("commmenterChildPicture"));
        json.add("commmenterPictureLink", reply.get("commmenterChildPictureLink"));
        json.add("commmenterType", reply.get("commmenterChildType"));
        json.add("commmentDesc", reply.get("commmentChildDesc"));
        json.add("commmentDate", reply.get("commmentChildDate"));
        json.add("commentLikeCount", reply.get("commentChildLikeCount"));
        json.add("commentLiked", reply.get("commentChildLiked"));
        json.add("commmentAttachment", reply.get("commmentChildAttachment"));
        json.add("commmentAttachmentLink", reply.get("commmentChildAttachmentLink"));
        return json;
    }

    /**
     * A stored reply as the reply list reads it (ChildCommentPresenter), seen by the viewer. The
     * commenter's type is "2" for a doctor, whom the app marks with a sign, else "1".
     */
    private static JsonObject replyRow(BackendServer server, JsonObject comment, String viewerId) {
        JsonObject author = AccountEndpoints.find(server.data("accounts"), "memId", comment.get("memberId").getAsString());
        String picture = comment.get("commentPicture").getAsString();
        JsonArray likes = comment.getAsJsonArray("likes");
        JsonObject json = new JsonObject();
        json.add("commentChildId", comment.get("commentId"));
        json.addProperty("commmenterChildType", author != null && author.get("memberTypeId").getAsString().equals("2") ? "2" : "1");
        json.addProperty("commmenterChildName", author == null ? "" : author.get("name").getAsString());
        json.addProperty("commmenterChildPicture", author == null ? "" : author.get("picture").getAsString());
        json.addProperty("commmenterChildPictureLink", author == null ? "" : MemberEndpoints.picture(server, author));
        json.add("commmentChildDesc", comment.get("commentDesc"));
        json.add("commmentChildDate", comment.get("commentDate"));
        json.addProperty("commentChildLikeCount", String.valueOf(likes.size()));
        json.addProperty("commentChildLiked", holds(likes, viewerId) ? "1" : "0");
        json.addProperty("commmentChildAttachment", picture);
        json.addProperty("commmentChildAttachmentLink", picture.isEmpty() ? "" : server.url() + "upload/" + picture);
        return json;
    }

    /** Adds the id to the list, or takes it out if it is there; whether it is there after. */
    private static boolean toggle(JsonArray ids, String id) {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).getAsString().equals(id)) {
                ids.remove(i);
                return false;
            }
        }
        ids.add(id);
        return true;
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
