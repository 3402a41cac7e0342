/*
 * Robolectric UI tests that sign in to the app and drive the main screen, the member list, member
 * profiles, the settings, password, feedback and about screens against the in-process fake server
 * from AppTestCase. Most tests change server state by editing the backend's JSON data in place,
 * then click real views and poll with idleUntil until the asynchronous answer shows. Afterwards
 * they check the screen, the server data and the app's shared preferences. The checks rely on the
 * seed data: four members with memId 1 to 4, their news posts and the drawer titles. The private
 * helpers at the end find rows, menu items, dialogs and pickers, so each test reads as a user's
 * steps.
 */
package com.belrania.manager;

import com.belrania.post.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.belrania.iebapp.AboutApp;
import com.belrania.iebapp.MemberDetailActivity;
import com.belrania.iebapp.SettingsActivity;
import com.belrania.iebapp.UpdatePassword;
import com.belrania.iebapp.model.Member;
import com.belrania.iebapp.model.News;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.model.NavDrawerObj;
import com.belrania.model.PublicVariableLink;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, the members, a member's profile and the drawer's items. */
public class MembersTest extends AppTestCase {

    @Test
    public void mainScreenHeaderIsRefreshedOnEveryResumeAndOpensOwnProfile() {
        // Keeps the ActivityController rather than only the activity, so the test can run the main
        // screen's lifecycle itself later.
        ActivityController<MainActivity> controller = signInKeepingController(RAHIM, RAHIM_PASSWORD);
        MainActivity main = controller.get();
        // Waiting for the header picture path proves the first profile request has answered.
        // Without it, that first response could already carry the edited name, and the resume
        // check below would prove nothing.
        idleUntil(() -> main.sImagePath.equals(backend.url() + "upload/member.png"));

        // the member's details change on the server; coming back to the screen shows them
        member("1").addProperty("name", "Rahim Uddin Chowdhury");
        // member() returns the live JSON object held by the backend, so these edits are what the
        // next request is answered with.
        member("1").addProperty("email", "rahim.chowdhury@example.org");
        // A full pause, stop, restart, start, resume cycle, as when coming back from another
        // screen; the header is only expected to change if it reloads on resume, not only on
        // create.
        controller.pause().stop().restart().start().resume();
        idleUntil(() -> text(main, R.id.proName).equals("Rahim Uddin Chowdhury"));
        assertEquals("rahim.chowdhury@example.org", text(main, R.id.proEmail));
        // The stored user name is expected to be updated together with the header text.
        assertEquals("Rahim Uddin Chowdhury", prefs().getString("userName", ""));

        ListView drawer = main.findViewById(R.id.list_slidermenu);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Each title is read from a view built by the adapter, not from the list's children,
            // so entries are read even though the drawer is closed and nothing is laid out.
            items.add(((TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("Request Blood", "Events", "Settings", "Change Password", "Give Feedback", "About", "Logout"), items);

        for (int id : new int[] {R.id.profileBox, R.id.editPro}) {
            main.findViewById(id).performClick();
            // getNextStartedActivity consumes the intent, so the second loop turn checks only what
            // the second click started.
            Intent profile = shadowOf(main).getNextStartedActivity();
            assertEquals(MemberDetailActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals(1, profile.getIntExtra(IntentKey.MEMBER_ID.getKey(), -1));
        }
    }

    @Test
    public void membersLoadPageAfterPageAndFilterByTheSearchBox() {
        // With page size 10 the first load is expected to show 10 rows, and the second page adds
        // the remaining 2.
        addMembers(8); // 12 members: two pages of 10
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView list = main.findViewById(R.id.lvEmployeeList);
        // ViewPager page index 1 holds the member list; the wait ends once the first page has
        // arrived.
        idleUntil(() -> list.getCount() == 10);

        // a screen further down, the rows scrolled away are reused: the call button stays greyed
        // only for members who hide their number
        idleUntil(() -> {
            // Scrolls half a list height per polling turn until the first visible position is past
            // 1, so the rows now shown are views recycled from rows that scrolled away.
            list.scrollListBy(list.getHeight() / 2);
            return list.getFirstVisiblePosition() > 1;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            Member member = (Member) list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            float alpha = list.getChildAt(i).findViewById(R.id.listButton).getAlpha();
            // The row's call button must be fully opaque only when that member's phone1View is
            // "1", and 0.5 otherwise; the delta of 0 demands exact values. The member name is the
            // assertion message, so a failure names the row.
            assertEquals(member.getName(), member.getPhone1View().equals("1") ? 1f : 0.5f, alpha, 0f);
        }

        // Reaching the end of the list is what requests the next page; the wait then expects all
        // 12 rows.
        scrollToEnd(list);
        idleUntil(() -> list.getCount() == 12);
        assertEquals("Member 12", memberName(list, 11));

        // The search is answered by the server, which is expected to return exactly two seed
        // members, in this order.
        search(main, "dhaka");
        idleUntil(() -> list.getCount() == 2);
        assertEquals("Rahim Uddin", memberName(list, 0));
        assertEquals("Kamal Hossain", memberName(list, 1));
    }

    @Test
    public void searchWithoutMatchShowsNoMembers() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView list = main.findViewById(R.id.lvEmployeeList);
        idleUntil(() -> list.getCount() == 4);

        // The call count is taken before searching, so the wait below needs a request made after
        // the search and cannot be satisfied by earlier calls.
        int calls = backend.calls().size();
        search(main, "nobody by this name");
        View progress = ((View) list.getParent()).findViewById(R.id.marker_progress);
        // Waiting for both the new request and the progress marker to go away makes the empty list
        // the finished answer, not a state while loading.
        idleUntil(() -> backend.calls().size() > calls && progress.getVisibility() != View.VISIBLE);
        assertEquals(0, list.getCount());
        // An empty search answer must not be reported as a load failure.
        assertFalse(ShadowToast.showedToast("Data couldn't be loaded"));
    }

    @Test
    public void rowOptionsStartDialerSmsAndMailOnlyWhereTheNumberShows() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView list = main.findViewById(R.id.lvEmployeeList);

        // For a member who hides the number, the call button shows only a toast.
        row(list, "Dr. Nasreen Akter").findViewById(R.id.listButton).performClick();
        assertEquals("Mobile number is hidden by the member", ShadowToast.getTextOfLatestToast());

        // Each rowOption call opens a new popup on the same row, so the SMS, dial and mail options
        // are tested one after another.
        Intent sms = rowOption(main, list, "Kamal Hossain", R.id.dialoglist2);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:01711000003", sms.getDataString());
        Intent dial = rowOption(main, list, "Kamal Hossain", R.id.dialoglist1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01711000003", dial.getDataString());
        Intent mail = rowOption(main, list, "Kamal Hossain", R.id.dialoglist3);
        // Mail goes through a chooser, and the mailto address is on the wrapped intent in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals("mailto:kamal@example.org", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void memberProfileShowsTheHeadAndThePostsPageAfterPage() {
        JsonArray posts = backend.data("news").getAsJsonArray("posts");
        for (int i = 1; i <= 11; i++) { // Nasreen then has 12 posts
            // Each copy keeps the author and other fields of post index 2 and gets its own id,
            // text and a day of month zero-padded to two digits by %02d.
            JsonObject post = posts.get(2).getAsJsonObject().deepCopy();
            post.addProperty("contentId", String.valueOf(100 + i));
            post.addProperty("contentDesc", "Clinic notice " + i);
            post.addProperty("contentDate", String.format("2023-05-%02d 10:00:00", i));
            posts.add(post);
        }
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        row(main.findViewById(R.id.lvEmployeeList), "Dr. Nasreen Akter").performClick();
        // follow takes the activity the main screen started and returns it running, so the profile
        // loads as opened from the list.
        MemberDetailActivity profile = follow(main, MemberDetailActivity.class);

        idleUntil(() -> text(profile, R.id.tvName).equals("Dr. Nasreen Akter"));
        assertEquals("Doctor", text(profile, R.id.tvDesignation));
        // The member who hides the number is expected to show this masked contact text instead of
        // the real number.
        assertEquals("Contact 01XXX XXXXXX", text(profile, R.id.contact));
        assertEquals("Email nasreen@example.org", text(profile, R.id.email));
        assertEquals("Blood Group O-", text(profile, R.id.blood));
        // The picture upload button is hidden on another member's profile.
        assertEquals(View.GONE, profile.findViewById(R.id.bt_upload_propic).getVisibility());

        ListView list = profile.findViewById(R.id.listview_post);
        // The list's first item is the profile head, so 11 means the head plus the first 10 posts,
        // and 13 after the next page means the head plus all 12.
        idleUntil(() -> list.getCount() == 11); // the head and page 1
        // Post texts are compared with the trailing space that the list's items hold.
        assertEquals("Free health check-up for members at the Chattogram Centre this month. ", post(list, 1).getContentDesc());
        scrollToEnd(list);
        idleUntil(() -> list.getCount() == 13);
        // Position 12 is the last of the 12 posts once both pages have loaded.
        assertEquals("Clinic notice 1 ", post(list, 12).getContentDesc());

        // a post's author opens the author's profile
        list.setSelection(1);
        // After setSelection the list is laid out again; the wait makes sure child 0 is the first
        // post row before its author view is read.
        idleUntil(() -> list.getFirstVisiblePosition() == 1 && list.getChildCount() > 0);
        TextView author = list.getChildAt(0).findViewById(R.id.contentCreator);
        assertEquals("Dr. Nasreen Akter", author.getText().toString());
        author.performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(MemberDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The author link carries the profile member's memId, 2.
        assertEquals(2, opened.getIntExtra(IntentKey.MEMBER_ID.getKey(), -1));
    }

    @Test
    public void ownProfileAndCoverPicturesAreKeptServedAndShown() throws Exception {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        main.findViewById(R.id.profileBox).performClick();
        MemberDetailActivity profile = follow(main, MemberDetailActivity.class);
        idleUntil(() -> text(profile, R.id.tvName).equals("Rahim Uddin"));
        // A 640x480 image is used, so the 300-pixel-wide result checked below shows the app scaled
        // the upload.
        File png = picture(profile, 640, 480);

        profile.findViewById(R.id.bt_upload_propic).performClick();
        // the app asks to read the pictures; the user allows it
        assertEquals(Utils.REQUEST_CODE_EXTERNAL, shadowOf(profile).getLastRequestedPermission().requestCode);
        // The permission is granted in Robolectric's shadow application before the result is
        // delivered, so a permission check run by the callback sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric does not answer the permission request by itself, so the result is passed to
        // the activity by hand; only then is the gallery pick expected.
        profile.onRequestPermissionsResult(Utils.REQUEST_CODE_EXTERNAL, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        galleryPicks(profile, png);
        idleUntil(() -> "Your profile picture has been updated".equals(snackbar(profile)));
        String kept = member("1").get("picture").getAsString();
        // Stored file names are the field name, the member's memId and a number, which here went
        // from 1 to 2 across the two uploads in this test.
        assertEquals("picture-1-1.jpg", kept);
        ImageView proPic = profile.findViewById(R.id.pro_pic);
        idleUntil(() -> bitmapWidth(proPic) == 300); // the 300x300 upload, not the 96x96 default
        // The picture is fetched through the same storage URL the app uses, so this checks the
        // server actually serves the kept file.
        assertTrue(served(kept).length > 0);

        // The cover upload has no permission step, since the permission was granted above;
        // galleryPicks would fail if no pick intent were started.
        profile.findViewById(R.id.bt_upload).performClick();
        galleryPicks(profile, png);
        idleUntil(() -> member("1").get("backgroundPicture").getAsString().equals("backgroundPicture-1-2.jpg"));
        // The cover view must also end up showing the 300-pixel-wide uploaded picture.
        idleUntil(() -> bitmapWidth(profile.findViewById(R.id.cover)) == 300);
    }

    @Test
    public void passwordChangeLetsOnlyTheNewPasswordSignIn() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        drawerItem(main, "Change Password");
        UpdatePassword page = follow(main, UpdatePassword.class);

        changePassword(page, RAHIM_PASSWORD, "fresh-secret", "fresh-secret");
        idleUntil(() -> text(page, R.id.message_view).equals("Password has been changed successfully"));
        assertEquals("fresh-secret", member("1").get("password").getAsString());
        // Both the server record and the stored password must change.
        assertEquals("fresh-secret", prefs().getString("password", ""));

        drawerItem(main, "Logout");
        SignInPage signIn = follow(main, SignInPage.class);
        ((EditText) signIn.findViewById(R.id.userMobileNumber)).setText(RAHIM);
        ((EditText) signIn.findViewById(R.id.userPwNumber)).setText(RAHIM_PASSWORD);
        signIn.findViewById(R.id.signIn).performClick();
        // After logging out, the old password has to be refused by the server.
        idleUntil(() -> text(signIn, R.id.message_view).equals("Password is incorrect"));
        ((EditText) signIn.findViewById(R.id.userPwNumber)).setText("fresh-secret");
        signIn.findViewById(R.id.signIn).performClick();
        // follow fails unless the new password opens the main screen.
        follow(signIn, MainActivity.class);
    }

    @Test
    public void wrongOldPasswordAndTwoDifferentNewOnesAreRefused() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        drawerItem(main, "Change Password");
        UpdatePassword page = follow(main, UpdatePassword.class);

        String mismatch = "Please insert New Password Again Correctly";
        // The two new passwords differ, so the page must refuse them itself without sending a
        // request.
        changePassword(page, RAHIM_PASSWORD, "fresh-secret", "fresh-secrets");
        assertEquals(mismatch, text(page, R.id.message_view));
        // backend.calls() lists the endpoint names requested so far.
        assertFalse(backend.calls().contains("passwordUpdate.jsp"));

        changePassword(page, "not-my-password", "fresh-secret", "fresh-secret");
        // the server's refusal, in red (its wording is the server's)
        TextView message = page.findViewById(R.id.message_view);
        // The message is still the mismatch text until the server answers, so the wait needs both
        // the request and a new message.
        idleUntil(() -> backend.calls().contains("passwordUpdate.jsp") && !message.getText().toString().equals(mismatch));
        assertEquals(Color.RED, message.getCurrentTextColor());
        assertFalse(message.getText().toString().isEmpty());
        assertFalse(message.getText().toString().contains("successfully"));
        // A refused change leaves the server record and the stored password as they were.
        assertEquals(RAHIM_PASSWORD, member("1").get("password").getAsString());
        assertEquals(RAHIM_PASSWORD, prefs().getString("password", ""));
    }

    @Test
    public void settingsSwitchHidesMyNumberFromOtherMembers() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        drawerItem(main, "Settings");
        SettingsActivity settings = follow(main, SettingsActivity.class);
        Switch hide = settings.findViewById(R.id.tb_toggle_mobile);
        // The switch starts unchecked, meaning the number is shown.
        assertFalse(hide.isChecked());

        // hide, show again and hide, in one visit: server and stored flag follow the switch
        for (String shown : new String[] {"0", "1", "0"}) {
            // Taken anew each turn, so each wait needs the request made by this click.
            int calls = backend.calls().size();
            hide.performClick();
            idleUntil(() -> backend.calls().size() > calls && settings.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
            // Checked means hidden: phone1View "0" and isMobileVisible false. Because getBoolean
            // defaults to true, a missing key fails the hidden turns.
            assertEquals(shown, member("1").get("phone1View").getAsString());
            assertEquals(shown.equals("1"), prefs().getBoolean("isMobileVisible", true));
            assertEquals("Your changes have been saved successfully", snackbar(settings));
            // Dismissing the snackbar means the next turn reads only the snackbar of its own
            // click.
            dismissSnackbar(settings);
        }

        drawerItem(main, "Logout");
        // After logging out, another member signs in to see this member's row as others see it.
        MainActivity other = signInFrom(follow(main, SignInPage.class), NASREEN, NASREEN_PASSWORD);
        ((ViewPager) other.findViewById(R.id.viewpager)).setCurrentItem(1);
        row(other.findViewById(R.id.lvEmployeeList), "Rahim Uddin").findViewById(R.id.listButton).performClick();
        assertEquals("Mobile number is hidden by the member", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsToggleThatCannotReachTheServerIsNotSaved() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        drawerItem(main, "Settings");
        SettingsActivity settings = follow(main, SettingsActivity.class);
        Switch hide = settings.findViewById(R.id.tb_toggle_mobile);
        hide.performClick();
        // Polls until any snackbar appears; this first toggle reaches the server.
        idleUntil(() -> snackbar(settings) != null);
        assertEquals("Your changes have been saved successfully", snackbar(settings));
        // Dismissed so the wait after the second click cannot end on this first message.
        dismissSnackbar(settings);

        // the server gone: the earlier answer is not taken for this one
        backend.stop();
        hide.performClick();
        idleUntil(() -> snackbar(settings) != null);
        assertEquals("There is some problem. Please try again later", snackbar(settings));
        // The first toggle saved the number as hidden; the failed second toggle must not store it
        // as visible again.
        assertFalse(prefs().getBoolean("isMobileVisible", true));
    }

    @Test
    public void feedbackIsDeliveredAndKept() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        Dialog dialog = feedbackDialog(main);
        ((EditText) dialog.findViewById(R.id.et_feedback)).setText("Please add a blood group filter.");
        dialog.findViewById(R.id.btn_feedback).performClick();

        idleUntil(() -> ShadowToast.showedToast("Feedback successfully delivered!"));
        // The dialog closes once the feedback is delivered.
        assertFalse(dialog.isShowing());
        // The fake server keeps feedback in the members data set under "feedback"; index 0 is the
        // only entry sent in this test.
        JsonObject kept = backend.data("members").getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals(RAHIM, kept.get("memberId").getAsString());
        assertEquals("Please add a blood group filter.", kept.get("text").getAsString());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        Dialog dialog = feedbackDialog(main);
        dialog.findViewById(R.id.btn_feedback).performClick();

        assertEquals("Please leave some feedback first!", ShadowToast.getTextOfLatestToast());
        // An empty text leaves the dialog open with only a toast.
        assertTrue(dialog.isShowing());
        // A condition that is already true runs one idle turn, so any request queued by the click
        // would be made before the check below.
        idleUntil(() -> true);
        assertFalse(backend.calls().contains("memberFeedback.jsp"));
    }

    @Test
    public void aboutShowsThePeopleAndOpensTheirProfiles() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        drawerItem(main, "About");
        AboutApp about = follow(main, AboutApp.class);

        View director = about.findViewById(R.id.director_1);
        idleUntil(() -> ((TextView) director.findViewById(R.id.name)).getText().toString().equals("Dr. Nasreen Akter"));
        assertEquals("Director", ((TextView) director.findViewById(R.id.designation)).getText().toString());
        assertEquals("Kamal Hossain", ((TextView) about.findViewById(R.id.supervider_3).findViewById(R.id.name)).getText().toString());
        assertEquals("Rahim Uddin", ((TextView) about.findViewById(R.id.ab_1).findViewById(R.id.name)).getText().toString());
        assertEquals("Planning Adviser", ((TextView) about.findViewById(R.id.ab_2).findViewById(R.id.designation)).getText().toString());

        about.findViewById(R.id.supervider_3).performClick();
        // Tapping an entry on the about screen opens that person's member profile.
        MemberDetailActivity profile = follow(about, MemberDetailActivity.class);
        idleUntil(() -> text(profile, R.id.tvName).equals("Kamal Hossain"));
        // This member's number is not hidden, so the profile shows it in full.
        assertEquals("Contact 01711000003", text(profile, R.id.contact));
    }

    // --- helpers ---

    /** Signs in from the start like AppTestCase.signIn, keeping the main screen's controller. */
    private static ActivityController<MainActivity> signInKeepingController(String memberId, String password) {
        // launch starts the app, and follow reaches the sign-in page from there.
        SignInPage signIn = follow(launch(), SignInPage.class);
        ((EditText) signIn.findViewById(R.id.userMobileNumber)).setText(memberId);
        ((EditText) signIn.findViewById(R.id.userPwNumber)).setText(password);
        signIn.findViewById(R.id.signIn).performClick();
        // peekNextStartedActivity does not consume the intent, so it is still there for
        // getNextStartedActivity below.
        idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        // setup runs the main screen through create, start and resume with the sign-in page's
        // intent and returns the controller.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(signIn).getNextStartedActivity()).setup();
    }

    /**
     * Signs in on a sign-in page that is already open, such as the one shown after logging out.
     */
    private static MainActivity signInFrom(SignInPage signIn, String memberId, String password) {
        ((EditText) signIn.findViewById(R.id.userMobileNumber)).setText(memberId);
        ((EditText) signIn.findViewById(R.id.userPwNumber)).setText(password);
        signIn.findViewById(R.id.signIn).performClick();
        return follow(signIn, MainActivity.class);
    }

    /**
     * A linear search of the backend's member accounts by memId; it returns the live object, so
     * callers change server data through it. An unknown memId fails the test with an
     * AssertionError.
     */
    private JsonObject member(String memId) {
        for (JsonElement element : backend.data("accounts").getAsJsonArray("members")) {
            if (element.getAsJsonObject().get("memId").getAsString().equals(memId)) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no member " + memId);
    }

    /** More members on the server, "Member 5"... copied from a seed member of Rajshahi. */
    private void addMembers(int count) {
        JsonArray members = backend.data("accounts").getAsJsonArray("members");
        // memId 4 is the seed member copied; every field not set below stays the same, so copies
        // match searches the same way it does.
        JsonObject model = member("4");
        for (int i = 5; i < 5 + count; i++) {
            JsonObject added = model.deepCopy();
            added.addProperty("memId", String.valueOf(i));
            // memberId is 100200 plus the index, so member 5 gets "100205" and member 12 gets
            // "100212".
            added.addProperty("memberId", String.valueOf(100200 + i));
            added.addProperty("name", "Member " + i);
            added.addProperty("email", "member" + i + "@example.org");
            members.add(added);
        }
    }

    private static SharedPreferences prefs() {
        // The same preferences file the app uses, so tests read what the app stored.
        return app().getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
    }


    private static String memberName(ListView list, int position) {
        return ((Member) list.getAdapter().getItem(position)).getName();
    }

    private static News post(ListView list, int position) {
        return (News) list.getAdapter().getItem(position);
    }

    /** The search icon in the toolbar, then the text typed in the search box. */
    private static void search(MainActivity main, String text) {
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu is filled asynchronously, so the search item is waited for before it is
        // triggered.
        idleUntil(() -> menu.findItem(R.id.action_search) != null);
        menu.performIdentifierAction(R.id.action_search, 0);
        MaterialSearchView searchView = main.findViewById(R.id.search_view_mat);
        assertEquals(View.VISIBLE, searchView.getVisibility());
        // Typing goes into the EditText found inside the search view.
        editTextIn(searchView).setText(text);
    }

    /**
     * Depth-first search in child order; returns the first EditText found, or null if the tree
     * holds none.
     */
    private static EditText editTextIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = editTextIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the member with that name, scrolled into view once the list holds it. */
    private static View row(ListView list, String name) {
        // A one-element array, because the lambda cannot assign to a local variable.
        int[] position = {-1};
        idleUntil(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (memberName(list, i).equals(name)) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        });
        // setSelection scrolls the row into view; the wait then ensures it lies between the first
        // and last visible positions before its child view is taken.
        list.setSelection(position[0]);
        idleUntil(() -> list.getFirstVisiblePosition() <= position[0] && position[0] <= list.getLastVisiblePosition());
        // Child views are indexed from the first visible position, so the row's list position is
        // converted to a child index.
        View row = list.getChildAt(position[0] - list.getFirstVisiblePosition());
        assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
        return row;
    }

    /** Opens a member row's options popup, taps one option and returns what it started. */
    private static Intent rowOption(MainActivity main, ListView list, String name, int option) {
        row(list, name).findViewById(R.id.listButton).performClick();
        // The options popup is expected to be the latest dialog shown.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(option).performClick();
        assertFalse("the options popup closes", popup.isShowing());
        // Consumes the started intent, so later calls see only what they themselves start.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private static void drawerItem(MainActivity main, String title) {
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Drawer items are matched by their NavDrawerObj title; the click passes the position
            // as both position and id.
            if (((NavDrawerObj) drawer.getAdapter().getItem(i)).mTitle.equals(title)) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                return;
            }
        }
        // Reached only when no item has the title.
        fail("no drawer item " + title);
    }

    private static Dialog feedbackDialog(MainActivity main) {
        drawerItem(main, "Give Feedback");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void changePassword(UpdatePassword page, String old, String fresh, String again) {
        ((EditText) page.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) page.findViewById(R.id.userPassword)).setText(fresh);
        ((EditText) page.findViewById(R.id.userPasswordAgain)).setText(again);
        // The submit button on the password page also has the id signIn.
        page.findViewById(R.id.signIn).performClick();
    }

    /** A photo in the app's cache, as a gallery would hand it over. */
    private static File picture(Activity activity, int width, int height) throws Exception {
        // Written to the activity's cache directory under a fixed name, so a later call overwrites
        // the same file.
        File file = new File(activity.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The gallery the app started answers with the file. */
    private static void galleryPicks(MemberDetailActivity profile, File file) {
        // Consumes the last activity started for a result and checks it is a gallery pick.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers RESULT_OK with a file URI, as a gallery would, straight to the activity's
        // result handling.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static int bitmapWidth(View view) {
        ImageView image = (ImageView) view;
        // Returns -1 when the view has no bitmap drawable yet, so waits on a width keep polling
        // until the loaded picture is shown.
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null
                ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
    }

    private byte[] served(String name) throws Exception {
        // Opens a real connection to the storage URL; if the file is not served, the test fails
        // with the exception.
        try (InputStream in = new URL(PublicVariableLink.storageURL + name).openStream()) {
            return in.readAllBytes();
        }
    }
}
