/*
 * Robolectric tests of membership approval and join requests. Each test signs in through the app's
 * own screens, then opens a screen directly or follows the intent a click starts, and drives it
 * with clicks, typing and spinner choices. Every wait goes through idleUntil, which runs the main
 * looper until a condition holds. Each test checks both the views and the JSON the backend
 * replacement stores ("approvals" requests, "accounts" members and sms). The only shared state is
 * the inherited backend, which a @Before in the base class starts anew for each test.
 */
package com.belrania.manager;

import static com.belrania.manager.OlderScreensTest.open;
import static com.belrania.manager.OlderScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belrania.iebapp.ApprovalList;
import com.belrania.iebapp.MemberDetail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Membership approval: the requests to join, paged, opened and approved, started as the host would. */
public class AdminTest extends AppTestCase {

    @Test
    public void approverPagesThroughRequestsApprovesThemAndOpensTheirDetails() {
        // RAHIM may approve, unlike NASREEN in the refusal test below, so the list answers with
        // requests.
        signIn(RAHIM, RAHIM_PASSWORD);
        // The activity is built with setup() and kept as a controller, not opened with open(), so
        // its lifecycle can be stepped through below.
        ActivityController<ApprovalList> controller =
                Robolectric.buildActivity(ApprovalList.class, new Intent(app(), ApprovalList.class)).setup();
        ApprovalList approvals = controller.get();
        ListView list = approvals.findViewById(R.id.list);
        // The first page holds five rows; scrolling to its end asks for the next one.
        idleUntil(() -> list.getAdapter().getCount() == 5);
        assertEquals("Tania Sultana", text(row(list, 0), R.id.memName));
        scrollToEnd(list);
        // stopped and back while page 2 is on its way: it is asked for again
        controller.pause().stop().restart().start().resume();
        // Exactly 6 means page 2 was added once, although it was asked for again after the
        // restart.
        idleUntil(() -> list.getAdapter().getCount() == 6);
        assertEquals("Rafiq Chowdhury", text(row(list, 5), R.id.memName));

        // approving from the row makes Tania a member, who is texted a password
        row(list, 0).findViewById(R.id.approve).performClick();
        idleUntil(() -> "Member Request approval is successful".equals(snackbar(approvals)));
        // Dismissed so that a later snackbar on this list is not mistaken for this one.
        dismissSnackbar(approvals);
        // A row that is approved swaps its approve button for the inactive marker.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.approve_inactive).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.approve).getVisibility());
        // member() reads the backend's stored members, so this checks what the approval wrote
        // there, not what the screen shows.
        JsonObject tania = member("Tania Sultana");
        assertEquals("100205", tania.get("memberId").getAsString());
        assertEquals("01811000002", tania.get("mobile").getAsString());
        // The new member's password must appear in the text of the last SMS the backend recorded.
        assertTrue(lastSms().contains(tania.get("password").getAsString()));

        // Arif's details, in approval mode, approved from the menu
        row(list, 1).findViewById(R.id.view_details).performClick();
        // follow waits for the intent the click starts and builds MemberDetail from it, so the
        // intent's extras reach it as they would on a device.
        MemberDetail details = follow(approvals, MemberDetail.class);
        TextView address = details.findViewById(R.id.tvAddress);
        // The address is filled only once the details arrive; the assertions below need that load
        // finished.
        idleUntil(() -> address.getText().length() > 0);
        assertEquals("Membership Approval", details.getSupportActionBar().getTitle());
        assertEquals("Arif Hasan", text(details.getWindow().getDecorView(), R.id.tvName));
        assertEquals("Road 27, Dhanmondi, Bangladesh", address.getText().toString());
        assertEquals(2, ((ListView) details.findViewById(R.id.lvProfessional)).getAdapter().getCount());
        Menu menu = ((Toolbar) details.findViewById(R.id.toolbar)).getMenu();
        // The approve and decline items become visible only after the details load, so the test
        // waits for them before using the menu.
        idleUntil(() -> menu.findItem(R.id.approve).isVisible() && menu.findItem(R.id.decline).isVisible());
        // Calls onOptionsItemSelected as the toolbar would on a tap of the approve item.
        details.onOptionsItemSelected(menu.findItem(R.id.approve));
        idleUntil(() -> "Member Request approval is successful".equals(snackbar(details)));
        // After a successful approval the approve item is hidden, so it cannot be sent twice.
        assertFalse(menu.findItem(R.id.approve).isVisible());
        assertNotNull(member("Arif Hasan"));

        // back on the list, Arif's row shows approved; a fresh list holds only the pending ones
        controller.pause().stop().restart().start().resume();
        // The list's existing row view keeps its approved state across the stop and resume.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.approve_inactive).getVisibility());
        // A new ApprovalList asks the backend again: 6 requests less the 2 approved leaves 4
        // pending.
        ListView fresh = open(ApprovalList.class).findViewById(R.id.list);
        idleUntil(() -> fresh.getAdapter().getCount() == 4);
        assertEquals("Moushumi Rahman", text(row(fresh, 0), R.id.memName));
    }

    @Test
    public void aMemberWhoMayNotApproveSeesTheRefusal() {
        // NASREEN's account may not approve, so the list is refused.
        signIn(NASREEN, NASREEN_PASSWORD);
        ApprovalList approvals = open(ApprovalList.class);
        idleUntil(() -> "You may not approve membership requests".equals(snackbar(approvals)));
        // After the refusal the list stays empty.
        assertEquals(0, ((ListView) approvals.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void joinRequestNeedsEveryFieldIsSentOnceAndWaitsForApproval() {
        signIn(RAHIM, RAHIM_PASSWORD);
        SignUpRequest form = open(SignUpRequest.class);
        Spinner organization = form.findViewById(R.id.etSignUpRequestOrganization);
        Spinner designation = form.findViewById(R.id.etSignUpRequestDesignation);
        Spinner district = form.findViewById(R.id.etSignUpRequestDistrict);
        Spinner thana = form.findViewById(R.id.etSignUpRequestThana);
        // The spinners are enabled only after their lists load; the thana spinner waits on a
        // district choice.
        idleUntil(() -> organization.isEnabled() && designation.isEnabled() && district.isEnabled());
        assertEquals("Rajshahi University of Engineering", organization.getAdapter().getItem(4));
        assertEquals("Lecturer", designation.getAdapter().getItem(4));
        assertEquals("Other Designations", designation.getAdapter().getItem(5));
        assertEquals("Rajshahi", district.getAdapter().getItem(3));

        ((EditText) form.findViewById(R.id.etSignUpRequestFullName)).setText("Shila Akter");
        ((EditText) form.findViewById(R.id.etSignUpRequestMobileNumber)).setText("018-1100-0020");
        ((EditText) form.findViewById(R.id.etSignUpRequestUnitName)).setText("Boalia Unit");
        // choose sets the selection and runs the looper once, so the listener hears of it after
        // layout, as on a device.
        choose(organization, 4);
        choose(designation, 4);
        choose(district, 3);
        // Choosing a district loads its thanas, and only then is the thana spinner enabled.
        idleUntil(thana::isEnabled);
        assertEquals("Boalia", thana.getAdapter().getItem(1));

        // the thana is still to choose
        TextView message = form.findViewById(R.id.message);
        View submit = form.findViewById(R.id.bRequestForSignUpSubmit);
        // Submitting with no thana chosen is refused in the form's message view, before anything
        // is sent.
        submit.performClick();
        assertEquals("Please fill up the information Correctly", message.getText().toString());
        // Still the 7 requests the backend started with: the refused form sent nothing.
        assertEquals(7, backend.data("approvals").getAsJsonArray("requests").size());

        choose(thana, 1);
        submit.performClick();
        idleUntil(() -> message.getText().toString().startsWith("Congrats. Your request has been accepted"));
        JsonObject sent = lastRequest();
        assertEquals("Shila Akter", sent.get("name").getAsString());
        // Typed as "018-1100-0020" but sent as "01811000020", with the dashes removed.
        assertEquals("01811000020", sent.get("mobile").getAsString());
        assertEquals("Boalia Unit", sent.get("unit").getAsString());
        assertEquals("Boalia", sent.get("thana").getAsString());
        // The profession is an array whose first entry is built from the organization and
        // designation chosen.
        JsonObject job = sent.getAsJsonArray("profession").get(0).getAsJsonObject();
        assertEquals("Rajshahi University of Engineering", job.get("organization").getAsString());
        assertEquals("Lecturer", job.get("designation").getAsString());

        // The same form submitted again is refused as a repeat.
        submit.performClick();
        idleUntil(() -> "You have already requested for join".equals(message.getText().toString()));
        // 7 seeded plus 1 sent makes 8: the repeat added nothing.
        assertEquals(8, backend.data("approvals").getAsJsonArray("requests").size());

        // the approver finds it at the end of the pending requests
        ListView list = open(ApprovalList.class).findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() == 5);
        scrollToEnd(list);
        // The second page brings the list to 7, with Shila's request last, at position 6.
        idleUntil(() -> list.getAdapter().getCount() == 7);
        assertEquals("Shila Akter", text(row(list, 6), R.id.memName));
    }

    // --- helpers ---

    /** The backend's member of that name, or null. */
    private JsonObject member(String name) {
        // A linear scan over the stored members that returns the first one whose name matches;
        // every entry must carry a name.
        for (JsonElement element : backend.data("accounts").getAsJsonArray("members")) {
            if (element.getAsJsonObject().get("name").getAsString().equals(name)) {
                return element.getAsJsonObject();
            }
        }
        // Null when no member matches, which assertNotNull relies on above.
        return null;
    }

    private JsonObject lastRequest() {
        // The newest request is the last entry of the array; an empty array makes get(-1) throw.
        JsonArray requests = backend.data("approvals").getAsJsonArray("requests");
        return requests.get(requests.size() - 1).getAsJsonObject();
    }

    private String lastSms() {
        // The newest SMS is the last entry of the backend's sms array.
        JsonElement last = backend.data("accounts").getAsJsonArray("sms").get(backend.data("accounts").getAsJsonArray("sms").size() - 1);
        return last.getAsJsonObject().get("text").getAsString();
    }
}
