/*
 * Robolectric tests of the membership payment flows (renewal, life membership, upgrade), group SMS
 * and payment history, each run signed in against the backend's stored accounts, payments and
 * recorded calls. The multi-step screens show one fragment at a time in R.id.frame. Each step
 * advances through its bRequest button, and onStep waits for a given step to be in place. Shared
 * helpers drive renewal, life membership and group SMS to their payment step. The next bRequest
 * tap then reaches the gateway, and with no shadow registered it answers unpaid. So those tests
 * check that bills and requests stay at status 0 and that no status-update endpoint was called.
 * Tests that register PaidGateway through @Config get a VALID report instead and check the paid
 * branch. The remaining tests cover a screen stopped mid-request, history paging with offline and
 * failed pages, and a renewal the server refuses.
 */
package com.belrania.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belrania.GroupSms.GroupSmsActivity;
import com.belrania.GroupSms.GroupSmsFiveFragment;
import com.belrania.GroupSms.GroupSmsFourFragment;
import com.belrania.GroupSms.GroupSmsTwoFragment;
import com.belrania.LifeMembership.LifeMemActivity;
import com.belrania.LifeMembership.LifeMemThreeFragment;
import com.belrania.LifeMembership.LifeMemTwoFragment;
import com.belrania.RenewMembership.RenewMemActivity;
import com.belrania.RenewMembership.RenewMemOneFragment;
import com.belrania.RenewMembership.RenewMemThreeFragment;
import com.belrania.RenewMembership.RenewMemTwoFragment;
import com.belrania.UpgradeMembership.UpgradeMemActivity;
import com.belrania.UpgradeMembership.UpgradeMemTwoFragment;
import com.belrania.backend.BackendServer;
import com.belrania.iebapp.PaymentHistoryActivity;
import com.belrania.iebapp.TransactionActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torriren.sslcommerzlibrary.model.response.TransactionInfoModel;
import com.torriren.sslcommerzlibrary.view.singleton.IntegrateSSLCommerz;
import com.torriren.sslcommerzlibrary.viewmodel.listener.TransactionResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Membership payments and group SMS, started as the host would start them, signed in. */
public class PaymentsTest extends AppTestCase {

    /** What the payment stand-in answers: never paid. */
    private static final String UNPAID = "Payment gateway not available: transaction not paid";
    /**
     * PaidGateway reports this bank transaction id, and the paid tests expect it back as the
     * bill's ReferenceNo.
     */
    private static final String BANK_TRAN_ID = "BANK-778899";

    @Test
    public void renewingEndsUnpaidAndTheBillStaysDue() {
        signIn(RAHIM, RAHIM_PASSWORD);
        // open returns the controller, and get() takes the activity when the lifecycle is not
        // driven further.
        RenewMemActivity renew = open(RenewMemActivity.class).get();

        // Renewal type 2 is priced at 2000.00 for this member.
        renewUpToPayment(renew, 2, "2000.00");
        // All three endpoints are called before Pay is tapped. The fee lookups and the transaction
        // creation happen while reaching step two.
        assertTrue(backend.calls().containsAll(Arrays.asList(
                "paymentRenewalTypeInfo.jsp", "paymentAnnualFeeInfo.jsp", "paymentTransationCreation.jsp")));
        tap(renew, R.id.bRequest);

        idleUntil(() -> UNPAID.equals(snackbar(renew)));
        JsonObject bill = lastBill(RAHIM);
        assertEquals("Membership Renewal", string(bill, "TransactionType"));
        // The stored fee year is checked as the server recorded it.
        assertEquals("7", string(bill, "FeeYear"));
        assertEquals("2000.00", string(bill, "BillAmount"));
        // TransactionStatus 0 is the unpaid state, whereas the paid tests expect 1.
        assertEquals("0", string(bill, "TransactionStatus"));
        // Without the status-update call the bill is never marked as paid.
        assertFalse(backend.calls().contains("paymentTransationStatusUpdate.jsp"));
        // After the unpaid answer the flow remains on step two.
        assertTrue(step(renew) instanceof RenewMemTwoFragment);
    }

    @Test
    public void lifeMembershipEndsUnpaidAndTheMemberStaysOrdinary() {
        signIn(RAHIM, RAHIM_PASSWORD);
        LifeMemActivity life = open(LifeMemActivity.class).get();

        lifeUpToPayment(life);
        tap(life, R.id.bRequest);

        idleUntil(() -> UNPAID.equals(snackbar(life)));
        JsonObject bill = lastBill(RAHIM);
        assertEquals("Life Membership", string(bill, "TransactionType"));
        assertEquals("13000.00", string(bill, "BillAmount"));
        assertEquals("0", string(bill, "TransactionStatus"));
        // lifeStatus stays 0, matching the bill left unpaid.
        assertEquals("0", string(member(RAHIM), "lifeStatus"));
        assertFalse(backend.calls().contains("lifeMemberPaymentRequestStatusUpdate.jsp"));
    }

    @Test
    public void lifePaymentRequestAnsweredWhileStoppedOpensStepTwoOnReturn() {
        signIn(RAHIM, RAHIM_PASSWORD);
        ActivityController<LifeMemActivity> controller = open(LifeMemActivity.class);
        LifeMemActivity life = controller.get();
        View proceed = life.findViewById(R.id.bRequest);
        idleUntil(proceed::isEnabled);

        // the user leaves the screen before the payment request is answered
        proceed.performClick();
        // The screen is paused and then stopped after the click, so the payment request is already
        // out when the screen leaves.
        controller.pause().stop();
        // AppTestCase::answered is the wait condition, so the backend's reply is in before the
        // screen comes back.
        idleUntil(AppTestCase::answered);
        assertTrue(backend.calls().contains("lifeMemberPaymentRequest.jsp"));

        controller.start().resume();
        // Step two appears once the screen is started and resumed. The answer that arrived while
        // it was stopped was kept and acted on when it returned.
        onStep(life, LifeMemTwoFragment.class);
    }

    @Test
    public void upgradeWithAPickedDocumentEndsUnpaid() throws IOException {
        // This test signs in as the other test account, whose member type leaves types to upgrade
        // to.
        signIn(NASREEN, NASREEN_PASSWORD);
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UpgradeMemActivity upgrade = open(UpgradeMemActivity.class).get();
        Spinner types = upgrade.findViewById(R.id.etRenewalType);
        idleUntil(types::isEnabled);

        // only types below the member's own are offered
        assertEquals(2, types.getCount());
        assertEquals("General Member", types.getItemAtPosition(1));
        choose(types, 1);
        tap(upgrade, R.id.bRequest);
        // Without a document, Proceed is refused with this snackbar and the flow does not advance.
        idleUntil(() -> "Please Upload Required Document".equals(snackbar(upgrade)));
        // The snackbar is dismissed so the next snackbar check cannot be met by this old message.
        dismissSnackbar(upgrade);

        tap(upgrade, R.id.bChoose);
        Intent pick = shadowOf(upgrade).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File document = new File(app().getCacheDir(), "certificate.pdf");
        try (FileOutputStream out = new FileOutputStream(document)) {
            // The file gets a PDF header so a non-empty document is handed back.
            out.write("%PDF-1.4".getBytes());
        }
        shadowOf(upgrade).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        // Picking the document shows its path in a snackbar, which confirms the result was
        // received.
        idleUntil(() -> document.getPath().equals(snackbar(upgrade)));
        dismissSnackbar(upgrade);

        tap(upgrade, R.id.bRequest);
        onStep(upgrade, UpgradeMemTwoFragment.class);
        // The second tap, on step two, starts the payment.
        tap(upgrade, R.id.bRequest);

        idleUntil(() -> UNPAID.equals(snackbar(upgrade)));
        // The endpoint name is matched exactly as the app calls it.
        assertTrue(backend.calls().contains("payemntGatewayInfo.jsp"));
        assertTrue(step(upgrade) instanceof UpgradeMemTwoFragment);
        // memberTypeId stays "2", so the unpaid answer left the member's type unchanged.
        assertEquals("2", string(member(NASREEN), "memberTypeId"));
    }

    @Test
    public void groupSmsRequestEndsUnpaidAndNothingIsSent() {
        signIn(RAHIM, RAHIM_PASSWORD);
        GroupSmsActivity sms = open(GroupSmsActivity.class).get();

        groupSmsUpToPayment(sms);
        tap(sms, R.id.bRequest);

        idleUntil(() -> UNPAID.equals(snackbar(sms)));
        JsonObject request = lastSmsRequest();
        assertEquals(RAHIM, string(request, "memberId"));
        assertEquals("1", string(request, "TotalMember"));
        // One member at 0.50 per SMS gives a TotalCost of 0.50.
        assertEquals("0.50", string(request, "TotalCost"));
        assertEquals("0", string(request, "RequestStatus"));
        assertFalse(backend.calls().contains("groupSMSRequestStatusUpdate.jsp"));
    }

    @Test
    public void dueBillFromTheHistoryEndsUnpaidEachTimePayIsTapped() {
        signIn(RAHIM, RAHIM_PASSWORD);
        PaymentHistoryActivity history = open(PaymentHistoryActivity.class).get();
        ListView list = history.findViewById(R.id.list);
        // Both bills must be laid out as children, since the rows are read with getChildAt below.
        idleUntil(() -> list.getChildCount() == 2);

        // tvAmount is the amount still due, which is bill 5002's 1000.00.
        assertEquals("1000.00", text(history, R.id.tvAmount));
        // An unpaid row shows its pay link, while a paid row keeps it INVISIBLE.
        assertRow(list.getChildAt(0), "5002", "2025", "Unpaid", View.VISIBLE);
        assertRow(list.getChildAt(1), "5001", "2024", "Paid", View.INVISIBLE);
        // payDueRow has already tapped Pay once when it returns.
        TransactionActivity pay = payDueRow(history, list);
        assertEquals("Annual Subscription", text(pay, R.id.sPaymentCategory));
        assertEquals("1000.00 BDT", text(pay, R.id.sTotalAmount));

        // each tap asks for the sandbox store, reaches the gateway and ends unpaid, with Pay enabled again
        View payNow = pay.findViewById(R.id.bRequest);
        // This waits for the first tap's answer: the unpaid snackbar, with Pay enabled again.
        idleUntil(() -> UNPAID.equals(snackbar(pay)) && payNow.isEnabled());
        dismissSnackbar(pay);
        payNow.performClick();
        // Pay disables itself as soon as it is tapped, before any answer comes back.
        assertFalse(payNow.isEnabled());
        // A frequency of 2 counts one gateway info call per tap: one from payDueRow and one from
        // the click above.
        idleUntil(() -> Collections.frequency(backend.calls(), "payemntGatewayInfo.jsp") == 2 && payNow.isEnabled());
        assertEquals(UNPAID, snackbar(pay));
        // The unpaid answer is shown only as a snackbar; no toast is shown at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("0", string(lastBillWithId("5002"), "TransactionStatus"));
        assertFalse(backend.calls().contains("paymentTransationStatusUpdate.jsp"));
    }

    @Test
    public void historyAsksAgainForAPageItCouldNotHave() {
        // 33 more paid bills of Rahim's, 35 in all: pages of 10, 10, 10 and 5
        JsonArray bills = backend.data("payments").getAsJsonArray("bills");
        for (int id = 6001; id <= 6033; id++) {
            // deepCopy gives each added bill its own object. Adding one object 33 times and
            // setting its id would leave every copy reading 6033.
            JsonObject bill = lastBillWithId("5001").deepCopy();
            bill.addProperty("TransactionId", Integer.toString(id));
            bills.add(bill);
        }
        // The bills are added before the screen opens, so the first page request already counts
        // 35.
        signIn(RAHIM, RAHIM_PASSWORD);
        ActivityController<PaymentHistoryActivity> controller = open(PaymentHistoryActivity.class);
        ListView list = controller.get().findViewById(R.id.list);
        // The first page holds 10 bills.
        idleUntil(() -> list.getCount() == 10);

        // offline, page 2 was never cached: once online, the next scroll asks for it
        int listed = offline(() -> {
            scrollToEnd(list);
            return list.getCount();
        });
        // Offline, the scroll adds nothing and the list stays at 10.
        assertEquals(10, listed);
        scrollToEnd(list);
        idleUntil(() -> list.getCount() == 20);

        // the server fails page 3 once: the next scroll asks for it again
        BackendServer.Endpoint pages = ReflectionHelpers.<Map<String, BackendServer.Endpoint>>getField(backend, "endpoints")
                .get("memberPaymentInfo.jsp");
        AtomicBoolean failed = new AtomicBoolean();
        backend.register("memberPaymentInfo.jsp", request -> {
            // compareAndSet turns false into true only once. So only the first request after
            // registering throws, and every later one reaches the saved handler.
            if (failed.compareAndSet(false, true)) {
                throw new IllegalStateException("database unavailable");
            }
            return pages.handle(request);
        });
        scrollToEnd(list);
        idleUntil(() -> failed.get() && answered());
        // The failed page adds no rows: still 20.
        assertEquals(20, list.getCount());
        scrollToEnd(list);
        idleUntil(() -> list.getCount() == 30);
        assertRow(row(list, 20), "6013", "2024", "Paid", View.INVISIBLE);

        // stopped and back while page 4 is on its way: it is asked for again
        scrollToEnd(list);
        // The full stop and restart cycle runs while page 4's request is out, and the reload still
        // ends at all 35 rows.
        controller.pause().stop().restart().start().resume();
        // 35 is three full pages of 10 plus a last page of 5.
        idleUntil(() -> list.getCount() == 35);
        assertRow(row(list, 34), "5001", "2024", "Paid", View.INVISIBLE);
    }

    @Test
    public void renewalForAYearAlreadyPaidIsRefusedWithTheServersReason() {
        signIn(NASREEN, NASREEN_PASSWORD);
        RenewMemActivity renew = open(RenewMemActivity.class).get();
        // The bill count is taken before Proceed, so the check below shows that the refusal added
        // no bill.
        int bills = backend.data("payments").getAsJsonArray("bills").size();

        View proceed = renew.findViewById(R.id.bRequest);
        idleUntil(proceed::isEnabled);
        choose(renew.findViewById(R.id.etRenewalType), 1);
        // For this member, type 1 costs 1500.00.
        idleUntil(() -> text(renew, R.id.tvAmount).equals("1500.00"));
        proceed.performClick();

        // The snackbar carries the server's reason word for word.
        idleUntil(() -> "Your membership for 2026 is already renewed".equals(snackbar(renew)));
        // The refusal keeps the flow on step one.
        assertTrue(step(renew) instanceof RenewMemOneFragment);
        assertEquals(bills, backend.data("payments").getAsJsonArray("bills").size());
    }

    @Test
    @Config(shadows = PaidGateway.class, instrumentedPackages = "com.torriren.sslcommerzlibrary")
    public void aPaidAnswerRenewsAndSettlesTheDueBill() {
        signIn(RAHIM, RAHIM_PASSWORD);
        RenewMemActivity renew = open(RenewMemActivity.class).get();
        // Type 1 costs 1000.00 for this member.
        renewUpToPayment(renew, 1, "1000.00");
        tap(renew, R.id.bRequest);

        onStep(renew, RenewMemThreeFragment.class);
        idleUntil(() -> text(renew, R.id.tMessage).equals("Your membership has been renewed successfully"));
        JsonObject renewal = lastBill(RAHIM);
        assertEquals("1", string(renewal, "TransactionStatus"));
        // ReferenceNo holds the bank transaction id from the paid report.
        assertEquals(BANK_TRAN_ID, string(renewal, "ReferenceNo"));

        ActivityController<PaymentHistoryActivity> controller = open(PaymentHistoryActivity.class);
        PaymentHistoryActivity history = controller.get();
        ListView list = history.findViewById(R.id.list);
        // Three rows now: the new renewal plus bills 5002 and 5001.
        idleUntil(() -> list.getChildCount() == 3);
        // The new renewal is listed first and shows as paid.
        assertRow(list.getChildAt(0), string(renewal, "TransactionId"), "2026", "Paid", View.INVISIBLE);
        // Bill 5002 is still due, so the amount due stays 1000.00.
        assertEquals("1000.00", text(history, R.id.tvAmount));
        // The history screen is paused before the pay screen opens, as starting another activity
        // would do.
        controller.pause();
        TransactionActivity pay = payDueRow(history, list);

        idleUntil(() -> "Due Payment Successful".equals(snackbar(pay)));
        assertEquals("CLOSE", text(pay, R.id.bRequest));
        tap(pay, R.id.bRequest);
        // On the paid screen the button reads CLOSE, and tapping it finishes the activity.
        assertTrue(pay.isFinishing());
        // On resume the history reads again: the due amount drops to 0.00 and bill 5002 reads
        // Paid.
        controller.resume();
        idleUntil(() -> text(history, R.id.tvAmount).equals("0.00") && list.getChildCount() == 3);
        assertRow(list.getChildAt(1), "5002", "2025", "Paid", View.INVISIBLE);
    }

    @Test
    @Config(shadows = PaidGateway.class, instrumentedPackages = "com.torriren.sslcommerzlibrary")
    public void aPaidAnswerMakesALifeMemberAndSendsTheGroupSms() {
        signIn(RAHIM, RAHIM_PASSWORD);
        LifeMemActivity life = open(LifeMemActivity.class).get();
        lifeUpToPayment(life);
        tap(life, R.id.bRequest);

        onStep(life, LifeMemThreeFragment.class);
        idleUntil(() -> text(life, R.id.tMessage).equals("Congratulations! Your life membership is active."));
        // lifeStatus becomes 1 once the paid report is handled.
        assertEquals("1", string(member(RAHIM), "lifeStatus"));
        // the due bill the life fee included is settled with it
        assertEquals("1", string(lastBillWithId("5002"), "TransactionStatus"));

        // Group SMS runs in the same test after the life payment, with the same paid gateway.
        GroupSmsActivity sms = open(GroupSmsActivity.class).get();
        groupSmsUpToPayment(sms);
        tap(sms, R.id.bRequest);

        onStep(sms, GroupSmsFiveFragment.class);
        idleUntil(() -> text(sms, R.id.tMessage).equals("Your messages has been sent successfully"));
        // RequestStatus 1 marks the SMS request as paid.
        assertEquals("1", string(lastSmsRequest(), "RequestStatus"));
    }

    // ---- the steps the flows share

    private static void renewUpToPayment(RenewMemActivity renew, int type, String amount) {
        View proceed = renew.findViewById(R.id.bRequest);
        // Proceed is waited on before choosing a type, so the renewal types have loaded.
        idleUntil(proceed::isEnabled);
        choose(renew.findViewById(R.id.etRenewalType), type);
        // The amount for the chosen type must show before Proceed is tapped.
        idleUntil(() -> text(renew, R.id.tvAmount).equals(amount));
        proceed.performClick();
        onStep(renew, RenewMemTwoFragment.class);
    }

    private static void lifeUpToPayment(LifeMemActivity life) {
        View proceed = life.findViewById(R.id.bRequest);
        idleUntil(proceed::isEnabled);
        // the fee for a member of 37, plus the 2025 subscription still due
        assertEquals("13000.00", text(life, R.id.tvAmount));
        // The total is built as 12000.00 life fee + 1000.00 due + 0.00 advance = 13000.00.
        assertEquals("12000.00", text(life, R.id.tvLifeAmount));
        assertEquals("1000.00", text(life, R.id.tvDueAmount));
        assertEquals("0.00", text(life, R.id.tvAdvanceAmount));
        proceed.performClick();
        onStep(life, LifeMemTwoFragment.class);
    }

    private void groupSmsUpToPayment(GroupSmsActivity sms) {
        Spinner division = sms.findViewById(R.id.etDivision);
        Spinner center = sms.findViewById(R.id.etCenter);
        Spinner subCenter = sms.findViewById(R.id.etSubCenter);
        Spinner university = sms.findViewById(R.id.etUniversity);
        idleUntil(university::isEnabled);
        choose(division, 1);
        choose(center, 1);
        // The sub-center list depends on the center chosen above, so its spinner is waited on
        // before choosing.
        idleUntil(subCenter::isEnabled);
        choose(subCenter, 1);
        tap(sms, R.id.bRequest);

        onStep(sms, GroupSmsTwoFragment.class);
        ((EditText) sms.findViewById(R.id.etMessage)).setText("Members' meeting on Saturday at 5 pm.");
        tap(sms, R.id.bRequest);
        idleUntil(() -> sms.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        assertEquals("DHK, Dhaka Centre, Dhanmondi Sub-Centre", text(sms, R.id.sSelectedGroup));
        assertEquals("1 Phone Numbers", text(sms, R.id.sContactNumber));
        assertEquals("1 SMS", text(sms, R.id.sSmsCount));
        assertEquals("0.50 BDT (per sms)", text(sms, R.id.sCostPerSms));
        // One phone number and one SMS at 0.50 per SMS give a total of 0.50.
        assertEquals("0.50", text(sms, R.id.sTotalCost));

        tap(sms, R.id.bRequest);
        // Tapping without ticking the agreement is refused with a snackbar, and no request is
        // created.
        idleUntil(() -> "Agree to our Terms and Condition!".equals(snackbar(sms)));
        assertFalse(backend.calls().contains("groupSMSRequestCreate.jsp"));
        dismissSnackbar(sms);
        // Ticking the agreement lets the next tap reach step four.
        tap(sms, R.id.agreement);
        tap(sms, R.id.bRequest);
        onStep(sms, GroupSmsFourFragment.class);
    }

    private static TransactionActivity payDueRow(PaymentHistoryActivity history, ListView list) {
        View due = null;
        // Only laid-out children are searched, and the last match wins. If no row holds bill 5002,
        // due stays null and the click below throws a NullPointerException.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.billNo)).getText().toString().equals("5002")) {
                due = list.getChildAt(i);
            }
        }
        due.findViewById(R.id.view_details).performClick();
        TransactionActivity pay = follow(history, TransactionActivity.class);
        // Pay is tapped once here, so callers start from the first request already sent.
        tap(pay, R.id.bRequest);
        return pay;
    }

    // ---- helpers

    private static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // The controller is returned so tests can drive the lifecycle. Callers that need only the
        // activity call get().
        return Robolectric.buildActivity(screen, new Intent(app(), screen)).setup();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static Object step(FragmentActivity activity) {
        // The current step is whichever fragment sits in R.id.frame.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static void onStep(FragmentActivity activity, Class<?> fragment) {
        // The condition also requires bRequest to be found, so the step's views are in place
        // before it is tapped.
        idleUntil(() -> fragment.isInstance(step(activity)) && activity.findViewById(R.id.bRequest) != null);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void assertRow(View row, String billNo, String year, String status, int payLink) {
        assertEquals(billNo, ((TextView) row.findViewById(R.id.billNo)).getText().toString());
        assertEquals(year, ((TextView) row.findViewById(R.id.billYear)).getText().toString());
        assertEquals(status, ((TextView) row.findViewById(R.id.status)).getText().toString());
        // payLink is compared with the visibility of the row's pay link.
        assertEquals(payLink, row.findViewById(R.id.view_details).getVisibility());
    }

    private static String string(JsonObject item, String field) {
        // An absent field makes get return null and getAsString throw.
        return item.get(field).getAsString();
    }

    private JsonObject member(String memberId) {
        for (JsonElement member : backend.data("accounts").getAsJsonArray("members")) {
            if (string(member.getAsJsonObject(), "memberId").equals(memberId)) {
                return member.getAsJsonObject();
            }
        }
        // Returns null when no member has that id.
        return null;
    }

    private JsonObject lastBill(String memberId) {
        JsonObject last = null;
        for (JsonElement bill : backend.data("payments").getAsJsonArray("bills")) {
            // Each match replaces the last one, so the bill that comes last in array order is
            // returned. The result is null if none match.
            last = string(bill.getAsJsonObject(), "memberId").equals(memberId) ? bill.getAsJsonObject() : last;
        }
        return last;
    }

    /**
     * Returns the first bill with that TransactionId, or null.
     */
    private JsonObject lastBillWithId(String id) {
        for (JsonElement bill : backend.data("payments").getAsJsonArray("bills")) {
            if (string(bill.getAsJsonObject(), "TransactionId").equals(id)) {
                return bill.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject lastSmsRequest() {
        JsonArray requests = backend.data("payments").getAsJsonArray("smsRequests");
        // The newest request is the last element. On an empty array, get(-1) throws.
        return requests.get(requests.size() - 1).getAsJsonObject();
    }

    /**
     * The gateway answering paid, as a real one does after the user pays: for tests of the paid branch only.
     * A plain paid answer carries no card issuer, risk data and the like: those fields stay null.
     */
    @Implements(IntegrateSSLCommerz.class)
    public static class PaidGateway {
        @RealObject
        private IntegrateSSLCommerz gateway;

        @Implementation
        protected void buildApiCall(TransactionResponseListener listener) {
            // The transaction id and amount come from the gateway's private initialization object,
            // so the report matches the payment being made.
            Object payment = ReflectionHelpers.getField(gateway, "initialization");
            JsonObject report = new JsonObject();
            report.addProperty("status", "VALID");
            report.addProperty("tranId", (String) ReflectionHelpers.getField(payment, "transactionId"));
            // totalAmount is read as a double and passed through String.valueOf, so 1000 becomes
            // "1000.0".
            report.addProperty("amount", String.valueOf((double) ReflectionHelpers.getField(payment, "totalAmount")));
            report.addProperty("bankTranId", BANK_TRAN_ID);
            report.addProperty("cardType", "VISA-Test Bank");
            TransactionInfoModel paid = new Gson().fromJson(report, TransactionInfoModel.class);
            // The success is posted to the main looper instead of called at once, so it arrives
            // after buildApiCall returns, as an asynchronous answer would.
            new Handler(Looper.getMainLooper()).post(() -> listener.transactionSuccess(paid));
        }
    }
}
