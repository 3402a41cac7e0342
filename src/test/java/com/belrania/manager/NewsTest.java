/*
 * Drives the news feed and the member profile's post list end to end under Robolectric, against
 * the base class's backend object, whose JSON store the tests read and change directly. Each test
 * signs a member in and waits for the feed ListView to fill. It then acts on rows through real
 * views and checks both the screen and the server's posts and comments arrays. Feed positions
 * count the create-post card at index 0, so the eight seeded posts give a count of 9 and a full
 * first page of 10 posts gives 11. The helpers at the end find a row by the start of its post text
 * and scroll it into view before touching it. Extra data is seeded before signIn or before a pull
 * to refresh, because the list shows what the server returns when it loads.
 */
package com.belrania.manager;

import com.belrania.post.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrania.adapter.PostAdapter;
import com.belrania.iebapp.MemberDetailActivity;
import com.belrania.iebapp.model.News;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.model.PublicVariableLink;
import com.facebook.FacebookActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The news feed of the Home tab and a member's profile: posts, likes, comments, shares. */
public class NewsTest extends AppTestCase {

    /**
     * Runs before every test. The reflective write puts PostAdapter's static CONTENT_REQUEST_URL
     * back to a value built from the current PublicVariableLink.urlLinkRecharge, so a string
     * computed under an earlier test cannot carry into this one.
     */
    @Before
    public void setUpHost() throws Exception {
        // the host grants a normal permission the manifest asks for at install; the Facebook library checks it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // a static URL is built once per process; an earlier test in this JVM may have built it
        Field shareUrl = PostAdapter.class.getDeclaredField("CONTENT_REQUEST_URL");
        // getDeclaredField can return a non-public field, and Field.set rejects such a field
        // unless setAccessible is called first; the null target below works because the field is
        // static.
        shareUrl.setAccessible(true);
        shareUrl.set(null, PublicVariableLink.urlLinkRecharge + "postContentShareAdd.jsp?key=&memberId=");
    }

    /**
     * Checks paging in both directions: the first page, the second page reached by scrolling, and
     * a pull that goes back to page 1 and picks up a post written in the meantime.
     */
    @Test
    public void feedShowsPostsPageAfterPageAndAPullRefreshesIt() throws Exception {
        // addPosts numbers these 101 to 103, each dated later than the last, so they lead page 1.
        addPosts(3, "Weekly note"); // 11 posts: two pages of 10
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ListView list = feed(main);
        idleUntil(() -> list.getCount() == 11); // the create-post card and page 1

        View camp = row(list, "We hold a blood donation camp");
        assertEquals("Rahim Uddin", text(camp, R.id.contentCreator));
        assertEquals("General Member", text(camp, R.id.contentCreatorType));
        assertEquals("09.30 AM 10-Feb-2024", text(camp, R.id.contentDate));
        assertEquals("Blood donation camp", text(camp, R.id.post_title));
        // The like count is a bare number, while the comment count carries a word; 3 includes the
        // reply, since the comments popup lists only two top-level comments for this post.
        assertEquals("1", text(camp, R.id.tvTotalLikeInPost));
        assertEquals("3 comments", text(camp, R.id.tvCommentCountInPost));
        // the first comment, its escaped line break decoded as in the comment list
        assertEquals("Dr. Nasreen Akter", text(camp, R.id.tvCommenterName));
        assertEquals("I will be there.\nWho else is coming?", text(camp, R.id.tvCommentDesc));

        View picture = row(list, "The new training room");
        assertEquals(View.VISIBLE, picture.findViewById(R.id.post_pic).getVisibility());
        // The picture arrives asynchronously; bitmapWidth gives -1 until a BitmapDrawable with a
        // bitmap is set, so the wait ends once the served 64-pixel-wide image is in place.
        idleUntil(() -> bitmapWidth(picture.findViewById(R.id.post_pic)) == 64);
        // As in the video-post test below, the stored link reaches the WebView as an embed URL
        // inside HTML passed to loadDataWithBaseURL, so the check reads that HTML instead of a
        // loaded URL.
        WebView video = row(list, "Last year's city planning talk").findViewById(R.id.webview);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(shadowOf(video).getLastLoadDataWithBaseURL().data.contains("https://www.youtube.com/embed/aB3dE5fG7hJ"));

        // With 11 posts on the server and 10 on page 1, reaching the end loads page 2, which holds
        // the one post left, so the count rises by one, from 11 to 12.
        scrollToEnd(list);
        idleUntil(() -> list.getCount() == 12);
        assertEquals("ADMIN", text(row(list, "The members' app is open"), R.id.contentCreator));

        // The server now holds 11 posts, so addPosts computes added = 11 - 7 = 4, giving id 104
        // and the latest date.
        addPosts(1, "Fresh news"); // written meanwhile, the newest
        list.setSelection(0);
        // The pull reloads from page 1: the card plus 10 of the 12 posts gives 11 again, with the
        // new post right below the card.
        pullToRefresh(main.findViewById(R.id.swipe_refresh_layout));
        idleUntil(() -> list.getCount() == 11 && post(list, 1).getContentDesc().startsWith("Fresh news 1"));
    }

    /**
     * A search replaces the list with the card plus the matching posts; closing the search reloads
     * the whole feed.
     */
    @Test
    public void searchShowsTheMatchingPostsBelowTheCardAndClosingShowsAllAgain() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ListView list = feed(main);
        idleUntil(() -> list.getCount() == 9);

        MaterialSearchView search = search(main, "blood");
        // Two seeded posts contain the word, so the count is 3 with the card.
        idleUntil(() -> list.getCount() == 3);
        assertEquals("Rahim Uddin", text(row(list, "Thanks to everyone who donated blood"), R.id.contentCreator));
        assertTrue(post(list, 2).getContentDesc().startsWith("We hold a blood donation camp"));
        list.setSelection(0);
        // Scrolls back to the top and waits until the card's row, the one holding R.id.layout, is
        // laid out, so the close happens from the top of the list.
        idleUntil(() -> list.getFirstVisiblePosition() == 0 && list.getChildAt(0).findViewById(R.id.layout) != null);

        ArrayList<View> close = new ArrayList<>();
        // The close button is found by its content description, and the first view that matches is
        // clicked.
        search.findViewsWithText(close, "Close search", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        idleUntil(() -> list.getCount() == 9);
        assertEquals("Farhana Islam", text(row(list, "Join the talk on city planning"), R.id.contentCreator));
        // After closing, the first visible position is 1, so the reloaded list sits with the card
        // just scrolled out of view.
        assertEquals(1, list.getFirstVisiblePosition());
    }

    /**
     * Sends a text post and then a post with a video link through the form opened from the card,
     * checking the stored JSON and the refreshed row for each.
     */
    @Test
    public void textAndVideoPostsAreSentAndShownAfterTheRefresh() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ListView list = feed(main);
        idleUntil(() -> list.getCount() == 9);

        openPostForm(main, list);
        ((EditText) main.findViewById(R.id.text_to_post)).setText("  Thank you, Gazipur volunteers!\n");
        // The form's send button is the view with id signIn.
        main.findViewById(R.id.signIn).performClick();
        idleUntil(() -> snackbarShows(main, "Your Post has been submitted successfully"));
        // A successful send hides the form again.
        assertEquals(View.GONE, main.findViewById(R.id.post_content).getVisibility());
        JsonObject text = newestPost();
        // Id 1 is the signed-in member's id, as the like and comment tests also show.
        assertEquals("1", text.get("contentOwnerId").getAsString());
        assertEquals("TX", text.get("contentType").getAsString());
        // The text is sent trimmed: the leading blanks and the trailing line break do not reach
        // the server.
        assertEquals("Thank you, Gazipur volunteers!", text.get("contentDesc").getAsString());
        // The feed reloads after the post without a pull: 9 seeded posts in all gives 10 with the
        // card.
        idleUntil(() -> list.getCount() == 10);
        assertEquals("Rahim Uddin", text(row(list, "Thank you, Gazipur volunteers!"), R.id.contentCreator));

        // the link chosen in the Add-video dialog goes with the post
        openPostForm(main, list);
        // Opens the Add-video dialog; its confirm button is the view with id camera, which closes
        // the dialog and copies the link into added_video.
        main.findViewById(R.id.click_video).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String link = "https://www.youtube.com/watch?v=Zx9Yw8Vu7Ts";
        ((EditText) dialog.findViewById(R.id.text_to_post)).setText(link);
        dialog.findViewById(R.id.camera).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(link, ((TextView) main.findViewById(R.id.added_video)).getText().toString());
        ((EditText) main.findViewById(R.id.text_to_post)).setText("Our talk on safe wiring");
        main.findViewById(R.id.signIn).performClick();
        // A post with a video link gets type VI in place of TX; the loop polls newestPost until
        // the server has appended it.
        idleUntil(() -> newestPost().get("contentType").getAsString().equals("VI"));
        assertEquals(link, newestPost().get("contentVideoLinkOpt").getAsString());
        idleUntil(() -> list.getCount() == 11);
        WebView video = row(list, "Our talk on safe wiring").findViewById(R.id.webview);
        // The watch link's v parameter becomes the path of the embed URL.
        assertTrue(shadowOf(video).getLastLoadDataWithBaseURL().data.contains("https://www.youtube.com/embed/Zx9Yw8Vu7Ts"));
    }

    /**
     * Posts one picture from the gallery and one from the camera, then reads back what the server
     * stored to check the upload's width.
     */
    @Test
    public void picturePostsFromTheGalleryAndTheCameraAreKeptAndShown() throws Exception {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ListView list = feed(main);
        idleUntil(() -> list.getCount() == 9);

        openPostForm(main, list);
        ((EditText) main.findViewById(R.id.text_to_post)).setText("The volunteers of Friday");
        main.findViewById(R.id.click_image).performClick();
        // the app asks to read the pictures; the user allows it
        assertEquals(Utils.REQUEST_CODE_EXTERNAL, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The test calls onRequestPermissionsResult itself, because granting the permission on the
        // shadow does not deliver the callback to the activity.
        main.onRequestPermissionsResult(Utils.REQUEST_CODE_EXTERNAL, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The chooser dialog offers gallery or camera; the gallery sends an ACTION_PICK for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The reply carries a file URI to a 640 x 480 PNG that picture writes.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(main, 640, 480))));
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_details).getVisibility());
        main.findViewById(R.id.signIn).performClick();
        idleUntil(() -> newestPost().get("contentType").getAsString().equals("PC"));
        JsonObject gallery = newestPost();
        assertEquals("The volunteers of Friday", gallery.get("contentDesc").getAsString());
        // The stored picture is 512 wide, not 640, so the picked image is scaled down before
        // upload; its name is read back through storageURL.
        assertEquals(512, ImageIO.read(new ByteArrayInputStream(served(gallery.get("contentPicture").getAsString()))).getWidth());
        idleUntil(() -> list.getCount() == 10);
        View shown = row(list, "The volunteers of Friday");
        idleUntil(() -> bitmapWidth(shown.findViewById(R.id.post_pic)) == 512);

        // a photo from the camera, without text
        openPostForm(main, list);
        main.findViewById(R.id.click_image).performClick();
        // The camera reply carries a Bitmap in the data extra, the form the thumbnail of an image
        // capture takes.
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(96, 72, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        main.findViewById(R.id.signIn).performClick();
        // The camera post has the same type PC as the gallery post, so the wait watches for a new
        // contentId.
        idleUntil(() -> !newestPost().get("contentId").equals(gallery.get("contentId")));
        assertEquals("PC", newestPost().get("contentType").getAsString());
        assertEquals("", newestPost().get("contentDesc").getAsString());
        // A 96-wide photo is stored at 96, so a small picture is not enlarged.
        assertEquals(96, ImageIO.read(new ByteArrayInputStream(served(newestPost().get("contentPicture").getAsString()))).getWidth());
    }

    @Test
    public void anEmptyPostIsRefused() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ListView list = feed(main);
        idleUntil(() -> list.getCount() == 9);
        // The server's post count before the attempts, compared at the end.
        int posts = backend.data("news").getAsJsonArray("posts").size();

        openPostForm(main, list);
        main.findViewById(R.id.signIn).performClick();
        idleUntil(() -> snackbarShows(main, "Please Write a Post"));
        // With the box empty, the app shows its message without calling postContentRequest.jsp.
        assertFalse(backend.calls().contains("postContentRequest.jsp"));
        // Clears the first message before the second attempt.
        dismissSnackbar(main);

        // blanks only: the app sends the trimmed text, which the server refuses
        ((EditText) main.findViewById(R.id.text_to_post)).setText("   ");
        main.findViewById(R.id.signIn).performClick();
        idleUntil(() -> snackbarShows(main, "Please write something to post"));
        // After the server refuses, the send button is enabled again and the form stays open with
        // its text.
        assertTrue(main.findViewById(R.id.signIn).isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.post_content).getVisibility());
        assertEquals(posts, backend.data("news").getAsJsonArray("posts").size());
    }

    @Test
    public void likeAndUnlikeAreKeptAcrossAReload() throws Exception {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ListView list = feed(main);
        idleUntil(() -> list.getCount() == 9);

        View checkUp = row(list, "Free health check-up"); // liked by Rahim and Farhana
        // Blue text (facebook_blue) marks a post the member has liked; grey marks one the member
        // has not.
        assertEquals(blue(main), ((TextView) checkUp.findViewById(R.id.tvLike)).getCurrentTextColor());
        // The tap changes the count at once, before the server answers; the server's likes array
        // then drops the member's id, leaving one of the two.
        checkUp.findViewById(R.id.llLike).performClick();
        assertEquals("1", text(checkUp, R.id.tvTotalLikeInPost));
        idleUntil(() -> post("3").getAsJsonArray("likes").size() == 1);

        View course = row(list, "The Gazipur Centre starts");
        course.findViewById(R.id.llLike).performClick();
        assertEquals("1", text(course, R.id.tvTotalLikeInPost));
        // Post 4 had no likes, so the tap adds the member's id 1 as its only entry.
        idleUntil(() -> post("4").getAsJsonArray("likes").size() == 1);
        assertEquals("1", post("4").getAsJsonArray("likes").get(0).getAsString());

        // The list goes to the top first, because a swipe-to-refresh pull only starts when its
        // child cannot scroll further up.
        list.setSelection(0);
        pullToRefresh(main.findViewById(R.id.swipe_refresh_layout));
        idleUntil(() -> list.getCount() == 9);
        View courseAgain = row(list, "The Gazipur Centre starts");
        assertEquals("1", text(courseAgain, R.id.tvTotalLikeInPost));
        assertEquals(blue(main), ((TextView) courseAgain.findViewById(R.id.tvLike)).getCurrentTextColor());
        View checkUpAgain = row(list, "Free health check-up");
        assertEquals("1", text(checkUpAgain, R.id.tvTotalLikeInPost));
        assertEquals(main.getResources().getColor(R.color.grey), ((TextView) checkUpAgain.findViewById(R.id.tvLike)).getCurrentTextColor());
    }

    @Test
    public void sharingOpensFacebooksDialogCountsTheShareAndReportsItsOutcome() throws Exception {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ListView list = feed(main);
        idleUntil(() -> list.getCount() == 9);

        // a picture: counted; without the Facebook app the host has no photo share dialog to open
        View picture = row(list, "The new training room");
        picture.findViewById(R.id.llShare).performClick();
        // The label turns to Shared on the tap, before the server answers.
        assertEquals("Shared", text(picture, R.id.tvShare));
        idleUntil(() -> snackbarShows(main, "Thank you for sharing the post"));
        // The member's id 1 is now in post 7's shares.
        assertTrue(holds(post("7").getAsJsonArray("shares"), "1"));
        dismissSnackbar(main);

        // a text post: Facebook's web share dialog opens with the post's text; the count's answer shows
        View checkUp = row(list, "Free health check-up");
        checkUp.findViewById(R.id.llShare).performClick();
        assertEquals("Shared", text(checkUp, R.id.tvShare));
        // The text post's share is started for a result as FacebookActivity, which hosts the share
        // dialog.
        IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), share.intent.getComponent().getClassName());
        idleUntil(() -> snackbarShows(main, "Thank you for sharing the post"));
        assertTrue(holds(post("3").getAsJsonArray("shares"), "1"));
        dismissSnackbar(main);

        // the host runs the dialog; the member posts it, and Facebook's page ends at its redirect
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, share.intent).setup().get();
        // The web dialog is the latest dialog; its WebView is found by type anywhere under its
        // window's decor view.
        WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://m.facebook.com/"));
        // The post's text is passed to the dialog as the quote query parameter of the page URL.
        assertTrue(Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("quote").contains("Free health check-up"));
        // Handing the success redirect to the WebView's client is what ends the dialog and
        // finishes the activity with a result.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success?post_id=1001_2002");
        idleUntil(facebook::isFinishing);
        // The test passes FacebookActivity's result code and intent back to MainActivity itself,
        // as the system would on finish, which leads to the toast.
        shadowOf(main).receiveResult(share.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        assertEquals("Share successfull", ShadowToast.getTextOfLatestToast());

        // after a reload the post shows as shared by the member and is not shared again
        list.setSelection(0);
        pullToRefresh(main.findViewById(R.id.swipe_refresh_layout));
        idleUntil(() -> list.getCount() == 9);
        View again = row(list, "Free health check-up");
        assertEquals("Shared", text(again, R.id.tvShare));
        // The backend call count before and after the tap shows that a second share of an
        // already-shared post sends no request; the server keeps a single share.
        int calls = backend.calls().size();
        again.findViewById(R.id.llShare).performClick();
        idleUntil(() -> snackbarShows(main, "Already shared by you!!"));
        assertEquals(calls, backend.calls().size());
        assertEquals(1, post("3").getAsJsonArray("shares").size());
    }

    @Test
    public void ownPostsCanBeDeletedFromTheFeedAndFromTheProfile() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ListView list = feed(main);
        idleUntil(() -> list.getCount() == 9);
        // The options button is hidden on a post written by another member.
        assertEquals(View.GONE, row(list, "Free health check-up").findViewById(R.id.contentOptions).getVisibility());

        deletePost(row(list, "We hold a blood donation camp"));
        idleUntil(() -> snackbarShows(main, "Post deleted"));
        // post(id) returns null once the server no longer holds the post.
        assertNull(post("2"));
        // The feed reloads without the deleted post, going from 9 to 8.
        idleUntil(() -> list.getCount() == 8);
        dismissSnackbar(main);

        main.findViewById(R.id.profileBox).performClick();
        MemberDetailActivity profile = follow(main, MemberDetailActivity.class);
        ListView posts = profile.findViewById(R.id.listview_post);
        // The profile list counts its head row the same way the feed counts the card.
        idleUntil(() -> posts.getCount() == 2); // the head and Rahim's one post left
        deletePost(row(posts, "Thanks to everyone who donated blood"));
        idleUntil(() -> snackbarShows(profile, "Post deleted"));
        assertNull(post("5"));
        idleUntil(() -> posts.getCount() == 1);
    }

    @Test
    public void aMemberAllowedToDeleteMayDeleteAnyPostUntilTheServerRefuses() {
        MainActivity main = signIn(NASREEN, NASREEN_PASSWORD);
        ListView list = feed(main);
        idleUntil(() -> list.getCount() == 9);

        deletePost(row(list, "The Gazipur Centre starts"));
        idleUntil(() -> snackbarShows(main, "Post deleted"));
        assertNull(post("4"));
        idleUntil(() -> list.getCount() == 8);
        dismissSnackbar(main);

        // the permission is taken back on the server; the app still offers the option
        for (JsonElement member : backend.data("accounts").getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("memId").getAsString().equals("2")) {
                member.getAsJsonObject().addProperty("postDeletePermission", "0");
            }
        }
        deletePost(row(list, "The new training room"));
        idleUntil(() -> snackbarShows(main, "Couldn't delete the post"));
        // After the refusal, post 7 remains on the server and the list keeps its 8 rows, since
        // there is no reload.
        assertNotNull(post("7"));
        assertEquals(8, list.getCount());
    }

    @Test
    public void aPostOpensItsPictureItsAuthorAndItsLink() throws Exception {
        String page = "<html><head><meta property=\"og:title\" content=\"Club night at the Dhaka Centre\"></head></html>";
        // The page is kept on the backend's storage, and post 101 gets contentPostLink pointing at
        // it, so its row shows a link preview built from the page's og:title.
        backend.keepUpload("club.html", page.getBytes(StandardCharsets.UTF_8));
        addPosts(1, "Come to the club night");
        String link = PublicVariableLink.storageURL + "club.html";
        post("101").addProperty("contentPostLink", link);
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ListView list = feed(main);
        idleUntil(() -> list.getCount() == 10);

        View linked = row(list, "Come to the club night");
        View preview = linked.findViewById(R.id.preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        ArrayList<View> title = new ArrayList<>();
        // findViewsWithText appends its matches to title, so the wait ends once the preview has
        // fetched the page and shown its title.
        idleUntil(() -> {
            preview.findViewsWithText(title, "Club night at the Dhaka Centre", View.FIND_VIEWS_WITH_TEXT);
            return !title.isEmpty();
        });
        preview.performClick();
        // Tapping the preview opens the link in a browser through ACTION_VIEW on the same URL.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());

        View picture = row(list, "The new training room");
        picture.findViewById(R.id.post_pic).performClick();
        // Tapping the picture opens a full-size preview dialog, and its close button dismisses it.
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertTrue(full.findViewById(R.id.iv_preview_image) instanceof ImageView);
        full.findViewById(R.id.btnIvClose).performClick();
        assertFalse(full.isShowing());

        picture.findViewById(R.id.contentCreator).performClick();
        Intent author = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberDetailActivity.class.getName(), author.getComponent().getClassName());
        // Id 3 is the picture post's author, passed to the profile screen under the MEMBER_ID key.
        assertEquals(3, author.getIntExtra(IntentKey.MEMBER_ID.getKey(), -1));

        // the administration's posts have no profile to open
        View admin = row(list, "The members' app is open");
        assertEquals("ADMIN", text(admin, R.id.contentCreator));
        // The earlier intents were taken with getNextStartedActivity, so peek sees an empty queue;
        // it stays the same object, null, unless the tap starts something.
        Intent last = shadowOf(main).peekNextStartedActivity();
        admin.findViewById(R.id.contentCreator).performClick();
        assertTrue(last == shadowOf(main).peekNextStartedActivity());
    }

    // --- comments ---

    @Test
    public void commentsLoadOlderPagesAndTakeTextOrAPicture() throws Exception {
        // addComment numbers these 103 to 112 (100 plus the three comments already held), each a
        // day later than the last, copied from comment 3 so they are top-level.
        for (int i = 1; i <= 10; i++) { // 12 comments: two pages of 10
            addComment("2", "3", "Reminder " + i, String.format("2024-02-%02d 08:00:00", 10 + i));
        }
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ListView list = feed(main);
        row(list, "We hold a blood donation camp").findViewById(R.id.llComment).performClick();
        View popup = latestPopup();
        ListView comments = popup.findViewById(R.id.list);
        // The popup first shows a page of 10 top-level comments, with the newest at the bottom.
        idleUntil(() -> comments.getCount() == 10);
        assertEquals("1 people like this", text(popup, R.id.tvTotalLikeCount));
        assertEquals("Reminder 10", comment(comments, 9, R.id.tvCommentDesc));

        // More comments puts the two oldest in front: the first comment, with its reply shown
        // under it, and comment 3.
        popup.findViewById(R.id.rlMoreComments).performClick();
        idleUntil(() -> comments.getCount() == 12);
        assertEquals("I will be there.\nWho else is coming?", comment(comments, 0, R.id.tvCommentDesc));
        assertEquals("Count me in too \u2014 with two friends.", comment(comments, 0, R.id.tvCommentReplyDesc));
        assertEquals("Farhana Islam", comment(comments, 1, R.id.tvCommenterName));
        assertEquals("12.05 PM 10-Feb-2024", comment(comments, 1, R.id.tvCommentDate));
        popup.findViewById(R.id.rlMoreComments).performClick();
        // With nothing left, the tap only shows a toast; the expected text keeps its trailing
        // space.
        assertEquals("You have got all the comments! ", ShadowToast.getTextOfLatestToast());

        String said = "\u0986\u09ae\u09bf \u0986\u09b8\u09ac\nSee you there";
        ((EditText) popup.findViewById(R.id.etComment)).setText(said);
        popup.findViewById(R.id.btnSend).performClick();
        idleUntil(() -> "Your comment is added!".equals(ShadowToast.getTextOfLatestToast()));
        // After the send, the list reloads its newest page, so the count is back to 10 with the
        // new comment last.
        idleUntil(() -> comments.getCount() == 10 && comment(comments, 9, R.id.tvCommentDesc).equals(said));
        JsonObject kept = lastComment("2");
        assertEquals(StringEscapeUtils.escapeJava(said), kept.get("commentDesc").getAsString());
        assertEquals("1", kept.get("memberId").getAsString());
        // commentParent 0 marks a top-level comment.
        assertEquals("0", kept.get("commentParent").getAsString());

        // a picture alone
        pickCommentPicture(main, popup);
        // The toast text will be the same as before, so the old toast is cleared to let the wait
        // below see only the toast for this send.
        ShadowToast.reset();
        popup.findViewById(R.id.btnSend).performClick();
        idleUntil(() -> "Your comment is added!".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject withPicture = lastComment("2");
        assertEquals("", withPicture.get("commentDesc").getAsString());
        // The 300-wide picked picture is stored at its own width.
        assertEquals(300, ImageIO.read(new ByteArrayInputStream(served(withPicture.get("commentPicture").getAsString()))).getWidth());
        idleUntil(() -> comments.getCount() == 10 && comment(comments, 9, R.id.tvCommentDesc).isEmpty());
        // A picture-only comment shows an empty text; tapping its attachment opens the image in a
        // dialog.
        commentRow(comments, 9).findViewById(R.id.ivImageAttachment).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCommentWithAPictureIsSentFromAMembersProfile() throws Exception {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        main.findViewById(R.id.profileBox).performClick();
        MemberDetailActivity profile = follow(main, MemberDetailActivity.class);
        row(profile.findViewById(R.id.listview_post), "Thanks to everyone who donated blood").findViewById(R.id.llComment).performClick();
        View popup = latestPopup();

        pickCommentPicture(profile, popup);
        popup.findViewById(R.id.btnSend).performClick();

        idleUntil(() -> "Your comment is added!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(300, ImageIO.read(new ByteArrayInputStream(served(lastComment("5").get("commentPicture").getAsString()))).getWidth());
        ListView comments = popup.findViewById(R.id.list);
        // Post 5 had no comments, so the new one is the only row.
        idleUntil(() -> comments.getCount() == 1);
        assertEquals(View.VISIBLE, commentRow(comments, 0).findViewById(R.id.ivImageAttachment).getVisibility());
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        row(feed(main), "Free health check-up").findViewById(R.id.llComment).performClick();
        View popup = latestPopup();
        // llEmpty shows while the post has no comments, which also means the first load has
        // finished.
        idleUntil(() -> popup.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);

        ((EditText) popup.findViewById(R.id.etComment)).setText("  ");
        popup.findViewById(R.id.btnSend).performClick();
        assertEquals("Nothing to comment", ShadowToast.getTextOfLatestToast());
        // One idle pass lets any queued work run before the check that no comment request was
        // made.
        idleUntil(() -> true);
        assertFalse(backend.calls().contains("postContentCommentAdd.jsp"));
    }

    @Test
    public void repliesLoadAndTakeAReplyAndCommentsAndRepliesTakeLikes() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        row(feed(main), "We hold a blood donation camp").findViewById(R.id.llComment).performClick();
        View popup = latestPopup();
        ListView comments = popup.findViewById(R.id.list);
        idleUntil(() -> comments.getCount() == 2);

        View farhanas = commentRow(comments, 1);
        farhanas.findViewById(R.id.tvCommenterLike).performClick();
        assertEquals("1", text(farhanas, R.id.tvLikeCount));
        // Comment 3 of post 2 now holds the member's id 1 in its likes.
        idleUntil(() -> holds(comment("2", "3").getAsJsonArray("likes"), "1"));

        // Clicking the first comment opens a second popup with its replies.
        comments.performItemClick(commentRow(comments, 0), 0, 0);
        View replies = latestPopup();
        assertFalse(replies == popup);
        ListView replyList = replies.findViewById(R.id.list);
        idleUntil(() -> replyList.getCount() == 2); // the comment replied to, and its reply
        assertEquals("I will be there.\nWho else is coming?", comment(replyList, 0, R.id.tvCommentDesc));
        // The comment replied to shows only its date, while a reply shows its time and date, as in
        // the main list.
        assertEquals("10 February 2024", comment(replyList, 0, R.id.tvCommentDate));
        assertEquals("Count me in too \u2014 with two friends.", comment(replyList, 1, R.id.tvCommentDesc));
        assertEquals("1.10 PM 10-Feb-2024", comment(replyList, 1, R.id.tvCommentDate));

        commentRow(replyList, 1).findViewById(R.id.tvCommenterLike).performClick();
        // Row 1 of the replies is comment 2, so its likes gain the member's id.
        idleUntil(() -> holds(comment("2", "2").getAsJsonArray("likes"), "1"));

        ((EditText) replies.findViewById(R.id.etComment)).setText("Me too, with my brother.");
        replies.findViewById(R.id.btnSend).performClick();
        idleUntil(() -> replyList.getCount() == 3);
        assertEquals("Me too, with my brother.", comment(replyList, 2, R.id.tvCommentDesc));
        JsonObject reply = lastComment("2");
        // commentParent 1 is the id of the comment that was opened.
        assertEquals("1", reply.get("commentParent").getAsString());
        assertEquals("1", reply.get("memberId").getAsString());
    }

    @Test
    public void peopleWhoLikedAPostAreListed() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        row(feed(main), "The members' app is open").findViewById(R.id.llComment).performClick();
        View popup = latestPopup();
        assertEquals("3 people like this", text(popup, R.id.tvTotalLikeCount));

        popup.findViewById(R.id.tvTotalLikeCount).performClick();
        View likers = latestPopup();
        ListView names = likers.findViewById(R.id.list);
        idleUntil(() -> names.getCount() == 3);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // getView builds each row straight from the adapter, so the names are read without
            // scrolling.
            shown.add(text(names.getAdapter().getView(i, null, names), R.id.tvLikerName));
        }
        assertEquals(List.of("Kamal Hossain", "Dr. Nasreen Akter", "Rahim Uddin"), shown);
    }

    // --- helpers ---

    private JsonObject post(String id) {
        // Scans the server's posts by id, returning null once the post is deleted, which the
        // delete tests assert.
        for (JsonElement element : backend.data("news").getAsJsonArray("posts")) {
            if (element.getAsJsonObject().get("contentId").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Reads the last entry, so it stands for the newest post as long as the server appends new
     * posts.
     */
    private JsonObject newestPost() {
        JsonArray posts = backend.data("news").getAsJsonArray("posts");
        return posts.get(posts.size() - 1).getAsJsonObject();
    }

    /**
     * Finds a comment by id within a post; the post must exist, and null means no comment has that
     * id.
     */
    private JsonObject comment(String postId, String commentId) {
        for (JsonElement element : post(postId).getAsJsonArray("comments")) {
            if (element.getAsJsonObject().get("commentId").getAsString().equals(commentId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The last comment of a post, which has to hold at least one.
     */
    private JsonObject lastComment(String postId) {
        JsonArray comments = post(postId).getAsJsonArray("comments");
        return comments.get(comments.size() - 1).getAsJsonObject();
    }

    /** More posts on the server, by Farhana, each newer than those before: ids 101, 102... */
    private void addPosts(int count, String text) {
        // added = size - 7 numbers each new post from 1 while the seed's 8 are all present, so the
        // first becomes 101 and its date's day is 01; the next loop turn sees one more post.
        JsonArray posts = backend.data("news").getAsJsonArray("posts");
        for (int i = 1; i <= count; i++) {
            int added = posts.size() - 7; // the seed holds 8
            // Post 6 is the template, so every field not set below comes from it.
            JsonObject post = post("6").deepCopy();
            post.addProperty("contentId", String.valueOf(100 + added));
            post.addProperty("contentTitle", "");
            post.addProperty("contentDesc", text + " " + i);
            post.addProperty("contentDate", String.format("2024-04-%02d 10:00:00", added));
            posts.add(post);
        }
    }

    private void addComment(String postId, String memId, String text, String date) {
        // Comment 3 of post 2 is the template, so its parent, likes and picture fields carry over;
        // the id is 100 plus the post's comment count, so each new comment's id follows the last.
        JsonObject comment = comment("2", "3").deepCopy();
        JsonArray comments = post(postId).getAsJsonArray("comments");
        comment.addProperty("commentId", String.valueOf(100 + comments.size()));
        comment.addProperty("memberId", memId);
        comment.addProperty("commentDesc", text);
        comment.addProperty("commentDate", date);
        comments.add(comment);
    }

    /**
     * Whether a JSON array of string ids, such as likes or shares, holds the id.
     */
    private static boolean holds(JsonArray ids, String id) {
        for (JsonElement element : ids) {
            if (element.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** The Home tab's list, once its first page is in. */
    private static ListView feed(MainActivity main) {
        // More than one item means at least one post has loaded after the card.
        ListView list = main.findViewById(R.id.listview_post);
        idleUntil(() -> list.getCount() > 1);
        return list;
    }

    private static News post(ListView list, int position) {
        // The adapter item is cast to News, so callers ask for positions from 1 upward, past the
        // card.
        return (News) list.getAdapter().getItem(position);
    }

    /** The row of the post whose text starts so, scrolled into view once the list holds it. */
    private static View row(ListView list, String text) {
        // A one-element array lets the lambda store the position it finds.
        int[] position = {-1};
        idleUntil(() -> {
            // Starts at 1 to skip the card and polls until a post whose text starts with the given
            // text has loaded.
            for (int i = 1; i < list.getCount(); i++) {
                if (post(list, i).getContentDesc().startsWith(text)) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        });
        list.setSelection(position[0]);
        idleUntil(() -> list.getFirstVisiblePosition() <= position[0] && position[0] <= list.getLastVisiblePosition());
        // A ListView's children are only the visible rows; with the post at position 7 and the
        // first visible at 5, the row is child 2.
        return list.getChildAt(position[0] - list.getFirstVisiblePosition());
    }

    /** The user taps the top card of the feed, which opens the form for a new post. */
    private static void openPostForm(MainActivity main, ListView list) {
        // The card is only a child once position 0 is on screen, so the list scrolls there and
        // waits for a laid-out row.
        list.setSelection(0);
        idleUntil(() -> list.getFirstVisiblePosition() == 0 && list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.layout).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.post_content).getVisibility());
    }

    /** Options of a post row, "Delete Post", then "Yes, Delete". */
    private static void deletePost(View row) {
        View options = row.findViewById(R.id.contentOptions);
        assertEquals(View.VISIBLE, options.getVisibility());
        options.performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.list_options);
        // getView builds the first option's row to check its title, and that same view is passed
        // to performItemClick.
        View delete = items.getAdapter().getView(0, null, items);
        assertEquals("Delete Post", text(delete, R.id.title));
        items.performItemClick(delete, 0, 0);
        // The confirmation is an appcompat AlertDialog, and the tap goes to its positive button.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The popup shown last (comments, replies or likers). */
    private static View latestPopup() {
        // Popups are tracked on the application's shadow, so the one shown last comes back
        // whichever screen opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** A comment list's row at that position (header included), scrolled into view. */
    private static View commentRow(ListView list, int position) {
        // Unlike row, this counts the list's header as position 0, and maps the position to a
        // child the same way.
        list.setSelection(position);
        idleUntil(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String comment(ListView list, int position, int id) {
        return text(commentRow(list, position), id);
    }

    private static int blue(Activity activity) {
        // The colour of the like label on a liked post; grey is used when the post is not liked.
        return activity.getResources().getColor(R.color.facebook_blue);
    }

    /** Whether a snackbar with that text is on the activity's screen. */
    private static boolean snackbarShows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any part of the text, ignoring case, so each found view is
        // checked to be a snackbar's text with exactly this text.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getId() == com.google.android.material.R.id.snackbar_text && ((TextView) view).getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    /** The search icon in the toolbar, then the text typed in the search box. */
    private static MaterialSearchView search(MainActivity main, String text) {
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The toolbar's menu is filled after the screen starts, so the search item is waited for
        // before it is triggered.
        idleUntil(() -> menu.findItem(R.id.action_search) != null);
        menu.performIdentifierAction(R.id.action_search, 0);
        MaterialSearchView searchView = main.findViewById(R.id.search_view_mat);
        // The search view's text box is the first EditText found inside it, and setting its text
        // starts the search.
        find(searchView, EditText.class).setText(text);
        return searchView;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Walks the tree depth-first from the view itself and returns the first view of the type,
        // or null if there is none.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /** The user pulls the list down and lets go; the spinner's animation ends as a device's drawing ends it. */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // A first idle pass settles any pending layout, so the gesture starts from a laid-out
        // view.
        idleUntil(() -> true);
        // A down at y 10, then ten moves of 59 pixels each 30 ms apart to y 600, then an up at 600
        // 400 ms after the start: a 590-pixel pull, enough to start a refresh.
        int x = swipe.getWidth() / 2;
        long start = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 10; step++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 30, MotionEvent.ACTION_MOVE, x, 10 + 59 * step, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(start, start + 400, MotionEvent.ACTION_UP, x, 600, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner is the layout's other child, at index 1 when the list comes first and at 0
        // otherwise.
        View spinner = swipe.getChildAt(swipe.getChildAt(0) instanceof ListView ? 1 : 0);
        // Once the spinner's animation is gone, the protected View.onAnimationEnd is invoked by
        // reflection, so whatever the spinner does when its animation ends still runs without a
        // drawn frame.
        idleUntil(() -> spinner.getAnimation() == null);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
    }

    /** The user taps the comment's picture button, allows reading storage when asked, and picks a 300 x 200 picture. */
    private static void pickCommentPicture(Activity host, View popup) throws Exception {
        popup.findViewById(R.id.ibPickImage).performClick();
        // The permission is asked for by the activity that hosts the popup, with PostAdapter's
        // request code, so the grant is delivered to that same host.
        assertEquals(PostAdapter.RC_REQUEST_STORAGE, shadowOf(host).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        host.onRequestPermissionsResult(PostAdapter.RC_REQUEST_STORAGE, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(host, 300, 200))));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.llCommentPreview).getVisibility());
    }

    /** A photo in the app's cache, as a gallery hands it over. */
    private static File picture(Activity activity, int width, int height) throws Exception {
        // The file is named by its width, so a second picture of the same width overwrites the
        // first.
        File file = new File(activity.getCacheDir(), "picked-" + width + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid fill saved as PNG at quality 100 keeps the stated size when it is read back.
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int bitmapWidth(View view) {
        ImageView image = (ImageView) view;
        // Yields -1 until the ImageView holds a BitmapDrawable with a bitmap, so waits on a width
        // keep polling while the image loads.
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null
                ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
    }

    private static byte[] served(String name) throws Exception {
        // Fetches a stored file by the name the server kept, through storageURL, to check what was
        // uploaded.
        try (InputStream in = new URL(PublicVariableLink.storageURL + name).openStream()) {
            return in.readAllBytes();
        }
    }
}
