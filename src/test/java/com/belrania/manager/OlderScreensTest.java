/*
 * Robolectric tests for older activities: polls, ratings, sharing, status posts, notices and two
 * debug screens. Each is started directly with its explicit intent after signing in, except the
 * debug screens, which are opened without signing in. The tests assert on rows built by each
 * list's adapter, on toasts, and on the records kept in the backend's data. Some add to that data
 * mid-test to check refresh and repeat behaviour. The static helpers open, row and openSearch have
 * package access and are also used by OlderFormsTest.
 */
package com.belrania.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.belrania.iebapp.BroadcastActivity;
import com.belrania.iebapp.NoticeDetailView;
import com.belrania.iebapp.NoticeList;
import com.belrania.iebapp.PollActivity;
import com.belrania.iebapp.RatingActivity;
import com.belrania.post.shareActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import debug.DebugActivity;
import debug.DebugActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The older screens no screen opens: started with their intent, signed in, as the host would. */
public class OlderScreensTest extends AppTestCase {

    @Test
    public void pollsShowTheirResultsCountedFromTheVotes() {
        signIn(RAHIM, RAHIM_PASSWORD);
        PollActivity polls = open(PollActivity.class);
        ListView list = polls.findViewById(R.id.listview_poll);
        idleUntil(() -> list.getAdapter().getCount() == 2);

        View row = row(list, 0);
        assertEquals("Should the annual meeting move to December?", text(row, R.id.description));
        assertEquals("Yes", text(row, R.id.yesText));
        // Four votes split 75 % to 25 % means three for Yes and one for No. Each share is that
        // option's votes over the poll's total, times 100, with a space before the percent sign.
        assertEquals("75 %", text(row, R.id.yesPercent));
        assertEquals("25 %", text(row, R.id.noPercent));
        assertEquals("4", text(row, R.id.voteCount));
        // A poll with no votes shows "0%" without the space, so this case is not formatted the way
        // a computed share is.
        assertEquals("0%", text(row(list, 1), R.id.yesPercent));

        // a vote cast meanwhile shows after pulling to refresh
        JsonObject vote = new JsonObject();
        // After the refresh, the second poll shows 100 % and 1 vote, so option 21 is that poll's
        // Yes option.
        vote.addProperty("pollOptionId", "21");
        vote.addProperty("idClient", "2");
        backend.data("legacy").getAsJsonArray("votes").add(vote);
        // onRefresh is called directly, in place of the pull gesture, and it reads the votes again
        // from the backend.
        polls.onRefresh();
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("100 %", text(row(list, 1), R.id.yesPercent));
        assertEquals("1", text(row(list, 1), R.id.voteCount));
    }

    @Test
    public void ratingsListBestFirstAndSearch() {
        signIn(RAHIM, RAHIM_PASSWORD);
        RatingActivity ratings = open(RatingActivity.class);
        ListView list = ratings.findViewById(R.id.listview_rating);
        idleUntil(() -> list.getAdapter().getCount() == 4);

        View best = row(list, 0);
        assertEquals("Dr. Nasreen Akter", text(best, R.id.rating_name));
        assertEquals("59", text(best, R.id.rating_score));
        assertEquals("2", text(best, R.id.rating_count));
        assertEquals("1", text(best, R.id.rating_content_upload_count));
        assertEquals("5", text(best, R.id.rating_blood_donation_count));
        assertEquals("Chattogram Centre", text(best, R.id.rating_unit));
        // Tapping the donation icon only shows an explanatory toast.
        best.findViewById(R.id.img_donation).performClick();
        assertEquals("Blood donated by this members", ShadowToast.getTextOfLatestToast());

        // Each screen has its own menu item id and search view id, which is why openSearch takes
        // both.
        EditText search = openSearch(ratings, R.id.action_search_rating, R.id.search_view_rating);
        // "engineer" appears in neither returned name, so the search covers more than the name
        // field. It keeps two of the four rows.
        search.setText("engineer");
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Rahim Uddin", text(row(list, 0), R.id.rating_name));
        assertEquals("Kamal Hossain", text(row(list, 1), R.id.rating_name));
    }

    @Test
    public void shareCountsOnceForTheRating() {
        signIn(RAHIM, RAHIM_PASSWORD);
        // an installed app holds the permissions its manifest asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Setting up shareActivity with the post's extras is enough to send the share. No button
        // is tapped.
        share("700");
        idleUntil(() -> ShadowToast.showedToast("Sharing successful! Your rating increased! Current rating is 22"));

        // A second share of the same post id leaves the rating at 22, so a repeat share of post
        // 700 is recognised and not counted.
        share("700");
        idleUntil(() -> ShadowToast.showedToast(
                "Already shared! No increase in rating for this share. Your current rating is 22"));
        assertEquals(4, backend.data("legacy").getAsJsonArray("shares").size());
    }

    @Test
    public void statusPostsWithTextAndWithAPictureAreKept() throws Exception {
        signIn(RAHIM, RAHIM_PASSWORD);
        BroadcastActivity broadcast = open(BroadcastActivity.class);
        TextView result = broadcast.findViewById(R.id.txtPercentage);
        ((EditText) broadcast.findViewById(R.id.text_to_post)).setText("Road repair done in Mirpur");
        // post calls the menu handler directly with the toolbar's post item.
        post(broadcast);
        idleUntil(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("Your content has been uploaded successfully. It will be published after verification.",
                result.getText().toString());
        JsonObject text = lastStatusPost();
        assertEquals("1", text.get("idClient").getAsString());
        // A text-only post is stored with contentType TX, while the picture post below is stored
        // as PC.
        assertEquals("TX", text.get("contentType").getAsString());
        assertEquals("Road repair done in Mirpur", text.get("contentDetails").getAsString());

        // a picture from the gallery
        shadowOf(broadcast.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The image button opens a dialog, and its positive button starts the gallery pick checked
        // below.
        broadcast.findViewById(R.id.click_image).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        Intent pick = shadowOf(broadcast).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result hands back a file URI to a real PNG written by picture(), so the activity has
        // an actual image to load.
        shadowOf(broadcast).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertEquals(View.VISIBLE, broadcast.findViewById(R.id.image_details).getVisibility());
        ((EditText) broadcast.findViewById(R.id.text_to_post)).setText("The new bridge");
        post(broadcast);
        ProgressBar progress = broadcast.findViewById(R.id.customProgress);
        // Progress reaching 100 marks the upload as finished, and only then is the result text
        // read.
        idleUntil(() -> progress.getProgress() == 100);
        assertEquals("Your content has been uploaded successfully. It will be published after verification.",
                result.getText().toString());
        JsonObject photo = lastStatusPost();
        assertEquals("PC", photo.get("contentType").getAsString());
        assertEquals("The new bridge", photo.get("contentDetails").getAsString());
        // The stored picture name is built from the post's own id, as "status-" + postId + ".jpg",
        // even though a PNG was picked.
        assertEquals("status-" + photo.get("postId").getAsString() + ".jpg", photo.get("picture").getAsString());
    }

    @Test
    public void olderNoticesListAndOpenOne() {
        signIn(RAHIM, RAHIM_PASSWORD);
        NoticeList notices = open(NoticeList.class);
        ListView list = notices.findViewById(R.id.lvNotice);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The list cuts headlines to their first 25 characters and appends "...". The detail
        // screen below shows the full text.
        assertEquals("Your membership card is r...", text(row(list, 0), R.id.noticeListHeadline));
        assertEquals("Office closed on Victory ...", text(row(list, 1), R.id.noticeListHeadline));

        // The click uses position 0 and id 0, which opens the first notice.
        list.performItemClick(row(list, 0), 0, 0);
        NoticeDetailView detail = follow(notices, NoticeDetailView.class);
        assertEquals("Your membership card is ready", text(detail.getWindow().getDecorView(), R.id.NoticeDetailHeadline));
        assertEquals("Please collect it from the Dhaka Centre office.",
                text(detail.getWindow().getDecorView(), R.id.NoticeDetails));
        assertEquals("2024-12-12", text(detail.getWindow().getDecorView(), R.id.noticeDetailTime));
    }

    @Test
    public void debugScreensOpenWithTheirLayout() {
        // No sign-in in this test: both debug screens are opened signed out.
        for (Class<? extends Activity> screen : new Class[] {DebugActivity.class, DebugActivity2.class}) {
            Activity activity = open(screen);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The content frame's first child is the layout's root, and that root's first child is
            // the TextView whose text is read.
            assertEquals("Debug", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
        }
    }

    // --- helpers ---

    /** The host starts the activity with its intent. */
    static <T extends Activity> T open(Class<T> activity) {
        // setup runs create through resume, so views are built and any loads started in those
        // callbacks have begun when it returns.
        return Robolectric.buildActivity(activity, new Intent(app(), activity)).setup().get();
    }

    /** The row the list's adapter draws at that position. */
    static View row(ListView list, int position) {
        // The list is passed as parent so the row inflates against it. A null convertView means a
        // new row is built each time.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the toolbar's search item and returns the search box it opens. */
    static EditText openSearch(Activity activity, int item, int searchView) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when no item with that id runs, so a wrong item id
        // fails here rather than later.
        assertTrue(toolbar.getMenu().performIdentifierAction(item, 0));
        // The search view's first child is taken as its bar, and the bar's first child as the text
        // field. This depends on that view's internal layout.
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(searchView)).getChildAt(0);
        return (EditText) bar.getChildAt(0);
    }

    private void share(String postId) {
        // The extras give the post type, id, description, link and title, with the link built from
        // the post id.
        Intent intent = new Intent(app(), shareActivity.class).putExtra("type", "TX").putExtra("id", postId)
                .putExtra("des", "Road repair done").putExtra("link", "https://example.org/news/" + postId)
                .putExtra("title", "News");
        Robolectric.buildActivity(shareActivity.class, intent).setup();
    }

    private static void post(BroadcastActivity broadcast) {
        Toolbar toolbar = broadcast.findViewById(R.id.broad_toolbar);
        // The post item is passed straight to onOptionsItemSelected, so the handler runs at once
        // without a menu tap.
        broadcast.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_post));
    }

    private JsonObject lastStatusPost() {
        JsonArray posts = backend.data("legacy").getAsJsonArray("statusPosts");
        // The newest post is the last element. On an empty array the index is -1 and get throws.
        JsonElement last = posts.get(posts.size() - 1);
        return last.getAsJsonObject();
    }

    private static File picture() throws Exception {
        File file = new File(app().getCacheDir(), "bridge.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap is written as a PNG. PNG is lossless, so the quality of 100 has no
            // effect.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
