/*
 * Checks the sign-in page in three tests: a successful sign-in (what is stored in preferences and
 * shown in the main screen's profile header), the server's refusals of an unknown member and of a
 * wrong password, and the local refusal of empty fields. Each failure test fills the fields and
 * clicks through tryToSignIn, then reads the same message view after each attempt.
 */
package com.belrania.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.belrania.model.PublicVariableLink;

import org.junit.Test;

public class SignInTest extends AppTestCase {

    @Test
    public void signInStoresTheMemberAndOpensMain() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);

        SharedPreferences prefs = app().getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
        // The empty default turns a missing key into a failed comparison instead of a null.
        assertEquals("1", prefs.getString("loggedInEzCom", ""));
        assertEquals("1", prefs.getString("memId", ""));
        assertEquals(RAHIM_PASSWORD, prefs.getString("password", ""));
        assertEquals("Rahim Uddin", ((TextView) main.findViewById(R.id.proName)).getText().toString());
        assertEquals("rahim@example.org", ((TextView) main.findViewById(R.id.proEmail)).getText().toString());
    }

    @Test
    public void unknownMemberAndWrongPasswordShowTheirMessages() {
        SignInPage page = follow(launch(), SignInPage.class);
        TextView message = page.findViewById(R.id.message_view);

        tryToSignIn(page, "999999", "whatever");
        // The reply comes back later; the message starts empty, so any text means it has arrived.
        idleUntil(() -> message.getText().length() > 0);
        assertEquals("Sorry, You are not Registered with Joy Bangla", message.getText().toString());

        tryToSignIn(page, RAHIM, "wrong");
        // Waits for this exact text: the view still holds the first message, so a length check
        // would pass at once.
        idleUntil(() -> message.getText().toString().equals("Password is incorrect"));
        // A refused sign-in leaves the page open.
        assertFalse(page.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        SignInPage page = follow(launch(), SignInPage.class);
        TextView message = page.findViewById(R.id.message_view);

        tryToSignIn(page, "", "secret");
        // Asserted straight after the click with no idling, so this check has to run without
        // waiting for anything.
        assertEquals("Please insert Member ID", message.getText().toString());
        tryToSignIn(page, RAHIM, "");
        assertEquals("Please insert Password", message.getText().toString());
        // The condition is already true, so the call is there only to idle before the recorded
        // calls are checked.
        idleUntil(() -> true);
        assertTrue(!backend.calls().contains("login.jsp"));
    }

    /**
     * Sets both fields on every call, so text from an earlier attempt never carries over; it does
     * not wait for a result.
     */
    private static void tryToSignIn(SignInPage page, String memberId, String password) {
        ((EditText) page.findViewById(R.id.userMobileNumber)).setText(memberId);
        ((EditText) page.findViewById(R.id.userPwNumber)).setText(password);
        page.findViewById(R.id.signIn).performClick();
    }
}
