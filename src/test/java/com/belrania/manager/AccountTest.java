/*
 * Robolectric tests of the account flows: the forced password change after a first sign-in,
 * sign-up with its district and thana lists, OTP verification by typed code, by an incoming SMS
 * broadcast and by an SMS Retriever broadcast, the forgotten-password request, and logout. Each
 * test drives the screens through their views and then checks what the backend recorded under
 * "accounts" (signups, sms, members) and what the app saved in its shared preferences. The helpers
 * openSignUp and register build the common path to the OTP screen, and register answers the
 * phone-number picker before returning, so every caller starts from the same state.
 */
package com.belrania.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Telephony;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belrania.iebapp.UpdatePasswordPage;
import com.belrania.model.PublicVariableLink;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

    /**
     * The sign-up number used throughout; member lookups by mobile use it to reach the account
     * that verification creates.
     */
    private static final String NEW_PHONE = "01811000009";

    @Test
    public void forcedPasswordChangeSetsANewPassword() {
        SignInPage signIn = follow(launch(), SignInPage.class);
        enter(signIn, R.id.userMobileNumber, KAMAL);
        enter(signIn, R.id.userPwNumber, KAMAL_PASSWORD);
        signIn.findViewById(R.id.signIn).performClick();
        UpdatePasswordPage update = follow(signIn, UpdatePasswordPage.class);
        // Reaching UpdatePasswordPage with an empty loggedInEzCom shows the login is not recorded
        // until a new password is set.
        assertEquals("", prefs().getString("loggedInEzCom", ""));

        setPassword(update, "fresh-one", "fresh-two");
        assertEquals("Please insert New Password Again Correctly", text(update, R.id.message_view));
        // Mismatched entries are rejected on the screen itself: the message appears and
        // passwordUpdate.jsp is never called.
        assertFalse(backend.calls().contains("passwordUpdate.jsp"));

        setPassword(update, "fresh-one", "fresh-one");
        follow(update, MainActivity.class);
        // After matching entries, the login flag becomes "1" and the new password is stored both
        // in the preferences and in the member's backend record.
        assertEquals("1", prefs().getString("loggedInEzCom", ""));
        assertEquals("fresh-one", prefs().getString("password", ""));
        JsonObject kamal = member("memberId", KAMAL);
        assertEquals("fresh-one", kamal.get("password").getAsString());

        // the next sign-in with the new password goes straight to the main screen
        SignInPage again = Robolectric.buildActivity(SignInPage.class).setup().get();
        enter(again, R.id.userMobileNumber, KAMAL);
        enter(again, R.id.userPwNumber, "fresh-one");
        again.findViewById(R.id.signIn).performClick();
        follow(again, MainActivity.class);
    }

    @Test
    public void registerSendsTheFormAndOpensOtp() {
        SignUp signUp = openSignUp();
        Spinner districts = signUp.findViewById(R.id.sDistrict);
        assertEquals(4, districts.getAdapter().getCount());
        // register picks position 2 in both spinners, which is why the sign-up below is expected
        // to carry district "2" and thana "202".
        assertEquals("Chattogram", districts.getAdapter().getItem(2).toString());

        OTPActivity otp = register(signUp, "Selina Parvin", NEW_PHONE);

        assertEquals("Enter OTP sent to " + NEW_PHONE, text(otp, R.id.tvOTPNumberMessage));
        JsonObject signup = backend.data("accounts").getAsJsonArray("signups").get(0).getAsJsonObject();
        assertEquals(NEW_PHONE, signup.get("mobileNumber").getAsString());
        assertEquals("Selina Parvin", signup.get("fullName").getAsString());
        assertEquals("2", signup.get("districtId").getAsString());
        assertEquals("202", signup.get("thanaId").getAsString());
        // The code issued for the sign-up must appear in the SMS sent to the new number.
        assertTrue(sms(NEW_PHONE).contains(signup.get("code").getAsString()));
    }

    @Test
    public void changingTheDistrictAsksForTheThanaAgain() {
        SignUp signUp = openSignUp();
        Spinner districts = signUp.findViewById(R.id.sDistrict);
        Spinner thanas = signUp.findViewById(R.id.sThana);
        choose(districts, "Chattogram");
        // The thana list reloads in the background after a district is chosen, so the test waits
        // until it holds more than its first entry.
        idleUntil(() -> thanas.getAdapter().getCount() > 1);
        choose(thanas, "Pahartali");
        choose(districts, "Dhaka");
        // Waiting for Dhaka's thanas proves the list was reloaded, which discards the earlier
        // Pahartali choice.
        idleUntil(() -> thanas.getAdapter().getItem(1).toString().equals("Dhanmondi"));
        enter(signUp, R.id.etName, "Selina Parvin");
        enter(signUp, R.id.etPhone, NEW_PHONE);
        ((CheckBox) signUp.findViewById(R.id.cbTerms)).setChecked(true);

        signUp.findViewById(R.id.btnSignUp).performClick();
        // The reload cleared the thana selection, so signing up is refused until a thana is chosen
        // again.
        assertEquals("Choose thana", ShadowToast.getTextOfLatestToast());

        choose(thanas, "Mirpur");
        signUp.findViewById(R.id.btnSignUp).performClick();
        follow(signUp, OTPActivity.class);
        JsonObject signup = backend.data("accounts").getAsJsonArray("signups").get(0).getAsJsonObject();
        assertEquals("1", signup.get("districtId").getAsString());
        // Only the final choices are sent: district "1" with thana "102".
        assertEquals("102", signup.get("thanaId").getAsString());
    }

    @Test
    public void typedCodeVerifiesSignsInAndAsksForAPassword() {
        OTPActivity otp = register(openSignUp(), "Selina Parvin", NEW_PHONE);
        // Read from the first recorded sign-up, which is this test's own registration.
        String code = issuedCode();

        enter(otp, R.id.etOTP, code);
        otp.findViewById(R.id.btnOTP).performClick();
        UpdatePasswordPage update = follow(otp, UpdatePasswordPage.class);

        JsonObject selina = member("mobile", NEW_PHONE);
        assertEquals("Selina Parvin", selina.get("name").getAsString());
        assertEquals("100205", selina.get("memberId").getAsString());
        assertEquals("100205", prefs().getString("memberId", ""));
        // The OTP itself is saved as the password, which is why the next screen asks for a
        // password of the member's own.
        assertEquals(code, prefs().getString("password", ""));

        setPassword(update, "selina-pw", "selina-pw");
        MainActivity main = follow(update, MainActivity.class);
        assertEquals("Selina Parvin", text(main, R.id.proName));
        assertEquals("selina-pw", member("mobile", NEW_PHONE).get("password").getAsString());
    }

    @Test
    public void wrongCodeShowsTheMessageAndSignInLinkOpensSignIn() {
        OTPActivity otp = register(openSignUp(), "Selina Parvin", NEW_PHONE);
        String code = issuedCode();
        // Changes only the first digit, to '0' when it is '9' and to '9' otherwise, so the code
        // always differs; e.g. "4821" becomes "9821" and "9821" becomes "0821".
        String wrong = (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);

        enter(otp, R.id.etOTP, wrong);
        otp.findViewById(R.id.btnOTP).performClick();
        idleUntil(() -> text(otp, R.id.tvFailure).length() > 0);
        assertEquals("The verification code is not correct", text(otp, R.id.tvFailure));
        // A rejected code must not lead to a login request.
        assertFalse(backend.calls().contains("login.jsp"));

        otp.findViewById(R.id.tvSignIn).performClick();
        follow(otp, SignInPage.class);
    }

    @Test
    public void incomingSmsHandsTheCodeIn() {
        OTPActivity otp = register(openSignUp(), "Selina Parvin", NEW_PHONE);
        String code = issuedCode();

        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[] {deliverPdu("01550000000", sms(NEW_PHONE))});
        sms.putExtra("format", "3gpp");
        // A plain SMS_RECEIVED broadcast carrying a PDU with the sent text; the app is expected to
        // pull the code out of it and move on by itself.
        app().sendBroadcast(sms);

        follow(otp, UpdatePasswordPage.class);
        assertEquals(code, text(otp, R.id.etOTP));
    }

    @Test
    public void smsRetrieverHandsTheCodeIn() {
        OTPActivity otp = register(openSignUp(), "Selina Parvin", NEW_PHONE);
        String code = issuedCode();

        Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        retrieved.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        // The message follows the retriever layout: the prefix, the SMS text, then the app hash on
        // its own last line. The receiver takes the first run of four or more digits, and the test
        // expects that to be the code.
        retrieved.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> " + sms(NEW_PHONE) + "\nFA+9qCX9VSu");
        app().sendBroadcast(retrieved);

        follow(otp, UpdatePasswordPage.class);
        assertEquals(code, text(otp, R.id.etOTP));
    }

    @Test
    public void forgottenPasswordIsSentWhenIdAndMobileBelongTogether() {
        SignInPage signIn = follow(launch(), SignInPage.class);
        // This link on the sign-in screen opens ForgotPassword.
        signIn.findViewById(R.id.text00).performClick();
        ForgotPassword forgot = follow(signIn, ForgotPassword.class);

        askForPassword(forgot, RAHIM, "01711000002");
        idleUntil(() -> text(forgot, R.id.message_view).length() > 0);
        assertEquals("Member ID and mobile number do not match", text(forgot, R.id.message_view));
        // A member ID and mobile that don't belong together leave the stored password unchanged.
        assertEquals(RAHIM_PASSWORD, member("memberId", RAHIM).get("password").getAsString());

        askForPassword(forgot, RAHIM, "01711000001");
        idleUntil(() -> text(forgot, R.id.message_view).startsWith("A new"));
        assertEquals("A new password has been sent to your mobile number", text(forgot, R.id.message_view));
        String sent = member("memberId", RAHIM).get("password").getAsString();
        assertNotEquals(RAHIM_PASSWORD, sent);
        // The new password is texted to the member's mobile, at the end of the message.
        assertTrue(sms("01711000001").endsWith(sent));

        // the texted password signs in and asks for a password of the member's own
        forgot.findViewById(R.id.text00).performClick();
        SignInPage back = follow(forgot, SignInPage.class);
        enter(back, R.id.userMobileNumber, RAHIM);
        enter(back, R.id.userPwNumber, sent);
        back.findViewById(R.id.signIn).performClick();
        // A texted password counts like the first one: signing in with it leads to
        // UpdatePasswordPage.
        follow(back, UpdatePasswordPage.class);
    }

    @Test
    public void logoutClearsTheLoginAndTheNextStartSignsIn() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ListView drawer = main.findViewById(R.id.list_slidermenu);

        // Position 6 of the drawer is the logout entry; getView builds the row that
        // performItemClick needs.
        drawer.performItemClick(drawer.getAdapter().getView(6, null, drawer), 6, 6);

        follow(main, SignInPage.class);
        assertEquals("0", prefs().getString("loggedInEzCom", ""));
        // With the flag reset to "0", a fresh start goes to sign-in instead of the main screen.
        follow(launch(), SignInPage.class);
    }

    /** From the start to the sign-up form, its district list loaded. */
    private static SignUp openSignUp() {
        SignInPage signIn = follow(launch(), SignInPage.class);
        signIn.findViewById(R.id.text01).performClick();
        SignUp signUp = follow(signIn, SignUp.class);
        Spinner districts = signUp.findViewById(R.id.sDistrict);
        // The district list also loads in the background; callers need it filled before choosing.
        idleUntil(() -> districts.getAdapter().getCount() > 1);
        return signUp;
    }

    /** Fills the form (Chattogram, Pahartali), agrees to the terms and signs up. */
    private static OTPActivity register(SignUp signUp, String name, String phone) {
        // Choices by position, not by label: index 2 in each list.
        choose(signUp.findViewById(R.id.sDistrict), 2);
        Spinner thanas = signUp.findViewById(R.id.sThana);
        idleUntil(() -> thanas.getAdapter().getCount() > 1);
        choose(thanas, 2);
        enter(signUp, R.id.etName, name);
        enter(signUp, R.id.etPhone, phone);
        ((CheckBox) signUp.findViewById(R.id.cbTerms)).setChecked(true);
        signUp.findViewById(R.id.btnSignUp).performClick();
        OTPActivity otp = follow(signUp, OTPActivity.class);
        // the host's phone-number picker: the user closes it
        idleUntil(() -> shadowOf(otp).peekNextStartedActivity() != null);
        Intent picker = shadowOf(otp).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.api.credentials.PICKER", picker.getAction());
        shadowOf(otp).receiveResult(picker, Activity.RESULT_CANCELED, null);
        return otp;
    }

    private static void setPassword(UpdatePasswordPage page, String password, String again) {
        enter(page, R.id.userPassword, password);
        enter(page, R.id.userPasswordAgain, again);
        page.findViewById(R.id.signIn).performClick();
    }

    private static void askForPassword(ForgotPassword page, String memberId, String mobile) {
        enter(page, R.id.userMobileNumber, memberId);
        // The middle field takes a fixed value; these tests vary only the member ID and mobile.
        enter(page, R.id.userPwNumber, "rahim@example.org");
        enter(page, R.id.userMblNumber, mobile);
        page.findViewById(R.id.signIn).performClick();
    }

    private String issuedCode() {
        // Assumes the sign-up list has at least one entry, i.e. register was called first.
        return backend.data("accounts").getAsJsonArray("signups").get(0).getAsJsonObject().get("code").getAsString();
    }

    /** The last SMS the replacement sent to the number. */
    private String sms(String mobile) {
        // Every matching entry overwrites the last, so the latest message wins; null when the
        // number received none.
        String text = null;
        for (JsonElement element : backend.data("accounts").getAsJsonArray("sms")) {
            if (element.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                text = element.getAsJsonObject().get("text").getAsString();
            }
        }
        return text;
    }

    private JsonObject member(String field, String value) {
        for (JsonElement element : backend.data("accounts").getAsJsonArray("members")) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        // A missing member fails the test with the field and value that were searched.
        throw new AssertionError("no member with " + field + " " + value);
    }

    /** An SMS-DELIVER PDU (3GPP TS 23.040) from the sender with the text in UCS-2. */
    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes.
        pdu.write(sender.length());
        pdu.write(0x81); // national number
        // Digits go as swapped pairs, padded with F when their count is odd; e.g. "12345" becomes
        // "12345F" and is written as 0x21, 0x43, 0xF5.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[] {0x42, 0x10, 0x10, 0x21, 0x00, 0x00, 0x00}); // 2024-01-01 12:00:00
        // UCS-2 text as big-endian UTF-16; its octet count goes into the single user-data length
        // byte, so the text must fit within one SMS.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    private static void enter(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static SharedPreferences prefs() {
        // The same preferences store the app writes, so the tests see its saved login, member ID
        // and password.
        return app().getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
    }
}
