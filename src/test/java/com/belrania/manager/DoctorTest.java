/*
 * Robolectric tests that drive the consult-a-doctor feature through its screens while reading and
 * changing the backend fixture's data. Each test signs in, opens the consult screen from the main
 * screen's row, then moves between fragments that share one container. Before any assertion, a
 * test waits with shown or idleUntil for that screen and its asynchronous loads. The private
 * helpers at the end act as the user: they pick spinner entries, set dates through the date
 * dialog, attach a picture through the picker with a faked gallery result, and open inbox rows and
 * threads. After a submit, tests check both the toast and the records stored in the backend.
 */
package com.belrania.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrania.iebapp.doctor.AskQuestionFragment;
import com.belrania.iebapp.doctor.ConsultDoctorActivity;
import com.belrania.iebapp.doctor.DoctorDetailFragment;
import com.belrania.iebapp.doctor.FormPreviewFragment;
import com.belrania.iebapp.doctor.InboxDetailsFragment;
import com.belrania.iebapp.doctor.InboxListFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test starts with a sign-in, so each one begins on the main screen with the backend data it
 * set up or the fixture's defaults.
 */
public class DoctorTest extends AppTestCase {

    /** A 4x4 PNG, as a picked picture. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGMQTT0ARwzEcQDz0xOhLo+CuAAAAABJRU5ErkJggg==";

    @Test
    public void consultRowShowsWhenTheModuleIsOnAndOpensTheCounters() {
        // The flag is set before signing in because the row's visibility is checked on the main
        // screen that this sign-in opens.
        backend.data("accounts").getAsJsonObject("app").addProperty("doctorModuleStatus", "0");
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        assertEquals(View.GONE, main.findViewById(R.id.rl_concult_doctor).getVisibility());

        // the module is switched on: the next start shows the row
        backend.data("accounts").getAsJsonObject("app").addProperty("doctorModuleStatus", "1");
        // A new launch is needed, because the screen from the first sign-in was built while the
        // flag was still "0".
        main = follow(launch(), MainActivity.class);
        ConsultDoctorActivity consult = openConsult(main);

        TextView total = consult.findViewById(R.id.tvTotalRequest);
        // The counters arrive after a request, so the test waits for non-empty text first; the
        // expected total of 2 equals 1 solved plus 1 pending.
        idleUntil(() -> total.getText().length() > 0);
        assertEquals("2", total.getText().toString());
        assertEquals("1", text(consult, R.id.tvSolvedRequest));
        assertEquals("1", text(consult, R.id.tvPendingRequest));
    }

    @Test
    public void askADoctorPreviewCheckAgainAndSubmit() throws Exception {
        ConsultDoctorActivity consult = openConsult(signIn(RAHIM, RAHIM_PASSWORD));
        Fragment form = shown(consult, AskQuestionFragment.class);
        View v = form.getView();
        // The category spinner holds four entries with the placeholder at position 0, so position
        // 1 is the first real category, which the preview later shows as Medicine.
        choose(v.findViewById(R.id.sProblemCategory), 4, 1);
        // The doctor list holds two entries: the placeholder and the single doctor.
        choose(v.findViewById(R.id.sDoctorList), 2, 1);
        assertEquals("Dr. Nasreen Akter", ((Spinner) v.findViewById(R.id.sDoctorList)).getSelectedItem().toString());

        // a Monday has the doctor's two evening slots; the first is ticked, then a Sunday is chosen
        RadioGroup slots = v.findViewById(R.id.radioGroup);
        // TemporalAdjusters.next gives a day strictly after today, so the appointment is always in
        // the future; run on a Monday, it gives the Monday a week later.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        LocalDate sunday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SUNDAY));
        pickDate(v.findViewById(R.id.etAppointmentDate), monday);
        RadioButton first = v.findViewById(R.id.rbFirstSlot);
        // Slots are loaded after a date is picked, so the test waits for the first slot's label;
        // with only two evening slots, the third button stays gone.
        idleUntil(() -> first.getText().toString().equals("5:00 PM - 5:30 PM"));
        assertEquals(View.GONE, v.findViewById(R.id.rbThirdSlot).getVisibility());
        first.performClick();
        pickDate(v.findViewById(R.id.etAppointmentDate), sunday);
        idleUntil(() -> first.getText().toString().equals("10:00 AM - 10:30 AM"));
        // RadioGroup reports -1 when nothing is checked, so switching dates must clear the earlier
        // tick.
        assertEquals("the Monday slot must not stay ticked", -1, slots.getCheckedRadioButtonId());
        RadioButton second = v.findViewById(R.id.rbSecondSlot);
        assertEquals("10:30 AM - 11:00 AM", second.getText().toString());
        second.performClick();

        // Both date fields must be set or the preview is refused; pickDate turns the calendar
        // month into the dialog's zero-based month.
        pickDate(v.findViewById(R.id.etDOB), LocalDate.of(1988, 4, 12));
        pickDate(v.findViewById(R.id.etSufferingDate), LocalDate.now().minusDays(3));
        ((EditText) v.findViewById(R.id.etEmail)).setText("rahim@example.org");
        ((EditText) v.findViewById(R.id.etDescription)).setText("Fever and cough since three days.");
        ((Switch) v.findViewById(R.id.swFever)).setChecked(true);
        ((Switch) v.findViewById(R.id.swCough)).setChecked(true);
        attachPicture(consult, v.findViewById(R.id.btnUploadReports));
        // The comment preview panel becomes visible only once the picked picture has been taken
        // in.
        idleUntil(() -> v.findViewById(R.id.llCommentPreview).getVisibility() == View.VISIBLE);

        v.findViewById(R.id.btnPreview).performClick();
        View preview = shown(consult, FormPreviewFragment.class).getView();
        assertEquals("Doctor: Dr. Nasreen Akter", text(preview, R.id.etDoctor));
        assertEquals("Problem Category: Medicine", text(preview, R.id.etCategory));
        assertEquals("Appointment Time: 10:30 AM - 11:00 AM", text(preview, R.id.etTimeSlot));
        // The preview writes the birth date as year, full month name and day, while the submitted
        // query at the end holds the ISO form.
        assertEquals("Date of Birth: 1988 April 12", text(preview, R.id.etDOB));
        assertEquals("Phone: " + RAHIM, text(preview, R.id.etPhone));
        // Only ticked switches are listed, joined by a comma and a space in the order fever then
        // cough.
        assertEquals("Fever, Cough", text(preview, R.id.tvSymptoms));
        assertTrue(text(preview, R.id.etReport).startsWith("Report: Attachments "));

        // check again: the form comes back filled; the cough is unticked
        preview.findViewById(R.id.tvCheckAgain).performClick();
        Fragment again = shown(consult, AskQuestionFragment.class);
        View w = again.getView();
        RadioGroup restored = w.findViewById(R.id.radioGroup);
        // The restored slot can be ticked only after the slots for the restored date reload, so
        // the test waits for that.
        idleUntil(() -> restored.getCheckedRadioButtonId() == R.id.rbSecondSlot);
        assertEquals("Dr. Nasreen Akter", ((Spinner) w.findViewById(R.id.sDoctorList)).getSelectedItem().toString());
        assertEquals("Fever and cough since three days.", text(w, R.id.etDescription));
        ((Switch) w.findViewById(R.id.swCough)).setChecked(false);
        w.findViewById(R.id.btnPreview).performClick();
        preview = shown(consult, FormPreviewFragment.class).getView();
        assertEquals("Fever", text(preview, R.id.tvSymptoms));

        preview.findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> ShadowToast.showedToast("Your query has been posted"));
        // The last entry in the queries array is taken as the one just posted.
        JsonObject query = last(backend.data("doctor").getAsJsonArray("queries"));
        assertEquals("1", query.get("patientMemId").getAsString());
        assertEquals("2", query.get("doctorMemId").getAsString());
        // Symptom switches are sent as "1" or "0" rather than omitted, so an unticked one must
        // still arrive as "0".
        assertEquals("1", query.get("fever").getAsString());
        assertEquals("an unticked symptom must not be sent", "0", query.get("cough").getAsString());
        assertEquals("1988-04-12", query.get("patientDOB").getAsString());
        // The query refers to its slot only by id, so the slot record is looked up to check the
        // date and label that were actually booked.
        JsonObject slot = last(backend.data("doctor").getAsJsonArray("timeSlots"), "DoctorTimeslotId", query.get("timeSlotId").getAsString());
        assertEquals(sunday.toString(), slot.get("date").getAsString());
        assertEquals("10:30 AM - 11:00 AM", slot.get("name").getAsString());
        assertFalse(query.get("attachment").getAsString().isEmpty());

        // the question heads the inbox
        consult.findViewById(R.id.btnInbox).performClick();
        ListView inbox = shown(consult, InboxListFragment.class).getView().findViewById(R.id.list);
        // The inbox now holds three rows, and row 0 must be the new question, still with no
        // answer.
        idleUntil(() -> inbox.getAdapter() != null && inbox.getAdapter().getCount() == 3);
        View row = inbox.getAdapter().getView(0, null, inbox);
        assertEquals("Rahim Uddin", text(row, R.id.name));
        assertEquals("Not Answered", text(row, R.id.second));
    }

    @Test
    public void aDateWithOneFreeSlotKeepsItAfterCheckAgain() {
        ConsultDoctorActivity consult = openConsult(signIn(RAHIM, RAHIM_PASSWORD));
        View v = shown(consult, AskQuestionFragment.class).getView();
        choose(v.findViewById(R.id.sProblemCategory), 4, 1);
        choose(v.findViewById(R.id.sDoctorList), 2, 1);
        // On a Friday the doctor has a single slot, so only the first button shows; the test
        // checks that check-again keeps a lone slot ticked.
        LocalDate friday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.FRIDAY));
        pickDate(v.findViewById(R.id.etAppointmentDate), friday);
        RadioButton only = v.findViewById(R.id.rbFirstSlot);
        idleUntil(() -> only.getText().toString().equals("9:00 AM - 9:30 AM"));
        assertEquals(View.GONE, v.findViewById(R.id.rbSecondSlot).getVisibility());
        only.performClick();
        pickDate(v.findViewById(R.id.etDOB), LocalDate.of(1988, 4, 12));
        pickDate(v.findViewById(R.id.etSufferingDate), LocalDate.now().minusDays(3));
        ((EditText) v.findViewById(R.id.etDescription)).setText("Headache in the mornings.");
        v.findViewById(R.id.btnPreview).performClick();

        shown(consult, FormPreviewFragment.class).getView().findViewById(R.id.tvCheckAgain).performClick();
        View w = shown(consult, AskQuestionFragment.class).getView();
        idleUntil(() -> ((RadioGroup) w.findViewById(R.id.radioGroup)).getCheckedRadioButtonId() == R.id.rbFirstSlot);
        w.findViewById(R.id.btnPreview).performClick();
        View preview = shown(consult, FormPreviewFragment.class).getView();
        assertEquals("Appointment Time: 9:00 AM - 9:30 AM", text(preview, R.id.etTimeSlot));
        preview.findViewById(R.id.btnSubmit).performClick();
        // Waiting for either toast means a server failure ends the wait and shows up in the
        // assertion below instead of as a timeout.
        idleUntil(() -> ShadowToast.showedToast("Your query has been posted") || ShadowToast.showedToast("Server error"));
        assertTrue(ShadowToast.showedToast("Your query has been posted"));
        JsonObject query = last(backend.data("doctor").getAsJsonArray("queries"));
        JsonObject slot = last(backend.data("doctor").getAsJsonArray("timeSlots"), "DoctorTimeslotId", query.get("timeSlotId").getAsString());
        assertEquals(friday.toString(), slot.get("date").getAsString());
        assertEquals("9:00 AM - 9:30 AM", slot.get("name").getAsString());
    }

    @Test
    public void askFormRefusesMissingFields() {
        ConsultDoctorActivity consult = openConsult(signIn(RAHIM, RAHIM_PASSWORD));
        View v = shown(consult, AskQuestionFragment.class).getView();
        // Waiting for the four categories ensures the form has loaded and filled the patient's
        // name before the fields are cleared.
        idleUntil(() -> ((Spinner) v.findViewById(R.id.sProblemCategory)).getCount() == 4);
        assertEquals("Rahim Uddin", text(v, R.id.etPatientName));
        ((EditText) v.findViewById(R.id.etPatientName)).setText("");
        ((EditText) v.findViewById(R.id.etPhone)).setText("");

        v.findViewById(R.id.btnPreview).performClick();
        // The always-true condition is only a pass through the idle helper, so that work posted by
        // the click settles before errors are read.
        idleUntil(() -> true);
        // Text fields report problems through setError, while the spinners and the slot group use
        // toasts; the birth date gets both, with different capitalisation.
        assertEquals("Enter name", error(v, R.id.etPatientName));
        assertEquals("Enter Date of Birth", error(v, R.id.etDOB));
        assertEquals("Enter mobile number", error(v, R.id.etPhone));
        assertEquals("Enter the starting of suffering date", error(v, R.id.etSufferingDate));
        assertEquals("Enter the appointment date", error(v, R.id.etAppointmentDate));
        assertEquals("Enter some description", error(v, R.id.etDescription));
        for (String message : new String[] {"Enter date of birth", "Choose your disease category", "Choose a doctor", "Choose a time slot"}) {
            assertTrue(message, ShadowToast.showedToast(message));
        }
        assertTrue(consult.getSupportFragmentManager().findFragmentById(R.id.doctor_container) instanceof AskQuestionFragment);
        // A refused form must send no request at all, so the query endpoint may not appear among
        // the backend calls.
        assertFalse(backend.calls().contains("patientQueryRequest.jsp"));
    }

    @Test
    public void browseDoctorsAndOpenAProfile() {
        ConsultDoctorActivity consult = openConsult(signIn(RAHIM, RAHIM_PASSWORD));
        consult.findViewById(R.id.btnDoctorsList).performClick();
        ListView doctors = shown(consult, com.belrania.iebapp.doctor.DoctorListFragment.class).getView().findViewById(R.id.list);
        // The fixture holds one doctor, so the list is complete once the adapter reports one row.
        idleUntil(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() == 1);
        View row = doctors.getAdapter().getView(0, null, doctors);
        assertEquals("Dr. Nasreen Akter", text(row, R.id.name));
        assertEquals("MBBS, FCPS (Medicine)", text(row, R.id.doctorDegree));
        assertEquals("Chattogram Medical College", text(row, R.id.doctorMedical));

        // The position and id passed are both 0, matching the single row built above.
        doctors.performItemClick(row, 0, 0);
        View profile = shown(consult, DoctorDetailFragment.class).getView();
        idleUntil(() -> text(profile, R.id.tvName).length() > 0);
        assertEquals("Dr. Nasreen Akter", text(profile, R.id.tvName));
        assertEquals("MBBS, FCPS (Medicine)", text(profile, R.id.tvDegree));
        assertEquals("Bangladesh", text(profile, R.id.tvAddress));
        assertEquals("01811000002", text(profile, R.id.tvMobileNo));
        assertEquals("O-", text(profile, R.id.tvBloodGroup));
        assertEquals("Female", text(profile, R.id.tvGender));
        // The call button starts ACTION_DIAL with a tel: URI, which opens the dialer and places no
        // call.
        profile.findViewById(R.id.btnCall).performClick();
        Intent dial = shadowOf(consult).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01811000002", dial.getDataString());
    }

    @Test
    public void doctorAnswersWithAPictureAndThePatientSeesItAndReplies() throws Exception {
        // the doctor's inbox holds the questions put to her
        MainActivity main = signIn(NASREEN, NASREEN_PASSWORD);
        assertEquals("CONSULT PATIENTS PRIVATELY", text(main, R.id.tv_consult_doctor));
        ConsultDoctorActivity consult = openConsult(main);
        // The doctor's inbox holds three questions; row 0 is query 3, which the reply below refers
        // to.
        View question = openInboxRow(consult, 3, 0);
        assertEquals("Rahim Uddin", text(question, R.id.name));
        assertEquals("Not Answered", text(question, R.id.second));
        View thread = openThread(consult, question, 0);
        assertEquals("Description: An itchy rash on both arms since Friday.", text(header(thread), R.id.etDescription));
        assertEquals("Appointment Date: 9 April 2024", text(header(thread), R.id.etAppointmentDate));
        assertEquals("Appointment Time: 11:00 AM", text(header(thread), R.id.etAppointmentTime));

        // nothing typed and no picture: refused on the spot
        thread.findViewById(R.id.btnSend).performClick();
        // The empty send is refused synchronously, so the latest toast is read at once, with no
        // wait.
        assertEquals("Nothing to comment", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.calls().contains("patientQueryReplyByDoctor.jsp"));

        // a picture alone
        attachPicture(consult, thread.findViewById(R.id.ibPickImage));
        idleUntil(() -> thread.findViewById(R.id.llCommentPreview).getVisibility() == View.VISIBLE);
        thread.findViewById(R.id.btnSend).performClick();
        ListView messages = thread.findViewById(R.id.list);
        // The test waits first for the reply request, then for the last row's details panel, which
        // shows only once the sent message is confirmed.
        idleUntil(() -> backend.calls().contains("patientQueryReplyByDoctor.jsp"));
        View mine = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
        idleUntil(() -> messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages)
                .findViewById(R.id.llMessageDetails).getVisibility() == View.VISIBLE);
        // A picture-only message hides the text view and shows the image view.
        assertEquals(View.GONE, mine.findViewById(R.id.tvMessage).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ivImageAttachment).getVisibility());
        JsonObject reply = last(backend.data("doctor").getAsJsonArray("replies"));
        assertEquals("3", reply.get("queryId").getAsString());
        // Reply type "1" marks a picture reply; the patient's text reply later carries type "0".
        assertEquals("1", reply.get("type").getAsString());
        assertFalse(reply.get("attachment").getAsString().isEmpty());
        // Answering sets the query's status to "1", which the patient's inbox then shows as
        // Answered.
        assertEquals("1", last(backend.data("doctor").getAsJsonArray("queries"), "pQueryId", "3").get("status").getAsString());

        // the patient signs in: the question is answered and the picture is in the thread
        logOut(main);
        consult = openConsult(signIn(RAHIM, RAHIM_PASSWORD));
        question = openInboxRow(consult, 2, 0);
        assertEquals("Answered", text(question, R.id.second));
        View patientThread = openThread(consult, question, 0);
        ListView patientMessages = patientThread.findViewById(R.id.list);
        // The patient's thread holds two rows: the header with the question's details and the
        // doctor's picture reply.
        idleUntil(() -> patientMessages.getAdapter().getCount() == 2);
        View theirs = patientMessages.getAdapter().getView(1, null, patientMessages);
        assertEquals("Dr. Nasreen Akter", text(theirs, R.id.messagePerson));
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.ivImageAttachment).getVisibility());

        ((EditText) patientThread.findViewById(R.id.etComment)).setText("Thank you, I will use the cream.");
        patientThread.findViewById(R.id.btnSend).performClick();
        // Row 2 is the patient's new reply after the header and the doctor's answer, and its
        // details show only once the send is done.
        idleUntil(() -> backend.calls().contains("patientQueryReplyByPatient.jsp")
                && patientMessages.getAdapter().getView(2, null, patientMessages)
                .findViewById(R.id.llMessageDetails).getVisibility() == View.VISIBLE);
        assertEquals("Thank you, I will use the cream.", text(patientMessages.getAdapter().getView(2, null, patientMessages), R.id.tvMessage));
        reply = last(backend.data("doctor").getAsJsonArray("replies"));
        assertEquals("0", reply.get("type").getAsString());
        assertEquals("Thank you, I will use the cream.", reply.get("text").getAsString());
    }

    // --- helpers: what the user does on these screens

    private static ConsultDoctorActivity openConsult(MainActivity main) {
        // Asserting visibility first makes a hidden row fail here instead of being clicked with no
        // effect.
        View row = main.findViewById(R.id.rl_concult_doctor);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        return follow(main, ConsultDoctorActivity.class);
    }

    /** The fragment of that class once it is in the consult screen's container with its view. */
    private static Fragment shown(ConsultDoctorActivity consult, Class<? extends Fragment> type) {
        // The fragment can be in the container before its view is created, so both the class and a
        // non-null view are awaited.
        idleUntil(() -> {
            Fragment f = consult.getSupportFragmentManager().findFragmentById(R.id.doctor_container);
            return type.isInstance(f) && f.getView() != null;
        });
        return consult.getSupportFragmentManager().findFragmentById(R.id.doctor_container);
    }

    /** Waits for the spinner's list (count entries, the placeholder first) and picks an entry. */
    private static void choose(Spinner spinner, int count, int position) {
        // Selecting before the entries load or while the spinner is disabled would be lost, so the
        // count and the enabled state are awaited first.
        idleUntil(() -> spinner.getCount() == count && spinner.isEnabled());
        spinner.setSelection(position);
        idleUntil(() -> spinner.getSelectedItemPosition() == position);
    }

    private static void pickDate(EditText field, LocalDate date) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so April, month 4, is passed as 3.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Pressing the positive button is what fires the date-set listener that fills the field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
    }

    /** Taps the button, then the picker's gallery, answered with a PNG from the app's cache. */
    private static void attachPicture(Activity activity, View button) throws Exception {
        // Granting the storage permission up front lets the picker go straight to the gallery
        // without a permission prompt.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        button.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        if (picker == null || !picker.isShowing() || picker.findViewById(R.id.gallery) == null) {
            throw new AssertionError("no picture picker shown");
        }
        picker.findViewById(R.id.gallery).performClick();
        // The file is written before the result is delivered, so the URI points to existing bytes.
        File file = new File(activity.getCacheDir(), "report.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        // The gallery tap starts an ACTION_PICK for a result, which is answered with RESULT_OK and
        // the file's URI as the data.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Opens the inbox and returns the row at position once count rows are there. */
    private static View openInboxRow(ConsultDoctorActivity consult, int count, int position) {
        consult.findViewById(R.id.btnInbox).performClick();
        ListView inbox = shown(consult, InboxListFragment.class).getView().findViewById(R.id.list);
        idleUntil(() -> inbox.getAdapter() != null && inbox.getAdapter().getCount() == count);
        return inbox.getAdapter().getView(position, null, inbox);
    }

    /** Taps the inbox row and returns the thread screen once its replies have been asked for. */
    private View openThread(ConsultDoctorActivity consult, View row, int position) {
        // Replies requests are counted before the tap, so a new one is detected even when earlier
        // threads already made that call.
        long asked = backend.calls().stream().filter("patientQueryReplyInfo.jsp"::equals).count();
        // The inbox list is found through the activity because the list fragment is still the one
        // showing.
        ListView inbox = consult.findViewById(R.id.list);
        inbox.performItemClick(row, position, position);
        View thread = shown(consult, InboxDetailsFragment.class).getView();
        idleUntil(() -> backend.calls().stream().filter("patientQueryReplyInfo.jsp"::equals).count() > asked);
        idleUntil(() -> true);
        return thread;
    }

    /** The thread's first list row: the question's details. */
    private static View header(View thread) {
        ListView list = thread.findViewById(R.id.list);
        // A null convert view makes the adapter build a fresh row for position 0.
        return list.getAdapter().getView(0, null, list);
    }

    private static void logOut(MainActivity main) {
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // The seventh drawer entry logs out and finishes the main screen.
        drawer.performItemClick(drawer.getAdapter().getView(6, null, drawer), 6, 6);
        assertTrue(main.isFinishing());
        // what was started so far (the sign-in page, the picker) is behind us: sign-in starts afresh
        Intent started;
        // getNextStartedActivity returns null once the queue is empty, so the loop drains every
        // intent started so far.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (started != null);
    }

    private static String error(View view, int id) {
        CharSequence error = ((TextView) view.findViewById(id)).getError();
        // Returns null when the field has no error, so an assertEquals against a message fails
        // clearly.
        return error == null ? null : error.toString();
    }

    private static JsonObject last(JsonArray items) {
        // Takes the final element; an empty array makes get throw.
        return items.get(items.size() - 1).getAsJsonObject();
    }

    /**
     * Despite the name, this returns the first entry in array order whose field matches, comparing
     * the value as a string.
     */
    private static JsonObject last(JsonArray items, String field, String value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(field).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        // No match fails the test and names the field and value that were sought.
        throw new AssertionError("no " + field + " " + value);
    }
}
