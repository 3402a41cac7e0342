/*
 * Robolectric tests that drive the older SMS, ticket and leave forms the way a signed-in member
 * would, and then check views, toasts, started intents and the backend's recorded calls and data.
 * Each test signs in and opens its screen in one of two ways: as an activity through
 * OlderScreensTest.open, or as a fragment inside FragmentHostActivity through host. It then fills
 * fields, taps buttons and asserts. The row and openSearch helpers are shared with
 * OlderScreensTest. One test edits the backend's data before the fragment is created, so the
 * fragment's first request already sees the change. The ticket test registers the two empty
 * shadows through @Config so that tab switching runs TabHost's own code.
 */
package com.belrania.manager;

import static com.belrania.manager.OlderScreensTest.open;
import static com.belrania.manager.OlderScreensTest.openSearch;
import static com.belrania.manager.OlderScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrania.iebapp.GroupSMS;
import com.belrania.iebapp.MessageActivity;
import com.belrania.iebapp.OnlineSmsActivity;
import com.belrania.leave.MyAppliedLeaveFragment;
import com.belrania.leave.NewLeaveDetailSubmitActivity;
import com.belrania.leave.NewLeaveFragment;
import com.belrania.ticket.HomeFragment;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/** SMS to members, tickets and leave: the older forms, started signed in as their host would. */
public class OlderFormsTest extends AppTestCase {

    /** Robolectric's own TabHost shadows keep the tabs to themselves; these let the real TabHost run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    public void smsToMarkedMembersGoesToThePhonesSmsApp() {
        signIn(RAHIM, RAHIM_PASSWORD);
        GroupSMS sms = open(GroupSMS.class);
        ListView list = sms.findViewById(R.id.lvEmployeeList);
        // Nasreen keeps her number hidden
        idleUntil(() -> list.getAdapter().getCount() == 3);
        // The row is built through the adapter's getView, so the check does not depend on which
        // rows the ListView has laid out. In this row contact_status holds the phone number.
        assertEquals("Kamal Hossain", text(row(list, 1), R.id.contact_name));
        assertEquals("01711000003", text(row(list, 1), R.id.contact_status));

        // a search that matches nothing
        EditText search = openSearch(sms, R.id.action_search, R.id.search_view_mat);
        // The count is taken before typing, so the wait below needs a request made after this
        // point. Without it, calls left from the first load would already satisfy the condition.
        int calls = backend.calls().size();
        search.setText("nobody");
        // filterLoadFinished is private state of the activity, so it is read by reflection.
        // Pairing it with a new backend call keeps the empty-result checks from running against
        // the list as it was before the search.
        idleUntil(() -> backend.calls().size() > calls && ReflectionHelpers.<Boolean>getField(sms, "filterLoadFinished"));
        assertEquals(View.VISIBLE, sms.findViewById(R.id.NodataFound).getVisibility());
        assertEquals(0, list.getAdapter().getCount());

        // The lower-case query still yields the one row whose name has a capital H, so the filter
        // in use ignores case.
        search.setText("hossain");
        // The child count is checked here, not the adapter count, because the row is clicked next
        // and has to be a real laid-out child of the list.
        idleUntil(() -> list.getChildCount() == 1);
        View kamal = list.getChildAt(0);
        assertEquals("Kamal Hossain", text(kamal, R.id.contact_name));
        // Clicking the row toggles its checkbox, and that check is what marks the number for the
        // message.
        kamal.performClick();
        assertTrue(((CheckBox) kamal.findViewById(R.id.contact_check)).isChecked());

        sms.findViewById(R.id.fab).performClick();
        // The FAB's click starts MessageActivity, and follow is used to get that started screen so
        // it can be filled in.
        MessageActivity message = follow(sms, MessageActivity.class);
        ((EditText) message.findViewById(R.id.sms_body)).setText("Meeting at 5 pm today");
        message.findViewById(R.id.send_button).performClick();
        idleUntil(() -> shadowOf(message).peekNextStartedActivity() != null);
        Intent handed = shadowOf(message).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, handed.getAction());
        // With one marked number the URI is "smsto:" followed by that number and a trailing
        // semicolon.
        assertEquals("smsto:01711000003;", handed.getData().toString());
        assertEquals("Meeting at 5 pm today", handed.getStringExtra("sms_body"));
    }

    @Test
    public void onlineSmsListsDesignationsAndDistrictsAndSubmits() {
        signIn(RAHIM, RAHIM_PASSWORD);
        OnlineSmsActivity online = open(OnlineSmsActivity.class);
        Spinner district = online.findViewById(R.id.etSignUpRequestDistrict);
        Spinner thana = online.findViewById(R.id.etSignUpRequestThana);
        Spinner designation = online.findViewById(R.id.etSignUpRequestDesignation);
        // Both spinners must be enabled before either adapter is read, so the counts below come
        // only after both lists have arrived.
        idleUntil(() -> district.isEnabled() && designation.isEnabled());
        assertEquals(4, district.getAdapter().getCount());
        assertEquals("Medical Officer", designation.getAdapter().getItem(3));

        // The district choice drives the thana list, which is why thana is waited on before its
        // items are read.
        choose(district, 2);
        idleUntil(thana::isEnabled);
        assertEquals("Kotwali", thana.getAdapter().getItem(1));
        choose(thana, 1);
        choose(designation, 3);
        ((EditText) online.findViewById(R.id.etSignUpRequestFullName)).setText("Meeting at 5");
        online.findViewById(R.id.bRequestForSignUpSubmit).performClick();
        // The toast is the URL-encoded full name, a space, then the chosen district, thana and
        // designation with nothing between them. For example, "Meeting at 5" becomes
        // "Meeting%20at%205", and "Medical Officer" becomes "Medical%20Officer".
        assertEquals("Meeting%20at%205 ChattogramKotwaliMedical%20Officer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabSpec.class})
    public void ticketsNewTicketFormAndMyTickets() {
        signIn(RAHIM, RAHIM_PASSWORD);
        FragmentHostActivity host = host(HomeFragment.class);
        Spinner type = host.findViewById(R.id.spinner_trouble_type);
        Spinner subType = host.findViewById(R.id.spinner_sub_trouble_type);
        // The sub-type adapter is only set once the sub-types for the first type have loaded, so
        // waiting on it marks the end of the first load.
        idleUntil(() -> subType.getAdapter() != null);
        assertEquals(2, type.getAdapter().getCount());
        // catrow builds the adapter's row view and reads its catrow TextView, so spinner items are
        // checked as they are drawn.
        assertEquals("App problem", catrow(type.getAdapter(), 1));
        assertEquals("Card not received", catrow(subType.getAdapter(), 0));
        assertEquals("Wrong information", catrow(subType.getAdapter(), 1));
        // the second type lists its own sub-types
        choose(type, 1);
        // Choosing type 1 takes the sub-type count from 2 to 1. Waiting for exactly 1 shows that
        // the new list replaced the old one rather than being added to it.
        idleUntil(() -> subType.getAdapter().getCount() == 1);
        assertEquals("Cannot sign in", catrow(subType.getAdapter(), 0));

        TabWidget tabs = host.findViewById(android.R.id.tabs);
        // Tab 1 is My Ticket. lvNotice is looked up only after it exists, because the tab's
        // content appears only once the click has been handled.
        tabs.getChildTabViewAt(1).performClick();
        idleUntil(() -> host.findViewById(R.id.lvNotice) != null);
        ListView tickets = host.findViewById(R.id.lvNotice);
        idleUntil(() -> tickets.getAdapter() != null);
        assertEquals(2, tickets.getAdapter().getCount());
        View newest = row(tickets, 0);
        assertEquals("Wrong blood group shown", text(newest, R.id.noticeListHeadline));
        assertEquals("2024-11-20", text(newest, R.id.noticeListDate));
        assertEquals("Solved", text(newest, R.id.ticketStatus));

        // back to New Ticket and to My Ticket again: nothing is listed twice
        tabs.getChildTabViewAt(0).performClick();
        // The views are looked up again after each switch instead of reusing the earlier
        // references, so the counts come from whatever views the tab shows now.
        idleUntil(() -> host.findViewById(R.id.spinner_sub_trouble_type) != null
                && ((Spinner) host.findViewById(R.id.spinner_sub_trouble_type)).getAdapter() != null);
        // Had the reload appended to the existing items, these counts would read 4, not 2.
        assertEquals(2, ((Spinner) host.findViewById(R.id.spinner_trouble_type)).getAdapter().getCount());
        assertEquals(2, ((Spinner) host.findViewById(R.id.spinner_sub_trouble_type)).getAdapter().getCount());
        tabs.getChildTabViewAt(1).performClick();
        idleUntil(() -> host.findViewById(R.id.lvNotice) != null
                && ((ListView) host.findViewById(R.id.lvNotice)).getAdapter() != null);
        // Still 2 tickets after the second visit, where a doubled list would give 4.
        assertEquals(2, ((ListView) host.findViewById(R.id.lvNotice)).getAdapter().getCount());
    }

    @Test
    public void leaveFormIsStoredAndHandedToTheSubmitScreen() {
        signIn(RAHIM, RAHIM_PASSWORD);
        FragmentHostActivity host = host(NewLeaveFragment.class);
        ((RadioButton) ((RadioGroup) host.findViewById(R.id.radioLeaveGroup)).getChildAt(1)).performClick();
        // The end date is picked after the start date, and pickDate waits for a fresh picker each
        // time, so the two dialogs are never confused.
        pickDate(host, R.id.bLeaveStartDate, 5);
        pickDate(host, R.id.bLeaveEndDate, 7);
        ((EditText) host.findViewById(R.id.numberOfDays)).setText("3");
        ((EditText) host.findViewById(R.id.leaveReason)).setText("Fever");
        ((EditText) host.findViewById(R.id.leaveAddress)).setText("Mirpur, Dhaka");
        ((EditText) host.findViewById(R.id.leaveCarridOutBy)).setText("Kamal Hossain");
        // Next hands every field to the submit screen, and the assertions below read them back one
        // by one.
        host.findViewById(R.id.bNewLeaveNext).performClick();

        NewLeaveDetailSubmitActivity submit = follow(host, NewLeaveDetailSubmitActivity.class);
        View screen = submit.getWindow().getDecorView();
        assertEquals("Sick Leave", text(screen, R.id.tvLeaveType));
        // The picker was given month index 0, but the screen shows 1 after the day. So the form
        // puts the day first and adds one to the picker's zero-based month.
        assertEquals("5/1/2025", text(screen, R.id.tvLeaveStartDate));
        assertEquals("7/1/2025", text(screen, R.id.tvLeaveEndDate));
        assertEquals("3", text(screen, R.id.tvNumberOfDays));
        assertEquals("Fever", text(screen, R.id.tvLeaveReason));
        assertEquals("Mirpur, Dhaka", text(screen, R.id.tvLeaveAddress));
        assertEquals("Kamal Hossain", text(screen, R.id.tvLeaveDutyCarriedOutBy));
    }

    @Test
    public void appliedLeaveListAnsweredEmptySaysSo() {
        signIn(RAHIM, RAHIM_PASSWORD);
        // The backend's data is edited in place before the fragment exists, so its first request
        // is answered from the reduced list.
        JsonArray tickets = backend.data("legacy").getAsJsonArray("tickets");
        // The loop runs from the end so that removing an element never shifts an index still to be
        // visited. A forward loop would skip the element after each removal.
        for (int i = tickets.size() - 1; i >= 0; i--) {
            if (tickets.get(i).getAsJsonObject().get("eid").getAsString().equals("208")) {
                tickets.remove(i);
            }
        }
        FragmentHostActivity host = host(MyAppliedLeaveFragment.class);
        ListView list = host.findViewById(R.id.lvNotice);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("No Notice for you sir", ((TextView) host.findViewById(R.id.NoNoticeFound)).getText().toString());
        // Checking the call shows that the empty list and its message come from a server answer,
        // not from a request that was never made.
        assertTrue(backend.calls().contains("getUserTicketList.php"));
    }

    // --- helpers ---

    private static FragmentHostActivity host(Class<? extends Fragment> fragment) {
        // The fragment is named by its class name in an extra, and FragmentHostActivity reads it
        // to choose what to show.
        Intent intent = new Intent(app(), FragmentHostActivity.class)
                .putExtra(FragmentHostActivity.EXTRA_FRAGMENT, fragment.getName());
        // setup drives the activity through create, start and resume, so the fragment's views
        // exist when this returns.
        return Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
    }

    private static String catrow(Adapter adapter, int position) {
        // Passing null for convertView and parent makes the adapter build a new row on each call.
        return text(adapter.getView(position, null, null), R.id.catrow);
    }

    /** Taps the date button and sets that day of January 2025 in the picker it opens. */
    private static void pickDate(FragmentHostActivity host, int button, int day) {
        host.findViewById(button).performClick();
        // Both conditions are needed because after the first pickDate the closed start-date picker
        // can still be the latest dialog until the new one opens.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 picks the first month.
        picker.updateDate(2025, 0, day);
        // The positive button delivers the set date to the form's date listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close keeps the next pickDate from taking this picker for the
        // new one.
        idleUntil(() -> !picker.isShowing());
    }
}
