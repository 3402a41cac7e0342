package com.belrania.manager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrania.backend.BackendServer;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.model.PublicVariableLink;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app in its host (Robolectric) against the backend replacement, started on a free port of
 * this machine; PublicVariableLink's URL fields are pointed at it for the test and put back after.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final String REAL_SPINNER_SELECTION = "robolectric.useRealSpinnerSelection";
    private static final String[] URL_FIELDS = {"UrlLink", "baseURL", "storageURL", "urlLinkTicket", "urlLinkRecharge"};

    /** Members of the backend replacement's seed data (stubs/server/resources/seed/accounts.json). */
    protected static final String RAHIM = "100201", RAHIM_PASSWORD = "secret1";
    protected static final String NASREEN = "100202", NASREEN_PASSWORD = "secret2";
    protected static final String KAMAL = "100203", KAMAL_PASSWORD = "secret3";

    protected BackendServer backend;
    private final String[] givenUrls = new String[URL_FIELDS.length];

    /**
     * A spinner tells its listener of a new selection once, after layout, as on a device: the host's
     * setSelection(int) otherwise also tells it at once, so a list a choice loads is asked for twice and
     * the second answer undoes the next choice.
     */
    @Before
    public void selectLikeADevice() {
        System.setProperty(REAL_SPINNER_SELECTION, "true");
    }

    @After
    public void selectLikeRobolectric() {
        System.clearProperty(REAL_SPINNER_SELECTION);
    }

    /** The library's one SnackbarManager outlives a test, its last snackbar still current, and holds a next one only weakly: each test gets a fresh app's. */
    @Before
    public void freshSnackbarManager() {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }

    @Before
    public void startBackend() throws Exception {
        // an installed app is signed; the host leaves that to us
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[] {new Signature("0123456789abcdef")};
        backend = BackendServer.start(0);
        for (int i = 0; i < URL_FIELDS.length; i++) {
            Field field = PublicVariableLink.class.getField(URL_FIELDS[i]);
            givenUrls[i] = (String) field.get(null);
            field.set(null, backend.url() + (URL_FIELDS[i].equals("storageURL") ? "upload/" : "API/"));
        }
    }

    @After
    public void stopBackend() throws Exception {
        SingletonVolley volley = ReflectionHelpers.getStaticField(SingletonVolley.class, "instance");
        if (volley != null) {
            volley.getRequestQueue().stop();
            ReflectionHelpers.setStaticField(SingletonVolley.class, "instance", null);
        }
        for (int i = 0; i < URL_FIELDS.length; i++) {
            PublicVariableLink.class.getField(URL_FIELDS[i]).set(null, givenUrls[i]);
        }
        backend.stop();
    }

    /** Runs the main looper (and its delayed messages) until the condition holds, at most 30 s: a cold or loaded machine is slow. */
    protected static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The host starts the launcher activity. */
    protected static StartPage launch() {
        return Robolectric.buildActivity(StartPage.class).setup().get();
    }

    /** Waits for the activity to start another one and starts that one as the host would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        return controller.setup().get();
    }

    /** Signs in through the app's own screens, from the start, and returns the main screen. */
    protected static MainActivity signIn(String memberId, String password) {
        SignInPage signIn = follow(launch(), SignInPage.class);
        ((EditText) signIn.findViewById(R.id.userMobileNumber)).setText(memberId);
        ((EditText) signIn.findViewById(R.id.userPwNumber)).setText(password);
        signIn.findViewById(R.id.signIn).performClick();
        return follow(signIn, MainActivity.class);
    }

    /** Whether every request the app has queued has had its answer handed to the app. */
    protected static boolean answered() {
        SingletonVolley volley = ReflectionHelpers.getStaticField(SingletonVolley.class, "instance");
        if (volley == null) {
            return true;
        }
        Set<?> current = ReflectionHelpers.getField(volley.getRequestQueue(), "mCurrentRequests");
        synchronized (current) {
            return current.isEmpty();
        }
    }

    /** The user picks the item at that position from the spinner's list; the listener hears of it after layout. */
    protected static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        idleUntil(() -> true);
    }

    /** The user picks the entry with that text from the spinner. */
    protected static void choose(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                choose(spinner, i);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the spinner");
    }

    /** The user scrolls the list to its last row and lets go. */
    protected static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Runs the step with no network, as the connectivity service tells the app, then gives the network back. */
    protected static <T> T offline(Supplier<T> step) {
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        T result = step.get();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        return result;
    }

    /** The text of the view with that id in a screen, row or dialog view; "" where there is none. */
    protected static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The user lets the screen's snackbar go, tapping its DISMISS or waiting out a timed one, before a next one comes. */
    protected static void dismissSnackbar(Activity activity) {
        View action = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        if (action != null && action.getVisibility() == View.VISIBLE) {
            action.performClick();
        }
        idleUntil(() -> snackbar(activity) == null);
    }

    /** The text of the newest snackbar on the screen, or null. */
    protected static String snackbar(Activity activity) {
        return snackbarIn(activity.getWindow().getDecorView());
    }

    private static String snackbarIn(View view) {
        String found = null;
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            found = ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String inner = snackbarIn(((ViewGroup) view).getChildAt(i));
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
