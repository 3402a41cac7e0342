/*
 * Checks where the start page leads. With nothing stored it goes to sign-in and finishes. With the
 * keys a sign-in leaves, it goes to the main screen, and the test counts the drawer entries, tabs
 * and pages. The update tests edit the "app" object in the backend's "accounts" data before
 * launch: with required set and the version changed, only a dialog appears; with required set
 * alone, the page goes on to sign-in.
 */
package com.belrania.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belrania.model.PublicVariableLink;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartPageTest extends AppTestCase {

    @Test
    public void freshInstallGoesToSignIn() {
        StartPage start = launch();
        follow(start, SignInPage.class);
        // The start page has finished itself after sending the user on.
        assertTrue(start.isFinishing());
    }

    @Test
    public void signedInGoesToMainWithDrawerAndTabs() {
        // what a sign-in leaves stored
        app().getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE).edit()
                .putString("loggedInEzCom", "1").putString("memId", "1").putString("memberId", "M-1001")
                .putString("password", "secret1").putString("userName", "Rahim Uddin")
                .putString("memberEmail", "rahim@example.org").putString("userImagePath", "").apply();

        // Only stored preferences are set up here; no sign-in runs in this test.
        MainActivity main = follow(launch(), MainActivity.class);

        assertEquals("Rahim Uddin", ((TextView) main.findViewById(R.id.proName)).getText().toString());
        // Seven drawer entries are expected.
        assertEquals(7, ((ListView) main.findViewById(R.id.list_slidermenu)).getAdapter().getCount());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // Index 3 is the last of the four tabs.
        assertEquals("Notice", tabs.getTabAt(3).getText().toString());
        // One pager page per tab.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void requiredUpdateShowsDialogAndOpensNothing() {
        // Gson's addProperty replaces a property of the same name, so this overrides whatever the
        // data already held.
        backend.data("accounts").getAsJsonObject("app").addProperty("appUpdateRequired", "1");
        // A version code other than the one the following test keeps, which is what makes the
        // update block the app.
        backend.data("accounts").getAsJsonObject("app").addProperty("currentVersionCode", "3.1.0");

        StartPage start = launch();
        // The dialog appears only after the asynchronous check, so wait for one to exist.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idles again so that a start of an activity after the dialog would still be caught.
        idleUntil(() -> true);
        // Null means no activity was started by the start page.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void requiredUpdateOfThisVersionGoesOn() {
        backend.data("accounts").getAsJsonObject("app").addProperty("appUpdateRequired", "1");

        follow(launch(), SignInPage.class);
        // No dialog was shown during this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
