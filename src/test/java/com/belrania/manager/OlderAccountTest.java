/*
 * Robolectric tests for the account screens that are started directly with open(), as another
 * screen would start them: verification, the older and newer profile forms, the status update and
 * the project entry. After each action the test inspects the fake backend's JSON tables,
 * "accounts", "legacy" and "profiles", or the shared preferences to see what was sent and kept.
 * olderProfileForm first runs a successful verification, so that the profile form finds the
 * member's record, and then waits until its five lists are enabled. Tests that change backend data
 * do so before the screen acts, so each request sees the new values.
 */
package com.belrania.manager;

import static com.belrania.manager.OlderScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrania.iebapp.MemberDetail;
import com.belrania.iebapp.MemberDetailEdit;
import com.belrania.iebapp.MemberDetailEditNew;
import com.belrania.iebapp.ProjectInfoUpdate;
import com.belrania.iebapp.Verification;
import com.belrania.iebapp.statusActivity;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.model.PublicVariableLink;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older account screens no screen opens: started signed in, with their intent, as the host would. */
public class OlderAccountTest extends AppTestCase {

    @Test
    public void verificationTakesThePasswordOrATextedCodeAndRefusesAWrongOne() {
        signIn(RAHIM, RAHIM_PASSWORD);
        Verification verification = open(Verification.class);
        EditText code = verification.findViewById(R.id.verificationCode);
        TextView message = verification.findViewById(R.id.message_view);
        // Before a code is requested, the field asks for the password.
        assertEquals("Password", code.getHint().toString());
        code.setText("0000");
        verification.findViewById(R.id.bVerificationCode).performClick();
        // "0000" matches neither the password nor a texted code, so the screen reports a failed
        // login.
        idleUntil(() -> "Login Failed".equals(message.getText().toString()));

        // a code texted to the member's mobile number
        verification.findViewById(R.id.bRequestForReset).performClick();
        idleUntil(() -> "Verification code sent to your phone number.".equals(message.getText().toString()));
        // The backend records each texted message. The last entry is the one this tap just caused.
        JsonArray sms = backend.data("accounts").getAsJsonArray("sms");
        JsonObject texted = sms.get(sms.size() - 1).getAsJsonObject();
        assertEquals("01711000001", texted.get("mobile").getAsString());
        String sent = texted.get("text").getAsString();
        // The code is the last four characters of the texted message.
        code.setText(sent.substring(sent.length() - 4));
        verification.findViewById(R.id.bVerificationCode).performClick();
        follow(verification, MainActivity.class);
        // A successful verification stores the code it accepted under "verifyCode".
        assertEquals(sent.substring(sent.length() - 4), prefs().getString("verifyCode", ""));
    }

    @Test
    public void verificationTakesAPasswordWithAHash() {
        signIn(RAHIM, RAHIM_PASSWORD);
        // The server-side password now contains '#'. That character must reach the server intact,
        // or the check fails and MainActivity is never reached.
        backend.data("accounts").getAsJsonArray("members").get(0).getAsJsonObject().addProperty("password", "secret#1");
        Verification verification = open(Verification.class);
        ((EditText) verification.findViewById(R.id.verificationCode)).setText("secret#1");
        verification.findViewById(R.id.bVerificationCode).performClick();
        follow(verification, MainActivity.class);
        assertEquals("secret#1", prefs().getString("verifyCode", ""));
    }

    @Test
    public void olderProfileFormRefusesABirthMonthOf00AndSavesABirthDateOfThe2000s() {
        // the server's birth date with its month unset
        JsonObject rahim = backend.data("accounts").getAsJsonArray("members").get(0).getAsJsonObject();
        // The server's birth date has month 00, which the form shows as it is but must refuse.
        rahim.addProperty("dob", "1988-00-12");
        MemberDetailEdit edit = olderProfileForm();
        EditText birthDate = edit.findViewById(R.id.etDateOfBirth);
        assertEquals("1988-00-12", birthDate.getText().toString());
        // The backend's call count is taken before the save so that the check below can show that
        // no request was sent at all.
        int calls = backend.calls().size();
        edit.findViewById(R.id.bSaveEdit).performClick();
        assertEquals("Fill up Birth-Date properly.", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, backend.calls().size());

        // A touch down on the birth-date field opens a DatePickerDialog instead of the keyboard.
        birthDate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 7 is August. The field then reads "2004/8/20":
        // slashes, with no zero padding.
        picker.updateDate(2004, 7, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> birthDate.getText().toString().equals("2004/8/20"));
        edit.findViewById(R.id.bSaveEdit).performClick();
        follow(edit, MemberDetail.class);
        // The saved birth date reaches the member record in exactly the form the field shows.
        assertEquals("2004/8/20", rahim.get("dob").getAsString());
    }

    @Test
    public void olderProfileFormOpenedWithNoRecordCachedLoadsItsLists() {
        // signed in, but the older verification has not cached the member's record
        signIn(RAHIM, RAHIM_PASSWORD);
        // The form is opened without a prior verification, so no member record is cached for it.
        MemberDetailEdit edit = open(MemberDetailEdit.class);
        Spinner organization = edit.findViewById(R.id.etSignUpRequestOrganization);
        idleUntil(() -> organization.isEnabled() && edit.findViewById(R.id.etHomeDistrict).isEnabled());
        // With no record, the organization list stays on its prompt entry.
        assertEquals("Choose Organization", organization.getSelectedItem());
    }

    @Test
    public void olderProfileFormTellsOfASaveAnswerItCannotRead() {
        MemberDetailEdit edit = olderProfileForm();
        // an answer that is not a JSON object: a failure, and the profile is not opened
        backend.register("getClientDetailsInfoUpdateWithPicture.php", request -> new JsonPrimitive("Saved"));
        edit.findViewById(R.id.bSaveEdit).performClick();
        idleUntil(() -> "Problem Occurred. Please try again Later".equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, so the profile screen did not open.
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void statusIsSentAndAnEmptyOneIsNot() {
        signIn(RAHIM, RAHIM_PASSWORD);
        statusActivity status = open(statusActivity.class);
        TextView message = status.findViewById(R.id.message_view);
        status.findViewById(R.id.send_button).performClick();
        // The empty-text check happens on the tap itself, so no waiting is needed.
        assertEquals("Please fill up something", message.getText().toString());

        ((EditText) status.findViewById(R.id.sms_body)).setText("At the Dhaka Centre today");
        status.findViewById(R.id.send_button).performClick();
        idleUntil(() -> "Your status updated successfully.".equals(message.getText().toString()));
        JsonArray statuses = backend.data("legacy").getAsJsonArray("statuses");
        JsonObject kept = statuses.get(statuses.size() - 1).getAsJsonObject();
        // Rahim's client id is "1".
        assertEquals("1", kept.get("idClient").getAsString());
        assertEquals("At the Dhaka Centre today", kept.get("status").getAsString());

        // an ampersand is sent as part of the text
        message.setText("");
        ((EditText) status.findViewById(R.id.sms_body)).setText("Tea & talk");
        status.findViewById(R.id.send_button).performClick();
        idleUntil(() -> "Your status updated successfully.".equals(message.getText().toString()));
        // The whole text, including "&" and what follows it, must arrive as one status value.
        assertEquals("Tea & talk", statuses.get(statuses.size() - 1).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void olderProfileFormLoadsItsListsAndSavesWithAPicture() throws Exception {
        MemberDetailEdit edit = olderProfileForm();
        Spinner organization = edit.findViewById(R.id.etSignUpRequestOrganization);
        Spinner designation = edit.findViewById(R.id.etSignUpRequestDesignation);
        Spinner district = edit.findViewById(R.id.etHomeDistrict);
        Spinner thana = edit.findViewById(R.id.etHomeThana);
        Spinner constituency = edit.findViewById(R.id.etConstituency);
        EditText name = edit.findViewById(R.id.etName);
        assertEquals("Rahim Uddin", name.getText().toString());
        assertEquals("Public Works Department", organization.getSelectedItem());
        assertEquals("Executive Engineer", designation.getSelectedItem());
        assertEquals("Dhaka", district.getSelectedItem());
        assertEquals("Dhanmondi", thana.getSelectedItem());
        assertEquals("Dhaka-10", constituency.getSelectedItem());
        // After the record loads, the constituency list has three entries.
        assertEquals(3, constituency.getAdapter().getCount());

        // a new name, designation, home and picture
        name.setText("Rahim Uddin Khan");
        choose(designation, 2);
        choose(district, 3);
        // Picking a district reloads the thana list. When "Boalia" appears as its last entry, the
        // new district's list has arrived.
        idleUntil(() -> "Boalia".equals(thana.getAdapter().getItem(thana.getAdapter().getCount() - 1)));
        assertEquals("Rajshahi-2", constituency.getAdapter().getItem(1));
        choose(thana, 1);
        choose(constituency, 1);
        edit.findViewById(R.id.etProfileImg).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image's file URI is handed back as the result of the pick intent.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

        // saved, the member's profile opens with the new name
        edit.findViewById(R.id.bSaveEdit).performClick();
        MemberDetail profile = follow(edit, MemberDetail.class);
        TextView profileName = profile.findViewById(R.id.tvName);
        idleUntil(() -> "Rahim Uddin Khan".equals(profileName.getText().toString()));
        JsonObject rahim = backend.data("accounts").getAsJsonArray("members").get(0).getAsJsonObject();
        assertEquals("Rahim Uddin Khan", rahim.get("name").getAsString());
        // The fields the older screen keeps apart, such as designation, thana and constituency,
        // are stored under the member's id in the "legacy" table.
        JsonObject extras = backend.data("legacy").getAsJsonObject("members").getAsJsonObject("1");
        assertEquals("Assistant Engineer", extras.get("designation").getAsString());
        assertEquals("Boalia", extras.get("homeThana").getAsString());
        assertEquals("Rajshahi-2", extras.get("constituency").getAsString());
        try (InputStream in = new URL(backend.url() + "upload/" + rahim.get("picture").getAsString()).openStream()) {
            byte[] jpeg = in.readAllBytes();
            // The upload begins with the JPEG marker bytes 0xFF 0xD8, so the PNG that was picked
            // is stored re-encoded as JPEG. The & 0xff turns Java's signed byte into 0 to 255
            // before comparing.
            assertTrue(jpeg.length > 100 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        }

        // the newer form of the screen: three cards that open and close
        MemberDetailEditNew cards = open(MemberDetailEditNew.class);
        // Each pair is a card's toggle button and its content. Two clicks must change the
        // content's visibility and then restore it.
        for (int[] card : new int[][] {{R.id.btnObjective, R.id.clevObjective}, {R.id.btnPersonalInfo, R.id.clevPersonalInfo},
                {R.id.btnEducationInfo, R.id.clevEducationInfo}}) {
            int shown = cards.findViewById(card[1]).getVisibility();
            cards.findViewById(card[0]).performClick();
            assertNotEquals(shown, cards.findViewById(card[1]).getVisibility());
            cards.findViewById(card[0]).performClick();
            assertEquals(shown, cards.findViewById(card[1]).getVisibility());
        }
    }

    @Test
    public void projectEntryIsKeptWithTheMembersTraining() {
        // ProjectInfoUpdate posts through the training editor's endpoints (ProfileEndpoints)
        signIn(RAHIM, RAHIM_PASSWORD);
        // The training id "0" is passed in the intent. The save's entry is then checked as the
        // last item of the member's training list.
        Intent intent = new Intent(app(), ProjectInfoUpdate.class).putExtra(IntentKey.TRAINING_ID.getKey(), "0");
        ProjectInfoUpdate project = Robolectric.buildActivity(ProjectInfoUpdate.class, intent).setup().get();
        ((EditText) project.findViewById(R.id.etTrainingTitle)).setText("Flood shelter design");
        ((EditText) project.findViewById(R.id.etInstitute)).setText("BUET");
        ((EditText) project.findViewById(R.id.etTrainingArea)).setText("Structural design");
        ((EditText) project.findViewById(R.id.etResult)).setText("6");
        project.findViewById(R.id.sTrainingYear).performClick();
        // The year picker dialog is built asynchronously, so the test waits until the latest
        // dialog contains the NumberPicker.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.picker_year) != null);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(2021);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditText year = project.findViewById(R.id.sTrainingYear);
        idleUntil(() -> "2021".equals(year.getText().toString()));

        project.findViewById(R.id.btnSave).performClick();
        idleUntil(() -> "Your training info has been added".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray training = backend.data("profiles").getAsJsonObject("profiles").getAsJsonObject("1").getAsJsonArray("training");
        JsonObject entry = training.get(training.size() - 1).getAsJsonObject();
        // The form fields are stored under the server's names: the area is kept as CourseTitle and
        // the result as weeks.
        assertEquals("Flood shelter design", entry.get("TrainingTitle").getAsString());
        assertEquals("Structural design", entry.get("CourseTitle").getAsString());
        assertEquals("2021", entry.get("TrainingYearOfPassing").getAsString());
        assertEquals("6", entry.get("weeks").getAsString());
    }

    // --- helpers ---

    /** The older profile form, after the older sign-in has left the member's record for it, with its lists loaded. */
    private static MemberDetailEdit olderProfileForm() {
        signIn(RAHIM, RAHIM_PASSWORD);
        // A successful verification with the password leaves the member's record for the profile
        // form to use.
        Verification verification = open(Verification.class);
        ((EditText) verification.findViewById(R.id.verificationCode)).setText(RAHIM_PASSWORD);
        verification.findViewById(R.id.bVerificationCode).performClick();
        follow(verification, MainActivity.class);

        MemberDetailEdit edit = open(MemberDetailEdit.class);
        int[] lists = {R.id.etSignUpRequestOrganization, R.id.etSignUpRequestDesignation, R.id.etHomeDistrict,
                R.id.etHomeThana, R.id.etConstituency};
        // Each of the five lists is disabled until its data has loaded, so all of them being
        // enabled means the form is ready.
        idleUntil(() -> Arrays.stream(lists).allMatch(id -> edit.findViewById(id).isEnabled()));
        return edit;
    }

    private static android.content.SharedPreferences prefs() {
        // These are the preferences where the verification stores "verifyCode".
        return app().getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
    }

    private static File picture() throws Exception {
        // A 60 by 80 PNG is written to the cache directory and used as the picked profile picture.
        File file = new File(app().getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
