/*
 * Robolectric tests that drive the notice tab and the event list against a fake backend: each test
 * signs in, opens a screen, waits with idleUntil, and then checks list rows, started intents or
 * toasts. To show server-side changes, tests edit the backend's JSON data while holding the
 * backend object's lock, then trigger a refresh, a scroll or a tap. Helpers at the end simulate a
 * tab tap, a drawer tap, a toolbar search, a pull-to-refresh drag and row reads. Rows are read
 * through the adapter, so positions off screen can be checked without scrolling.
 */
package com.belrania.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrania.iebapp.EventDetails;
import com.belrania.iebapp.EventList;
import com.belrania.iebapp.viewpager.NoticeFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NoticesEventsTest extends AppTestCase {

    @Test
    public void noticesComePageByPageRefreshAndOpenTheirPdf() throws Exception {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        View notices = openNoticeTab(main);
        ListView list = notices.findViewById(R.id.list);
        // The first page holds ten notices, so a count of 10 means the initial load has finished.
        idleUntil(() -> list.getCount() == 10);
        assertEquals("Monthly general meeting, November", text(list, 0, R.id.notice_title));
        assertEquals("The November general meeting is held at the Dhaka Centre hall at 5 pm.",
                text(list, 0, R.id.notice_desc));
        // The row shows the time with a dot and a 12-hour clock, followed by a day-month-year date
        // with the month abbreviated.
        assertEquals("5.00 PM 07-Nov-2025", text(list, 0, R.id.notice_date));

        // the office puts up a notice; pulling the list down shows it on top
        JsonObject added = new JsonObject();
        added.addProperty("id", "16");
        added.addProperty("title", "Monthly general meeting, December");
        added.addProperty("shortDesc", "General meeting");
        added.addProperty("desc", "The December general meeting is held at the Dhaka Centre hall at 5 pm.");
        added.addProperty("date", "2025-12-05 09:00:00");
        added.addProperty("file", "notice-16.pdf");
        // The three remaining fields all get the value "1".
        for (String field : new String[] {"officeId", "category", "type"}) {
            added.addProperty(field, "1");
        }
        // The data is changed while holding the backend object's lock, so this change cannot
        // interleave with other code that synchronizes on the same object.
        synchronized (backend) {
            backend.data("notices").getAsJsonArray("notices").add(added);
        }
        pullToRefresh(notices.findViewById(R.id.swipe_refresh_layout));
        // After the refresh the count is still 10, which shows that a refresh reloads only the
        // first page and does not add to the old rows. The new notice must be at position 0.
        idleUntil(() -> list.getCount() == 10 && text(list, 0, R.id.notice_title).endsWith("December"));
        // The server's "yyyy-MM-dd HH:mm:ss" timestamp is shown in the same "hh.mm a dd-MMM-yyyy"
        // form as the first row's date.
        assertEquals("09.00 AM 05-Dec-2025", text(list, 0, R.id.notice_date));

        scrollToEnd(list);
        // There were fifteen notices, and one more was added, so there are 16. The second page
        // brings the remaining six after the first ten.
        idleUntil(() -> list.getCount() == 16);
        assertEquals("Monthly general meeting, January", text(list, 15, R.id.notice_title));

        // "view pdf" of a row on screen hands that notice's file to a PDF viewer
        View row = list.getChildAt(0);
        String title = ((TextView) row.findViewById(R.id.notice_title)).getText().toString();
        row.findViewById(R.id.view_pdf).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        String file;
        // The intent's data URI is opened over the network, which shows it points to a file that
        // can be served. ISO-8859-1 maps each byte to one char, so the binary PDF survives the
        // String conversion.
        try (InputStream in = new URL(intent.getData().toString()).openStream()) {
            file = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        assertTrue(file.startsWith("%PDF-"));
        // PDF text literals are written in parentheses, so finding the title in parentheses ties
        // the file to this notice.
        assertTrue(file.contains("(" + title + ")"));
    }

    @Test
    public void noticeSearchPagesWithinItsResultsAndShowsWhenNothingMatches() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        View notices = openNoticeTab(main);
        ListView list = notices.findViewById(R.id.list);
        View loading = notices.findViewById(R.id.loading_indicator);
        idleUntil(() -> list.getCount() == 10);

        search(main, "general meeting");
        // Waiting for the loading indicator to hide keeps the unfiltered first page, which also
        // has ten rows, from passing this check.
        idleUntil(() -> loading.getVisibility() == View.GONE && list.getCount() == 10);
        scrollToEnd(list);
        idleUntil(() -> loading.getVisibility() == View.GONE && list.getCount() > 10);
        // Eleven notices match, so the second page of search results brings just one row.
        assertEquals(11, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(text(list, i, R.id.notice_title).startsWith("Monthly general meeting"));
        }

        search(main, "excursion");
        idleUntil(() -> loading.getVisibility() == View.GONE);
        // The empty view's text is checked as well, so the message is known to be the one for an
        // empty result.
        assertEquals(0, list.getCount());
        TextView empty = notices.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No notices found", empty.getText().toString());
    }

    @Test
    public void noticePageThatCouldNotBeHadIsAskedForAgain() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ListView list = openNoticeTab(main).findViewById(R.id.list);
        idleUntil(() -> list.getCount() == 10);

        // offline, page 2 was never cached: once online, the next scroll asks for it
        int listed = offline(() -> {
            scrollToEnd(list);
            return list.getCount();
        });
        assertEquals(10, listed);
        scrollToEnd(list);
        // Fifteen notices means page 2 brings five rows after the first ten. The page is requested
        // again instead of being treated as already loaded.
        idleUntil(() -> list.getCount() == 15);
    }

    @Test
    public void refreshThatBringsNoNoticesStopsTheSpinner() throws Exception {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        View notices = openNoticeTab(main);
        ListView list = notices.findViewById(R.id.list);
        View loading = notices.findViewById(R.id.loading_indicator);
        idleUntil(() -> list.getCount() == 10);

        // the office takes every notice down
        synchronized (backend) {
            // add replaces the existing "notices" member with an empty array.
            backend.data("notices").add("notices", new JsonArray());
        }
        SwipeRefreshLayout swipe = notices.findViewById(R.id.swipe_refresh_layout);
        pullToRefresh(swipe);
        idleUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(0, list.getCount());
        // The refresh spinner must stop even though no rows came back.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void eventsComePageByPageWithSearchAndOpenTheirDetails() {
        EventList events = openEvents(signIn(RAHIM, RAHIM_PASSWORD));
        ListView list = events.findViewById(R.id.list);
        idleUntil(() -> list.getCount() == 10);
        assertEquals("Winter clothes drive", text(list, 0, R.id.notice_title));
        assertEquals("Blankets for the north", text(list, 0, R.id.notice_desc));
        assertEquals("2025-12-28", text(list, 0, R.id.notice_date));

        scrollToEnd(list);
        // There are thirteen events, so 10 on the first page and 3 on the second.
        idleUntil(() -> list.getCount() == 13);
        assertEquals("New year get-together", text(list, 12, R.id.notice_title));

        search(events, "seminar");
        // getChildCount is checked along with getCount so that both result rows are laid out
        // before getChildAt(0) is used below.
        idleUntil(() -> list.getCount() == 2 && list.getChildCount() == 2);
        assertEquals("Career seminar", text(list, 0, R.id.notice_title));
        assertEquals("Health seminar", text(list, 1, R.id.notice_title));

        // On an event row, the button with the view_pdf id opens the event's details screen and
        // does not start a PDF viewer.
        list.getChildAt(0).findViewById(R.id.view_pdf).performClick();
        EventDetails details = follow(events, EventDetails.class);
        idleUntil(() -> details.findViewById(R.id.viewContainer).getVisibility() == View.VISIBLE);
        assertEquals("Career seminar", textOf(details, R.id.eventTitle));
        assertEquals("10 am - 1 pm", textOf(details, R.id.eventHour));
        assertEquals("2025-08-16", textOf(details, R.id.eventDate));
        assertEquals("Chattogram Centre", textOf(details, R.id.eventPlace));
        assertEquals("Senior members talk about careers in medicine, law and engineering.",
                textOf(details, R.id.eventDescription));
        ImageView picture = details.findViewById(R.id.imageView);
        // The picture arrives asynchronously. A 64-pixel-wide bitmap shows that the served image
        // was decoded, not a placeholder.
        idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void eventSearchWithoutMatchesAndAnEventTheServerNoLongerKnows() {
        EventList events = openEvents(signIn(NASREEN, NASREEN_PASSWORD));
        ListView list = events.findViewById(R.id.list);
        View loading = events.findViewById(R.id.loading_indicator);
        idleUntil(() -> list.getCount() == 10);

        search(events, "cricket match");
        // This waits on "not VISIBLE", not "GONE", so either hidden state counts as finished.
        idleUntil(() -> loading.getVisibility() != View.VISIBLE);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, events.findViewById(R.id.empty_view).getVisibility());

        // the space goes to the server as a space
        search(events, "annual picnic");
        // A single laid-out row means the two-word search matched exactly the one picnic event.
        idleUntil(() -> list.getChildCount() == 1);
        synchronized (backend) {
            JsonArray all = backend.data("notices").getAsJsonArray("events");
            for (JsonElement event : all) {
                if (event.getAsJsonObject().get("title").getAsString().equals("Annual picnic")) {
                    // The loop breaks right after the removal because going on with the for-each
                    // iterator over the changed array would throw ConcurrentModificationException.
                    all.remove(event);
                    break;
                }
            }
        }
        list.getChildAt(0).findViewById(R.id.view_pdf).performClick();
        EventDetails details = follow(events, EventDetails.class);
        // The event is already gone from the server, so the details screen shows this toast and
        // keeps its content hidden.
        idleUntil(() -> "Event not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, details.findViewById(R.id.viewContainer).getVisibility());
    }

    /** Taps the Notice tab and returns the notice list's screen. */
    private static View openNoticeTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The Notice tab is at index 3 of the TabLayout.
        tabs.getTabAt(3).view.performClick();
        // The fragment is attached and its view created asynchronously, so both are waited for
        // before the view is returned.
        idleUntil(() -> noticeFragment(main) != null && noticeFragment(main).getView() != null);
        return noticeFragment(main).getView();
    }

    private static Fragment noticeFragment(MainActivity main) {
        // This returns the first NoticeFragment the manager holds, or null before one is added.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NoticeFragment) {
                return fragment;
            }
        }
        return null;
    }

    /** Taps "Events" in the drawer. */
    private static EventList openEvents(MainActivity main) {
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // The drawer's rows are laid out later. More than one child is needed before child 1, the
        // Events entry, can be clicked.
        idleUntil(() -> drawer.getChildCount() > 1);
        drawer.performItemClick(drawer.getChildAt(1), 1, drawer.getItemIdAtPosition(1));
        return follow(main, EventList.class);
    }

    /** Taps the toolbar's search icon and types the text. */
    private static void search(Activity activity, String text) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar menu is inflated after the activity starts, so the search item may not exist
        // yet.
        idleUntil(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        // The text is typed into the EditText found inside the search view's hierarchy.
        editText(activity.findViewById(R.id.search_view_mat)).setText(text);
    }

    private static EditText editText(View view) {
        // This searches depth first and returns the first EditText found, or null if there is
        // none. A view that is not a ViewGroup fails the loop condition at once.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }


    /** Pulls the list down from its top, far enough to refresh. */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // The drag starts at y=10, near the top, and moves down to y=600, far enough to pass the
        // refresh trigger distance.
        drag(swipe, 10, 600);
        assertTrue(swipe.isRefreshing());
        // The spinner waits for View.onAnimationEnd, which a device's drawing calls when the
        // spinner's animation ends; Robolectric plays view animations without it.
        View spinner = swipe.getChildAt(swipe.getChildAt(0) instanceof ListView ? 1 : 0);
        idleUntil(() -> spinner.getAnimation() == null);
        // onAnimationEnd is protected on View, so it is called through reflection with access
        // enabled.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
    }

    private static void drag(View view, int fromY, int toY) {
        // This is a vertical drag down the middle of the view. The down event is sent, then ten
        // move events 30 ms apart, then the up event at 400 ms.
        int x = view.getWidth() / 2;
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // This step moves linearly toward toY. For example, from 10 to 600 at step 5, y is 10
            // + 590*5/10 = 305.
            int y = fromY + (toY - fromY) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 30, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 400, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** A row's text as the list shows it. */
    private static String text(ListView list, int position, int id) {
        // Passing a null convertView makes the adapter build a new row, so the result reflects the
        // adapter's data at any position, whether or not that row is on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
