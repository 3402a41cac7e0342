/*
 * Robolectric tests of the blood-request features: the all-requests tab on the main screen
 * (paging, search, pull-to-refresh, dialing), the request form with its history tabs, the donors
 * dialog, and the donor picker, whose result is handed back to the form. Helpers fall into three
 * groups: what the user does (tabs, search, drawer, refresh, filling the form), what the user sees
 * (fragment lists, rows scrolled into view, snackbars, dial intents) and what the backend holds
 * (donorsOf). Most steps end in idleUntil, because answers arrive on the main looper. The @Before
 * below depends on the base class's @Before having pointed PublicVariableLink at this test's
 * backend.
 */
package com.belrania.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrania.iebapp.BloodDonorAssign;
import com.belrania.iebapp.BloodRequestActivity;
import com.belrania.iebapp.model.BloodAllRequest;
import com.belrania.iebapp.viewpager.BloodAllRequestListFragment;
import com.belrania.model.PublicVariableLink;
import com.belrania.my_blood_history.MyAllHistoryFragment;
import com.belrania.my_blood_history.MyDonationHistoryFragment;
import com.belrania.my_blood_history.MyRequestHistoryFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class BloodTest extends AppTestCase {

    @Before
    public void pointStaticUrlsAtThisBackend() throws Exception {
        // a static URL is built once per process; an earlier test in this JVM may have built it
        Field assignUrl = BloodRequestActivity.class.getDeclaredField("BLOOD_ASSIGN_URL");
        // The field is private, so reflection must open it before it can be set.
        assignUrl.setAccessible(true);
        // The value ends in "memberId=", so any text appended to it becomes that parameter's
        // value.
        assignUrl.set(null, PublicVariableLink.urlLinkRecharge + "bloodRequestDonarAdd.jsp?key=&memberId=");
    }

    @Test
    public void browseAllRequestsPageAfterPageWithDetailsAndCall() throws Exception {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ListView list = openBloodTab(main);
        // The first page holds 10 requests, with the newest on top.
        idleUntil(() -> list.getCount() == 10);

        View newest = row(list, 0);
        assertEquals("Kamal Hossain", text(newest, R.id.list_name));
        assertEquals("01819000112", text(newest, R.id.list_number));
        assertEquals("Khulna Medical College", text(newest, R.id.list_location));
        assertEquals("O-", text(newest, R.id.blood_group));
        newest.findViewById(R.id.make_call).performClick();
        // assertDialed consumes the next started intent, so the check must come before anything
        // else starts an activity.
        assertDialed(main, "tel:01819000112");

        scrollToEnd(list);
        // Scrolling to the end loads the next page: 10 plus 2 makes 12.
        idleUntil(() -> list.getCount() == 12);
        // Row 10 is the first row of the second page.
        View rahims = row(list, 10);
        assertEquals("Rahim Uddin", text(rahims, R.id.list_name));

        rahims.performClick();
        // Tapping a row opens an AlertDialog with the request's details; the shadow returns the
        // newest one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Each label is joined to its value with no space, as in "Patient:" + "Abdul Karim".
        assertEquals("Patient:Abdul Karim", text(dialog, R.id.tv_patient_name));
        assertEquals("Blood Group:A +", text(dialog, R.id.tv_patient_blood_group));
        assertEquals("Address:Dhaka Medical College", text(dialog, R.id.tv_patient_address));
        assertEquals("Phone number:01819000102", text(dialog, R.id.tv_patient_mobile));
        assertEquals("Requested By:Rahim Uddin", text(dialog, R.id.tv_requester));
        assertEquals("Requester's Designation:General Member", text(dialog, R.id.tv_requester_designation));
        dialog.findViewById(R.id.btn_call).performClick();
        // The dialog's call button dials the number shown under "Phone number".
        assertDialed(main, "tel:01819000102");

        // the toolbar search filters this tab, also for the pages that follow
        search(main, "farhana");
        // Neither matching patient's name contains "farhana", so the search matches some other
        // field of the request.
        idleUntil(() -> list.getCount() == 2);
        assertEquals("Lipi Rani", patientOf(list, 0));
        assertEquals("Sumon Ali", patientOf(list, 1));
        // The number of calls made so far, so the wait below can tell when a new one has been
        // made.
        int asked = backend.calls().size();
        View loadingMore = fragment(main, BloodAllRequestListFragment.class).getView().findViewById(R.id.loadItemsLayout_listView);
        scrollToEnd(list);
        // The footer shows as soon as the scroll ends, before any answer arrives.
        assertEquals(View.VISIBLE, loadingMore.getVisibility());
        idleUntil(() -> backend.calls().size() > asked && loadingMore.getVisibility() == View.GONE);
        // The next page under this search adds nothing, so the count stays at 2.
        assertEquals(2, list.getCount());
    }

    @Test
    public void searchThatMatchesNothingShowsNoRequests() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ListView list = openBloodTab(main);
        idleUntil(() -> list.getCount() == 10);

        int asked = backend.calls().size();
        View loading = fragment(main, BloodAllRequestListFragment.class).getView().findViewById(R.id.loading_indicator);
        search(main, "no such patient");
        // A new call must have been made and the loading indicator hidden before the empty state
        // can be checked.
        idleUntil(() -> backend.calls().size() > asked && loading.getVisibility() == View.GONE);
        assertEquals(0, list.getCount());
        // An empty result shows the list's empty view, with its message, instead of rows.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals("No blood requests found", ((TextView) list.getEmptyView()).getText().toString());
    }

    @Test
    public void postRequestShowsInMyHistoryAndAfterRefreshInAllRequests() throws Exception {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ListView all = openBloodTab(main);
        idleUntil(() -> all.getCount() == 10);

        // Opens the form from the drawer's first entry and follows the started intent.
        BloodRequestActivity form = openRequestBlood(main);
        ListView history = listOf(form, MyAllHistoryFragment.class);
        // The history starts with 4 requests; the new one must bring it to 5.
        idleUntil(() -> history.getCount() == 4);
        // The mobile is stored as typed, space included, as the backend's copy below shows.
        fillRequest(form, "Nusrat Jahan", "01912 345678", "Mirpur 10, Dhaka", "B -");
        form.findViewById(R.id.btn_req_submit).performClick();
        // This snackbar helper returns a boolean and waits on text, unlike the base class's
        // snackbar(Activity).
        idleUntil(() -> snackbar(form, "Your request has been accepted!"));

        JsonArray requests = backend.data("blood").getAsJsonArray("requests");
        JsonObject made = requests.get(requests.size() - 1).getAsJsonObject();
        // The 12 seeded requests are numbered up to 12, so the new one gets id 13.
        assertEquals("13", made.get("bloodRequestId").getAsString());
        assertEquals("1", made.get("memId").getAsString());
        assertEquals("Nusrat Jahan", made.get("name").getAsString());
        assertEquals("01912 345678", made.get("mobile").getAsString());
        assertEquals("B -", made.get("bloodType").getAsString());
        // The history list reloads with the new request on top, 4 becoming 5.
        idleUntil(() -> history.getCount() == 5);
        assertEquals("Patient:Nusrat Jahan", text(row(history, 0), R.id.list_name));
        assertEquals("Mirpur 10, Dhaka", text(row(history, 0), R.id.list_location));

        // back on the Blood Request tab, pulling the list down shows it on top
        form.finish();
        refresh(main);
        // The count is already 10 before the refresh, so only the new top patient shows that the
        // refresh answer arrived.
        idleUntil(() -> all.getCount() == 10 && "Nusrat Jahan".equals(patientOf(all, 0)));
        // The row's name is the requester, Rahim, who is signed in; the group "B -" is shown as
        // "B-".
        assertEquals("Rahim Uddin", text(row(all, 0), R.id.list_name));
        assertEquals("B-", text(row(all, 0), R.id.blood_group));
        assertEquals("Mirpur 10, Dhaka", text(row(all, 0), R.id.list_location));
    }

    @Test
    public void requestWithARequiredFieldEmptyIsRefused() {
        BloodRequestActivity form = openRequestBlood(signIn(RAHIM, RAHIM_PASSWORD));

        // An empty patient name is refused before anything is sent.
        fillRequest(form, "", "01912345678", "Mirpur", "A +");
        form.findViewById(R.id.btn_req_submit).performClick();
        idleUntil(() -> snackbar(form, "Please fill up all the field!"));
        // The snackbar is dismissed before the next submit so that the next wait sees a new one,
        // not this one still on screen.
        dismissSnackbar(form);
        // Choosing the spinner's "Blood group" entry counts as no group chosen.
        fillRequest(form, "Nusrat Jahan", "01912345678", "Mirpur", "Blood group");
        form.findViewById(R.id.btn_req_submit).performClick();
        idleUntil(() -> snackbar(form, "Please fill up all the field!"));
        // No call to the create script was made for either refused form.
        assertFalse(backend.calls().contains("bloodRequestCreate.jsp"));

        // an address of spaces is refused like an empty one
        dismissSnackbar(form);
        fillRequest(form, "Nusrat Jahan", "01912345678", "   ", "A +");
        form.findViewById(R.id.btn_req_submit).performClick();
        idleUntil(() -> snackbar(form, "Please fill up all the field!"));
        assertFalse(backend.calls().contains("bloodRequestCreate.jsp"));
        // Still the 12 seeded requests, so none of the three attempts reached the backend.
        assertEquals(12, backend.data("blood").getAsJsonArray("requests").size());
    }

    @Test
    public void myHistoryTabsShowMyRequestsAndDonations() {
        BloodRequestActivity form = openRequestBlood(signIn(RAHIM, RAHIM_PASSWORD));

        // The All tab mixes the member's own requests with those they donated to, in the order
        // asserted below.
        ListView all = listOf(form, MyAllHistoryFragment.class);
        idleUntil(() -> all.getCount() == 4);
        assertEquals("Patient:Jahanara Khatun", text(row(all, 0), R.id.list_name));
        assertEquals("Patient:Sumon Ali", text(row(all, 1), R.id.list_name));
        assertEquals("Patient:Abdul Karim", text(row(all, 2), R.id.list_name));
        assertEquals("Patient:Shirin Akter", text(row(all, 3), R.id.list_name));

        // tapTab clicks the tab at that index in the strip and runs the looper once.
        tapTab(form, R.id.sliding_tabs, 1);
        ListView mine = listOf(form, MyRequestHistoryFragment.class);
        idleUntil(() -> mine.getCount() == 2);
        assertEquals("Patient:Jahanara Khatun", text(row(mine, 0), R.id.list_name));
        // A request with no donors yet offers "Select donors" on its button.
        assertEquals("Select donors", text(row(mine, 0), R.id.btn_assign_donors));
        assertEquals("Patient:Abdul Karim", text(row(mine, 1), R.id.list_name));

        tapTab(form, R.id.sliding_tabs, 2);
        ListView donations = listOf(form, MyDonationHistoryFragment.class);
        idleUntil(() -> donations.getCount() == 2);
        View donation = row(donations, 0);
        assertEquals("Patient:Sumon Ali", text(donation, R.id.list_name));
        assertEquals("Rajshahi Medical College", text(donation, R.id.list_location));
        assertEquals("AB +", text(donation, R.id.blood_group));
        // Donation rows hide the assign button, since the member did not make that request.
        assertEquals(View.GONE, donation.findViewById(R.id.btn_assign_donors).getVisibility());
        assertEquals("Patient:Shirin Akter", text(row(donations, 1), R.id.list_name));
    }

    @Test
    public void donorsDialogListsTheRequestsDonors() {
        BloodRequestActivity form = openRequestBlood(signIn(RAHIM, RAHIM_PASSWORD));
        ListView all = listOf(form, MyAllHistoryFragment.class);
        idleUntil(() -> all.getCount() == 4);

        View karim = row(all, 2);
        // With donors assigned, the button shows their count and a second button for adding more
        // is visible.
        assertEquals("2 Donors", text(karim, R.id.btn_assign_donors));
        assertEquals(View.VISIBLE, karim.findViewById(R.id.btn_assign_more_donors).getVisibility());
        karim.findViewById(R.id.btn_assign_donors).performClick();
        // The donors list opens in a plain Dialog, which ShadowDialog returns as the newest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView donors = dialog.findViewById(R.id.listview_donors);
        // getChildCount counts the rows laid out, so the wait lasts until both donors are drawn.
        idleUntil(() -> donors.getChildCount() == 2);
        assertEquals("Kamal Hossain", text(donors.getChildAt(0), R.id.donor_name));
        // The designation field of a donor row shows the member id.
        assertEquals("100203", text(donors.getChildAt(0), R.id.donor_designation));
        assertEquals("Farhana Islam", text(donors.getChildAt(1), R.id.donor_name));
        dialog.findViewById(R.id.donor_exit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void assignDonorsFromThePickerToMyRequest() throws Exception {
        // a password with a '#' cut the picker's URL short when it went in the query
        backend.data("accounts").getAsJsonArray("members").get(0).getAsJsonObject().addProperty("password", "secret#1");
        BloodRequestActivity form = openRequestBlood(signIn(RAHIM, "secret#1"));
        ListView all = listOf(form, MyAllHistoryFragment.class);
        idleUntil(() -> all.getCount() == 4);
        assertEquals("Select donors", text(row(all, 0), R.id.btn_assign_donors));
        row(all, 0).findViewById(R.id.btn_assign_donors).performClick();

        // The button starts the picker for a result; the request code must match the one the form
        // listens for.
        IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(BloodRequestActivity.RC_DONOR_SELECTOR, started.requestCode);
        // Built from the started intent, so the picker gets the extras the form put into it.
        BloodDonorAssign picker = Robolectric.buildActivity(BloodDonorAssign.class, started.intent).setup().get();
        ListView members = picker.findViewById(R.id.lvEmployeeList);
        idleUntil(() -> members.getCount() == 4);
        assertEquals("Kamal Hossain", text(row(members, 2), R.id.contact_name));
        assertEquals("Dhaka", text(row(members, 2), R.id.contact_designation));
        assertEquals("01711000003", text(row(members, 2), R.id.contact_status));
        assertEquals("", text(row(members, 1), R.id.contact_status)); // she hides her number
        // Tapping a row toggles its checkbox; rows 2 and 3 are ticked here.
        row(members, 2).performClick();
        row(members, 3).performClick();
        assertTrue(((CheckBox) row(members, 2).findViewById(R.id.contact_check)).isChecked());
        assertTrue(((CheckBox) row(members, 3).findViewById(R.id.contact_check)).isChecked());
        assertFalse(((CheckBox) row(members, 0).findViewById(R.id.contact_check)).isChecked());
        // The FAB sets the result and finishes the picker.
        picker.findViewById(R.id.fab).performClick();
        assertTrue(picker.isFinishing());

        int toasts = ShadowToast.shownToastCount();
        // receiveResult hands the picker's result to the form, as returning from it would.
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // One toast per donor asked for: 2 rows ticked, 2 toasts.
        idleUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("Donor added !", ShadowToast.getTextOfLatestToast());
        // Request 7, the first history row, now holds donors 3 and 4.
        assertEquals(Set.of("3", "4"), donorsOf("7"));
        // The history reloads, and the row's button counts the two donors.
        idleUntil(() -> all.getCount() == 4 && "2 Donors".equals(text(row(all, 0), R.id.btn_assign_donors)));

        // a member already giving blood to the request is refused with the backend's reason
        row(all, 2).findViewById(R.id.btn_assign_more_donors).performClick();
        started = shadowOf(form).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(BloodDonorAssign.class, started.intent).setup().get();
        ListView again = picker.findViewById(R.id.lvEmployeeList);
        idleUntil(() -> again.getCount() == 4);
        // the search goes after the password in the picker's URL
        search(picker, "kamal");
        // The search narrows the picker's 4 members to Kamal alone.
        idleUntil(() -> again.getCount() == 1);
        row(again, 0).performClick();
        picker.findViewById(R.id.fab).performClick();
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idleUntil(() -> "Kamal Hossain is already a donor".equals(ShadowToast.getTextOfLatestToast()));
        // The refused donor leaves the request's donors unchanged.
        assertEquals(Set.of("3", "4"), donorsOf("2"));
    }

    @Test
    public void pickerListsEachMemberOnceAfterASearchAndLeavesOutOneUntickedAfterSelectAll() {
        BloodRequestActivity form = openRequestBlood(signIn(RAHIM, RAHIM_PASSWORD));
        ListView all = listOf(form, MyAllHistoryFragment.class);
        idleUntil(() -> all.getCount() == 4);
        row(all, 0).findViewById(R.id.btn_assign_donors).performClick();
        IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        BloodDonorAssign picker = Robolectric.buildActivity(BloodDonorAssign.class, started.intent).setup().get();
        ListView members = picker.findViewById(R.id.lvEmployeeList);
        idleUntil(() -> members.getCount() == 4);

        // the search opened and closed again: page 1 is loaded anew, not added twice
        assertTrue(((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0));
        // Child 1 of the search bar is what closes the search again.
        ViewGroup bar = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.search_view_mat)).getChildAt(0);
        int asked = backend.calls().size();
        bar.getChildAt(1).performClick();
        // filterLoadFinished is a private field, read by reflection, that marks the reload as
        // done.
        idleUntil(() -> backend.calls().size() > asked && ReflectionHelpers.<Boolean>getField(picker, "filterLoadFinished"));
        // The reload gives 4 members, not 8, so page 1 was replaced rather than added again.
        assertEquals(4, members.getCount());

        // Select All, then Kamal unticked: the others are asked for (Rahim's own request refuses him)
        picker.findViewById(R.id.mark_all_layout).performClick();
        row(members, 2).performClick();
        picker.findViewById(R.id.fab).performClick();
        int toasts = ShadowToast.shownToastCount();
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // 4 members less Kamal makes 3 asked for, one toast each; Rahim is refused, so only 2 and
        // 4 are added.
        idleUntil(() -> ShadowToast.shownToastCount() == toasts + 3);
        assertEquals(Set.of("2", "4"), donorsOf("7"));
    }

    @Test
    public void selectAllThenDeselectAllInThePickerAddsNoDonor() {
        BloodRequestActivity form = openRequestBlood(signIn(RAHIM, RAHIM_PASSWORD));
        ListView all = listOf(form, MyAllHistoryFragment.class);
        idleUntil(() -> all.getCount() == 4);
        row(all, 0).findViewById(R.id.btn_assign_donors).performClick();
        IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        BloodDonorAssign picker = Robolectric.buildActivity(BloodDonorAssign.class, started.intent).setup().get();
        ListView members = picker.findViewById(R.id.lvEmployeeList);
        idleUntil(() -> members.getCount() == 4);

        // after Select All, a tap unchecks that row only
        picker.findViewById(R.id.mark_all_layout).performClick();
        row(members, 2).performClick();
        assertFalse(((CheckBox) row(members, 2).findViewById(R.id.contact_check)).isChecked());
        assertTrue(((CheckBox) row(members, 3).findViewById(R.id.contact_check)).isChecked());
        // A second tap on the mark-all layout clears every tick, so the result carries no donors.
        picker.findViewById(R.id.mark_all_layout).performClick();
        picker.findViewById(R.id.fab).performClick();

        int asked = backend.calls().size();
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Waits for any new call; none of the calls may be the donor-add script.
        idleUntil(() -> backend.calls().size() > asked);
        assertFalse(backend.calls().contains("bloodRequestDonarAdd.jsp"));
        assertTrue(donorsOf("7").isEmpty());
    }

    @Test
    public void pickerShowsTheFailureWhenTheMemberListIsRefused() {
        BloodRequestActivity form = openRequestBlood(signIn(RAHIM, RAHIM_PASSWORD));
        ListView all = listOf(form, MyAllHistoryFragment.class);
        idleUntil(() -> all.getCount() == 4);
        // Registered before the picker opens, so its first member-list request gets this refusal.
        backend.register("memberInfo.jsp", request -> {
            JsonObject refused = new JsonObject();
            refused.addProperty("ResponseCode", "0");
            refused.addProperty("ResponseText", "Member list unavailable");
            return refused;
        });
        row(all, 0).findViewById(R.id.btn_assign_donors).performClick();
        IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        BloodDonorAssign picker = Robolectric.buildActivity(BloodDonorAssign.class, started.intent).setup().get();

        // The picker shows its own message, not the backend's ResponseText.
        idleUntil(() -> "Wrong parameter has been sent with the request !".equals(ShadowToast.getTextOfLatestToast()));
        // The progress marker must be hidden after the refusal; the picker stays open with an
        // empty list.
        idleUntil(() -> picker.findViewById(R.id.marker_progress).getVisibility() != View.VISIBLE);
        assertEquals(0, ((ListView) picker.findViewById(R.id.lvEmployeeList)).getCount());
        assertFalse(picker.isFinishing());
    }

    // --- what the user does -------------------------------------------------------------------

    private static ListView openBloodTab(MainActivity main) {
        // Tab 2 of the main screen holds the all-requests list.
        tapTab(main, R.id.tabs, 2);
        return listOf(main, BloodAllRequestListFragment.class);
    }

    private static BloodRequestActivity openRequestBlood(MainActivity main) {
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // Clicks the drawer's first entry, using the view the adapter builds for position 0.
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, drawer.getItemIdAtPosition(0));
        return follow(main, BloodRequestActivity.class);
    }

    private static void tapTab(Activity activity, int tabsId, int index) {
        // The tabs view's first child is the strip that holds one view per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(tabsId)).getChildAt(0);
        strip.getChildAt(index).performClick();
        // idleUntil(() -> true) runs the looper once, so the tab switch is processed before the
        // caller reads the list.
        idleUntil(() -> true);
    }

    private static void search(Activity screen, String text) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Running the search action opens the search view; child 0 of its bar is the text field,
        // and setting its text is all a search needs.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
        ViewGroup bar = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.search_view_mat)).getChildAt(0);
        ((EditText) bar.getChildAt(0)).setText(text);
    }

    /** The list pulled down: the layout hands the gesture to the listener the tab registered. */
    private static void refresh(MainActivity main) throws Exception {
        // The layout's private mListener is read by reflection and its onRefresh called directly,
        // skipping the pull gesture.
        Fragment tab = fragment(main, BloodAllRequestListFragment.class);
        SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }


    private static void fillRequest(BloodRequestActivity form, String name, String mobile, String address, String group) {
        ((EditText) form.findViewById(R.id.request_name)).setText(name);
        ((EditText) form.findViewById(R.id.request_mobile_no)).setText(mobile);
        ((EditText) form.findViewById(R.id.request_address)).setText(address);
        // choose by text fails with an AssertionError when the spinner has no such entry.
        choose(form.findViewById(R.id.request_spinner_blood_group), group);
    }

    // --- what the user sees -------------------------------------------------------------------

    private static ListView listOf(FragmentActivity activity, Class<? extends Fragment> type) {
        // Waits until the fragment exists and has created its view, since the list lives inside
        // that view.
        idleUntil(() -> fragment(activity, type) != null && fragment(activity, type).getView() != null);
        return fragment(activity, type).getView().findViewById(R.id.list);
    }

    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of that type among those the activity's fragment manager
        // holds directly.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /** The row the list shows at that position, scrolled into view. */
    private static View row(ListView list, int position) {
        // setSelection scrolls the row into view; for position 10 with first visible 7, the child
        // index is 3.
        list.setSelection(position);
        idleUntil(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String patientOf(ListView list, int position) {
        // Reads the adapter's item rather than the row view, so it works for rows out of view;
        // items must be BloodAllRequest.
        return ((BloodAllRequest) list.getItemAtPosition(position)).getBloodRequestName();
    }

    private static String text(Dialog dialog, int id) {
        // Unlike the base class's text(View, int), a missing view throws here instead of giving
        // "".
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean snackbar(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given text, ignoring case; the
        // id check keeps only the snackbar's text.
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getId() == com.google.android.material.R.id.snackbar_text) {
                return true;
            }
        }
        return false;
    }

    private static void assertDialed(Activity activity, String uri) {
        // Takes and consumes the next started intent, which must be a dial intent for that number.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(uri, dial.getData().toString());
    }

    // --- what the backend holds ---------------------------------------------------------------

    private Set<String> donorsOf(String requestId) {
        // Gathers the donors of every request with that id; the set is empty when none matches,
        // and each matching request must carry a donors array.
        Set<String> donors = new HashSet<>();
        for (JsonElement element : backend.data("blood").getAsJsonArray("requests")) {
            JsonObject request = element.getAsJsonObject();
            if (request.get("bloodRequestId").getAsString().equals(requestId)) {
                request.getAsJsonArray("donors").forEach(donor -> donors.add(donor.getAsString()));
            }
        }
        return donors;
    }

    /** Members with a picture, as the picker's rows load one for each member. */
}
