/*
 * Robolectric tests drive the member profile screens end to end: sign in through MainActivity,
 * open MemberDetailActivity, then MemberDetailNew, and from its buttons the objective, personal,
 * address, education, training and project editors. Each step clicks a view and hands the started
 * activity to follow, then waits with idleUntil or settle for asynchronous loads. Results are
 * checked twice, on screen and in the JSON the inherited backend holds, read through member and
 * profile. After an editor saves, backTo runs the profile through a return-from-another-screen
 * lifecycle, and the test waits for the profile to show the saved values.
 */
package com.belrania.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belrania.iebapp.AddressInfoUpdate;
import com.belrania.iebapp.EducationInfoUpdate;
import com.belrania.iebapp.MemberDetailActivity;
import com.belrania.iebapp.MemberDetailNew;
import com.belrania.iebapp.ObjectiveInfoUpdate;
import com.belrania.iebapp.PersonalInfoUpdate;
import com.belrania.iebapp.ProjectInfoUpdate;
import com.belrania.iebapp.TrainingInfoUpdate;
import com.belrania.iebapp.model.Member;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A member's full profile and its edit screens. */
public class ProfileTest extends AppTestCase {

    /**
     * The six edit and add buttons meant only for the profile's owner; the first test checks they
     * are GONE on another member's profile and VISIBLE on one's own.
     */
    private static final int[] OWNER_BUTTONS = {R.id.btnObjectiveInfoEdit, R.id.btnPersonalInfoEdit,
            R.id.btnAddressInfoEdit, R.id.btnEducationInfoAdd, R.id.btnTrainingInfoAdd, R.id.btnProjectInfoAdd};

    /**
     * Another member's profile, reached from the members list, shows every section without edit
     * controls, while the signed-in member's own profile shows private fields and the owner
     * buttons.
     */
    @Test
    public void fullProfileShowsEverySectionAndEditButtonsOnlyOnOnesOwn() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Clicking the found row opens MemberDetailActivity for that member, which follow then
        // picks up.
        memberRow(main.findViewById(R.id.lvEmployeeList), "Dr. Nasreen Akter").performClick();
        MemberDetailActivity head = follow(main, MemberDetailActivity.class);
        // The header screen loads the member asynchronously, so its name is awaited before asking
        // for more info.
        idleUntil(() -> text(head, R.id.tvName).equals("Dr. Nasreen Akter"));
        head.findViewById(R.id.bt_more_info).performClick();
        MemberDetailNew other = follow(head, MemberDetailNew.class);

        // MemberDetailNew fills its fields after loading, so only the name is awaited and the rest
        // are then read directly.
        idleUntil(() -> text(other, R.id.etName).equals("Dr. Nasreen Akter"));
        assertEquals("To bring specialist care within reach of every district.", text(other, R.id.etObjective));
        assertEquals("100202", text(other, R.id.etMemberID));
        assertEquals("Abdul Hamid", text(other, R.id.etFathersName));
        assertEquals("O-", text(other, R.id.sBloodGroup));
        assertEquals("1979-09-30", text(other, R.id.tvDOB));
        // Only the absence of the real number is checked, so any other shown text passes.
        assertFalse("her hidden number stays hidden", text(other, R.id.etMobile).contains("01711000002"));
        assertEquals("Road 3, GEC Circle", text(other, R.id.etAddress));
        assertEquals("Kotwali", text(other, R.id.sParmanentThana));
        // Row 0 is her first education entry; INVISIBLE, unlike GONE, keeps the button's space in
        // the row while hiding it.
        View education = row(other, R.id.llEducationInfoContainer, 0);
        assertEquals("MBBS", text(education, R.id.sDegree));
        assertEquals("University of Chittagong", text(education, R.id.sBoardUniversity));
        assertEquals("Division / Class", text(education, R.id.sCGPA));
        assertEquals(View.INVISIBLE, education.findViewById(R.id.btnEducationItem).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.evTraining).getVisibility());
        // Publication rows reuse the sDegree id for the field that shows the journal name.
        assertEquals("Bangladesh Medical Journal", text(row(other, R.id.llPublicationInfoContainer, 0), R.id.sDegree));
        for (int button : OWNER_BUTTONS) {
            assertEquals(View.GONE, other.findViewById(button).getVisibility());
        }

        // The same signed-in member's own profile, opened from the drawer header and already
        // loaded by openOwnProfile.
        MemberDetailNew own = openOwnProfile(main).get();
        // Unlike on the other member's profile, the owner sees the full mobile number.
        assertEquals("01711000001", text(own, R.id.etMobile));
        assertEquals("Village Kazla", text(own, R.id.etPermanentAddress));
        assertEquals("Rajshahi", text(own, R.id.sParmanentDistrict));
        assertEquals("Power System Protection", text(row(own, R.id.llTrainingInfoContainer, 0), R.id.etTrainingTitle));
        assertEquals("Dhanmondi Substation Upgrade", text(row(own, R.id.llProjectInfoContainer, 0), R.id.etProjectName));
        for (int button : OWNER_BUTTONS) {
            assertEquals(View.VISIBLE, own.findViewById(button).getVisibility());
        }
        // The per-entry edit button is visible on the owner's rows.
        assertEquals(View.VISIBLE, row(own, R.id.llEducationInfoContainer, 0).findViewById(R.id.btnEducationItem).getVisibility());
    }

    /**
     * The objective editor starts with the stored text, trims surrounding spaces on save, and the
     * profile shows the new text after the return.
     */
    @Test
    public void editedObjectiveShowsOnTheProfile() {
        ActivityController<MemberDetailNew> profile = openOwnProfile(signIn(RAHIM, RAHIM_PASSWORD));
        profile.get().findViewById(R.id.btnObjectiveInfoEdit).performClick();
        ObjectiveInfoUpdate editor = follow(profile.get(), ObjectiveInfoUpdate.class);
        assertEquals("To design safe and reliable power distribution for growing cities.", text(editor, R.id.etObjective));

        // Leading and trailing spaces are typed on purpose; the stored value checked below has
        // them removed.
        type(editor, R.id.etObjective, "  To bring power to every upazila.  ");
        editor.findViewById(R.id.btnSave).performClick();
        idleUntil(() -> ShadowToast.showedToast("Your Objective has been updated!"));
        // Reads the saved objective straight from the backend's profiles data, apart from anything
        // the screen shows.
        assertEquals("To bring power to every upazila.", profile("1").getAsJsonObject("objective").get("text").getAsString());

        // After the lifecycle replay the profile is expected to pick up the new objective, which
        // the wait polls for.
        backTo(profile);
        idleUntil(() -> text(profile.get(), R.id.etObjective).equals("To bring power to every upazila."));
    }

    /**
     * Saving personal info without touching the birth date keeps the stored date; picking one in
     * the dialog changes it, shown in a long form in the editor and stored as year-month-day.
     */
    @Test
    public void editedPersonalInfoShowsOnTheProfileAndKeepsTheBirthDateUntilAnotherIsPicked() {
        ActivityController<MemberDetailNew> profile = openOwnProfile(signIn(RAHIM, RAHIM_PASSWORD));
        profile.get().findViewById(R.id.btnPersonalInfoEdit).performClick();
        PersonalInfoUpdate editor = follow(profile.get(), PersonalInfoUpdate.class);
        assertEquals("1988-04-12", text(editor, R.id.etDateOfBirth));
        assertEquals("A+", ((Spinner) editor.findViewById(R.id.sBloodGroup)).getSelectedItem().toString());

        type(editor, R.id.etName, "Rahim Uddin Chowdhury");
        type(editor, R.id.etFathersName, "Karim Uddin Chowdhury");
        type(editor, R.id.etMothersName, "Amena Khatun");
        type(editor, R.id.etEmail, "rahim.c@example.org");
        type(editor, R.id.etMobile, "01811000001");
        // choose selects the spinner entry with this label.
        choose(editor.findViewById(R.id.sBloodGroup), "B-");
        editor.findViewById(R.id.btnSave).performClick(); // the birth date untouched
        idleUntil(() -> ShadowToast.showedToast("Your personal info has been added"));
        // Name, mobile, blood group and birth date live in the accounts data that member reads,
        // not in the profiles data.
        JsonObject rahim = member("1");
        assertEquals("Rahim Uddin Chowdhury", rahim.get("name").getAsString());
        assertEquals("01811000001", rahim.get("mobile").getAsString());
        assertEquals("B-", rahim.get("bloodGroup").getAsString());
        // Untouched, the birth date comes back in the same form the editor showed.
        assertEquals("1988-04-12", rahim.get("dob").getAsString());

        editor.findViewById(R.id.etDateOfBirth).performClick();
        // Clicking the date field opens a DatePickerDialog, which is then the newest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (1988, 3, 2) is 2 April 1988, shown as "1988 April
        // 2" and stored as "1988-04-02".
        picker.updateDate(1988, 3, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> text(editor, R.id.etDateOfBirth).equals("1988 April 2"));
        // No toast is awaited for this save; instead the backend's call count must grow past this
        // value and the newest dialog must be closed.
        int calls = backend.calls().size();
        editor.findViewById(R.id.btnSave).performClick();
        idleUntil(() -> backend.calls().size() > calls && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1988-04-02", member("1").get("dob").getAsString());

        // Each field the profile now shows must match what was saved, the picked date in its
        // stored form.
        backTo(profile);
        MemberDetailNew shown = profile.get();
        idleUntil(() -> text(shown, R.id.etName).equals("Rahim Uddin Chowdhury"));
        assertEquals("Karim Uddin Chowdhury", text(shown, R.id.etFathersName));
        assertEquals("Amena Khatun", text(shown, R.id.etMothersName));
        assertEquals("rahim.c@example.org", text(shown, R.id.etEmail));
        assertEquals("01811000001", text(shown, R.id.etMobile));
        assertEquals("B-", text(shown, R.id.sBloodGroup));
        assertEquals("1988-04-02", text(shown, R.id.tvDOB));
    }

    /**
     * Blank required fields and the first gender entry each get their own message, and no update
     * request is sent.
     */
    @Test
    public void personalInfoWithRequiredFieldsLeftEmptyIsNotSent() {
        ActivityController<MemberDetailNew> profile = openOwnProfile(signIn(RAHIM, RAHIM_PASSWORD));
        profile.get().findViewById(R.id.btnPersonalInfoEdit).performClick();
        PersonalInfoUpdate editor = follow(profile.get(), PersonalInfoUpdate.class);

        for (int field : new int[] {R.id.etName, R.id.etFathersName, R.id.etMothersName, R.id.etMobile}) {
            // A single space must count as empty, so the editor's check has to trim input.
            type(editor, field, " ");
        }
        ((Spinner) editor.findViewById(R.id.sGender)).setSelection(0);
        editor.findViewById(R.id.btnSave).performClick();

        // Each blank field carries its own error text, read through error.
        assertEquals("Enter name", error(editor, R.id.etName));
        assertEquals("Enter Father's name", error(editor, R.id.etFathersName));
        assertEquals("Enter Mother's name", error(editor, R.id.etMothersName));
        assertEquals("Enter Mobile number", error(editor, R.id.etMobile));
        // Gender has no error text of its own; its message comes as a toast.
        assertEquals("Choose your gender", ShadowToast.getTextOfLatestToast());
        // Lets queued work run, so a request that was going to go out would already show in the
        // backend's calls.
        idleUntil(() -> true);
        // calls lists request names; the personal-info update must not be among them.
        assertFalse(backend.calls().contains("memberUpdatePersonalInfo.jsp"));
        assertEquals("Rahim Uddin", member("1").get("name").getAsString());
    }

    /**
     * Each address has a district and a thana spinner, and changing a district loads its thanas;
     * one save sends both addresses and shows a toast for each.
     */
    @Test
    public void editedAddressesShowOnTheProfileAndTheThanasFollowTheDistrict() {
        ActivityController<MemberDetailNew> profile = openOwnProfile(signIn(RAHIM, RAHIM_PASSWORD));
        profile.get().findViewById(R.id.btnAddressInfoEdit).performClick();
        AddressInfoUpdate editor = follow(profile.get(), AddressInfoUpdate.class);
        Spinner mThana = editor.findViewById(R.id.sThana);
        Spinner pDistrict = editor.findViewById(R.id.sParmanentDistrict);
        Spinner pThana = editor.findViewById(R.id.sParmanentThana);
        // Counts include a first "Choose Thana" entry: Dhaka's list has 3 entries and Rajshahi's
        // 2. settle also waits for every request to be answered, since a late thana list puts the
        // choice back on the first entry.
        settle(() -> mThana.getCount() == 3 && pThana.getCount() == 2);
        assertEquals("Dhaka", selected(editor.findViewById(R.id.sDistrict)));
        assertEquals("Rajshahi", selected(pDistrict));
        assertEquals("Village Kazla", text(editor, R.id.etPermanentAddress));

        choose(pDistrict, "Chattogram");
        // Waiting for Kotwali at position 1 proves the list is now Chattogram's and not Rajshahi's
        // still in place before Pahartali is chosen.
        settle(() -> pThana.getCount() == 3 && pThana.getItemAtPosition(1).toString().equals("Kotwali"));
        choose(pThana, "Pahartali");
        choose(mThana, "Mirpur");
        type(editor, R.id.etAddress, "House 7, Road 2");
        type(editor, R.id.etPermanentAddress, "Hill View Road");
        // Clears earlier toasts so the count below covers only this save.
        ShadowToast.reset();
        editor.findViewById(R.id.btnSave).performClick();
        // Two toasts are expected, neither of them a server error.
        idleUntil(() -> ShadowToast.shownToastCount() == 2); // one an address
        assertTrue(ShadowToast.showedToast("Your address info has been updated"));
        assertFalse(ShadowToast.showedToast("Server error"));
        JsonObject permanent = profile("1").getAsJsonObject("addresses").getAsJsonObject("P");
        assertEquals("Hill View Road", permanent.get("line1").getAsString());
        // 202 is the thana id stored for the chosen Pahartali, which the profile later shows by
        // name.
        assertEquals("202", permanent.get("thanaId").getAsString());

        backTo(profile);
        MemberDetailNew shown = profile.get();
        idleUntil(() -> text(shown, R.id.etPermanentAddress).equals("Hill View Road"));
        assertEquals("Chattogram", text(shown, R.id.sParmanentDistrict));
        assertEquals("Pahartali", text(shown, R.id.sParmanentThana));
        assertEquals("House 7, Road 2", text(shown, R.id.etAddress));
        assertEquals("Mirpur", text(shown, R.id.sThana));
    }

    /**
     * If the full profile opens offline with nothing cached, the address editor starts with no
     * district chosen, yet can still save a permanent address.
     */
    @Test
    public void addressEditorOpenedWhenTheProfileCouldNotLoadStartsWithNothingChosen() {
        MainActivity main = signIn(RAHIM, RAHIM_PASSWORD);
        main.findViewById(R.id.profileBox).performClick();
        MemberDetailActivity head = follow(main, MemberDetailActivity.class);
        // bt_edit turns visible once the header has loaded the signed-in member.
        idleUntil(() -> head.findViewById(R.id.bt_edit).getVisibility() == View.VISIBLE);
        // offline, and nothing cached yet
        MemberDetailNew profile = offline(() -> {
            head.findViewById(R.id.bt_edit).performClick();
            return follow(head, MemberDetailNew.class);
        });

        profile.findViewById(R.id.btnAddressInfoEdit).performClick();
        AddressInfoUpdate editor = follow(profile, AddressInfoUpdate.class);
        Spinner pDistrict = editor.findViewById(R.id.sParmanentDistrict);
        Spinner pThana = editor.findViewById(R.id.sParmanentThana);
        // Four entries: "Choose District" and three districts; the first stays selected because no
        // stored address reached the editor.
        settle(() -> pDistrict.getCount() == 4);
        assertEquals("Choose District", selected(pDistrict));
        choose(pDistrict, "Chattogram");
        settle(() -> pThana.getCount() == 3);
        choose(pThana, "Pahartali");
        type(editor, R.id.etPermanentAddress, "Hill View Road");
        editor.findViewById(R.id.btnSave).performClick();
        idleUntil(() -> ShadowToast.showedToast("Your address info has been updated"));
        // The saved permanent address gets thana 202, as in the online edit.
        assertEquals("202", profile("1").getAsJsonObject("addresses").getAsJsonObject("P").get("thanaId").getAsString());
    }

    /**
     * Adding an education entry stores ids for the chosen degree, board or university and year;
     * editing the first entry preselects its stored degree, board and result type and keeps them
     * on save.
     */
    @Test
    public void educationEntriesAreAddedAndEditedWithTheirStoredChoicesPreselected() {
        ActivityController<MemberDetailNew> profile = openOwnProfile(signIn(RAHIM, RAHIM_PASSWORD));
        profile.get().findViewById(R.id.btnEducationInfoAdd).performClick();
        EducationInfoUpdate adding = follow(profile.get(), EducationInfoUpdate.class);
        Spinner degree = adding.findViewById(R.id.sDegree);
        Spinner resultType = adding.findViewById(R.id.sCGPA);
        // Both lookup lists must load first: 8 degree entries and 4 result types.
        idleUntil(() -> degree.getCount() == 8 && resultType.getCount() == 4);
        choose(degree, "M.Sc. Engineering");
        type(adding, R.id.etInstitute, "BUET");
        // The board or university is typed as text; the saved entry carries BoardUniversityId 1
        // for this name.
        type(adding, R.id.sBoardUniversity, "Bangladesh University of Engineering and Technology");
        // pickYear sets the year in the picker dialog and waits for the field to show it.
        pickYear(adding, R.id.sPassing, 2014);
        choose(resultType, "CGPA (out of 4)");
        type(adding, R.id.etResult, "3.80");
        adding.findViewById(R.id.btnSave).performClick();
        idleUntil(() -> ShadowToast.showedToast("Your education info has been added"));
        // The new entry sits at index 1 after the existing one, with EducationId 5 and DegreeId 4
        // from the backend.
        JsonObject added = profile("1").getAsJsonArray("education").get(1).getAsJsonObject();
        assertEquals("5", added.get("EducationId").getAsString());
        assertEquals("4", added.get("DegreeId").getAsString());
        assertEquals("1", added.get("BoardUniversityId").getAsString());
        assertEquals("2014", added.get("YearOfPassing").getAsString());

        backTo(profile);
        // The added row only appears once the profile reloads, so the second child is awaited.
        idleUntil(() -> ((ViewGroup) profile.get().findViewById(R.id.llEducationInfoContainer)).getChildCount() == 2);
        View row = row(profile.get(), R.id.llEducationInfoContainer, 1);
        assertEquals("M.Sc. Engineering", text(row, R.id.sDegree));
        assertEquals("Bangladesh University of Engineering and Technology", text(row, R.id.sBoardUniversity));

        // the earlier entry opens with its own degree, board or university and result type
        row(profile.get(), R.id.llEducationInfoContainer, 0).findViewById(R.id.btnEducationItem).performClick();
        // follow picks up the editor that the first row's edit button started.
        EducationInfoUpdate editing = follow(profile.get(), EducationInfoUpdate.class);
        Spinner editedDegree = editing.findViewById(R.id.sDegree);
        // The board name fills in separately from the degree list, so both are awaited.
        idleUntil(() -> editedDegree.getCount() == 8 && !text(editing, R.id.sBoardUniversity).isEmpty());
        assertEquals("B.Sc. Engineering", selected(editedDegree));
        assertEquals("University of Dhaka", text(editing, R.id.sBoardUniversity));
        assertEquals("CGPA (out of 4)", selected(editing.findViewById(R.id.sCGPA)));
        type(editing, R.id.etResult, "3.50");
        editing.findViewById(R.id.btnSave).performClick();
        // This object is read once and then polled, so the test relies on the save updating the
        // entry's fields in place.
        JsonObject edited = profile("1").getAsJsonArray("education").get(0).getAsJsonObject();
        idleUntil(() -> edited.get("Result").getAsString().equals("3.50"));
        // Editing an entry shows the same "added" message as adding one.
        idleUntil(() -> ShadowToast.getTextOfLatestToast().equals("Your education info has been added"));
        // The stored ids survive the edit: degree 3, board 2 and result type 3 match the
        // preselected B.Sc. Engineering, University of Dhaka and CGPA (out of 4).
        assertEquals("3", edited.get("DegreeId").getAsString());
        assertEquals("2", edited.get("BoardUniversityId").getAsString());
        assertEquals("3", edited.get("ResultTypeId").getAsString());
    }

    /**
     * A training entry added from the profile appears as a new row; editing the first entry
     * changes only its duration.
     */
    @Test
    public void trainingEntriesAreAddedAndEdited() {
        ActivityController<MemberDetailNew> profile = openOwnProfile(signIn(RAHIM, RAHIM_PASSWORD));
        // the project section's add button opens the project editor, not this one
        profile.get().findViewById(R.id.btnProjectInfoAdd).performClick();
        // follow only checks that the project editor was started; the training button is then
        // clicked on the same profile.
        follow(profile.get(), ProjectInfoUpdate.class);

        profile.get().findViewById(R.id.btnTrainingInfoAdd).performClick();
        TrainingInfoUpdate adding = follow(profile.get(), TrainingInfoUpdate.class);
        type(adding, R.id.etTrainingTitle, "Solar Mini-grid Design");
        type(adding, R.id.etInstitute, "Sustainable Energy Institute");
        type(adding, R.id.etTrainingArea, "Off-grid systems");
        pickYear(adding, R.id.sTrainingYear, 2019);
        // In the training editor etResult holds the duration, which the profile shows in
        // etDuration and the backend stores as weeks.
        type(adding, R.id.etResult, "3");
        adding.findViewById(R.id.btnSave).performClick();
        idleUntil(() -> ShadowToast.showedToast("Your training info has been added"));

        backTo(profile);
        idleUntil(() -> ((ViewGroup) profile.get().findViewById(R.id.llTrainingInfoContainer)).getChildCount() == 2);
        View added = row(profile.get(), R.id.llTrainingInfoContainer, 1);
        assertEquals("Solar Mini-grid Design", text(added, R.id.etTrainingTitle));
        assertEquals("Off-grid systems", text(added, R.id.etTrainingArea));
        assertEquals("3", text(added, R.id.etDuration));

        row(profile.get(), R.id.llTrainingInfoContainer, 0).findViewById(R.id.btnTrainingItem).performClick();
        TrainingInfoUpdate editing = follow(profile.get(), TrainingInfoUpdate.class);
        assertEquals("Power System Protection", text(editing, R.id.etTrainingTitle));
        // The first entry's stored year 2016 opens in the year field.
        assertEquals("2016", text(editing, R.id.sTrainingYear));
        type(editing, R.id.etResult, "4");
        editing.findViewById(R.id.btnSave).performClick();
        JsonObject edited = profile("1").getAsJsonArray("training").get(0).getAsJsonObject();
        // The new duration lands in weeks of entry 0; entry 1 still holds the added title, so the
        // edit neither overwrote it nor added another.
        idleUntil(() -> edited.get("weeks").getAsString().equals("4"));
        idleUntil(() -> ShadowToast.getTextOfLatestToast().equals("Your training info has been added"));
        assertEquals("1", edited.get("TrainingId").getAsString());
        assertEquals("Solar Mini-grid Design", profile("1").getAsJsonArray("training").get(1).getAsJsonObject()
                .get("TrainingTitle").getAsString());
    }

    /**
     * Three saves the backend refuses each show "Server error" and leave the stored data as it
     * was.
     */
    @Test
    public void savesTheReplacementRefusesShowServerErrorAndChangeNothing() {
        ActivityController<MemberDetailNew> profile = openOwnProfile(signIn(RAHIM, RAHIM_PASSWORD));

        // another member's mobile number
        profile.get().findViewById(R.id.btnPersonalInfoEdit).performClick();
        PersonalInfoUpdate personal = follow(profile.get(), PersonalInfoUpdate.class);
        type(personal, R.id.etMobile, "01711000003");
        personal.findViewById(R.id.btnSave).performClick();
        idleUntil(() -> ShadowToast.showedToast("Server error"));
        // After the refusal the stored mobile is still the member's own.
        assertEquals("01711000001", member("1").get("mobile").getAsString());

        // a permanent district without one of its thanas: the mailing address is kept, this one not
        profile.get().findViewById(R.id.btnAddressInfoEdit).performClick();
        AddressInfoUpdate address = follow(profile.get(), AddressInfoUpdate.class);
        Spinner mThana = address.findViewById(R.id.sThana);
        Spinner pThana = address.findViewById(R.id.sParmanentThana);
        // Same wait as in the address test, so no late thana list resets the choices made next.
        settle(() -> mThana.getCount() == 3 && pThana.getCount() == 2);
        choose(mThana, "Dhanmondi");
        choose(address.findViewById(R.id.sParmanentDistrict), "Dhaka");
        // Once Dhaka's three entries load, the permanent thana is left on "Choose Thana", which
        // the backend refuses.
        settle(() -> pThana.getCount() == 3);
        assertEquals("Choose Thana", selected(pThana));
        ShadowToast.reset();
        address.findViewById(R.id.btnSave).performClick();
        // Two toasts are expected: the refused permanent address and the accepted mailing address.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("Server error"));
        assertTrue(ShadowToast.showedToast("Your address info has been updated"));
        // The stored permanent thana stays at 301.
        assertEquals("301", profile("1").getAsJsonObject("addresses").getAsJsonObject("P").get("thanaId").getAsString());

        // an education entry saved without a degree
        profile.get().findViewById(R.id.btnEducationInfoAdd).performClick();
        EducationInfoUpdate education = follow(profile.get(), EducationInfoUpdate.class);
        // Only the result types are awaited; the entry is then saved with no degree chosen.
        idleUntil(() -> ((Spinner) education.findViewById(R.id.sCGPA)).getCount() == 4);
        ShadowToast.reset();
        education.findViewById(R.id.btnSave).performClick();
        idleUntil(() -> ShadowToast.showedToast("Server error"));
        // The education list still holds just its one earlier entry.
        assertEquals(1, profile("1").getAsJsonArray("education").size());
    }

    // --- helpers ---

    /** The drawer header opens the own profile, whose edit button opens the full one, loaded. */
    private static ActivityController<MemberDetailNew> openOwnProfile(MainActivity main) {
        // The drawer header opens MemberDetailActivity for the signed-in member.
        main.findViewById(R.id.profileBox).performClick();
        MemberDetailActivity head = follow(main, MemberDetailActivity.class);
        idleUntil(() -> head.findViewById(R.id.bt_edit).getVisibility() == View.VISIBLE);
        head.findViewById(R.id.bt_edit).performClick();
        // The edit button starts MemberDetailNew by intent; the wait lets the start be recorded
        // before it is taken.
        idleUntil(() -> shadowOf(head).peekNextStartedActivity() != null);
        // The started intent is built into an ActivityController so callers can later replay its
        // lifecycle with backTo, which an activity alone would not allow.
        ActivityController<MemberDetailNew> profile =
                Robolectric.buildActivity(MemberDetailNew.class, shadowOf(head).getNextStartedActivity()).setup();
        // A non-empty name means the profile data has arrived.
        idleUntil(() -> !text(profile.get(), R.id.etName).isEmpty());
        return profile;
    }

    /** The user comes back from an editor to the profile. */
    private static void backTo(ActivityController<MemberDetailNew> profile) {
        // Replays what an activity goes through when another screen covers it and then closes:
        // pause, stop, restart, start, resume, so work the profile does on start or resume runs
        // again.
        profile.pause().stop().restart().start().resume();
    }

    /** A row of the members list, once the list holds it, as the list makes it. */
    private static View memberRow(ListView list, String name) {
        // A one-element array lets the lambda record the found position.
        int[] position = {-1};
        idleUntil(() -> {
            // The adapter is scanned on every poll because the list may still be loading; if a
            // name repeats, the last match wins.
            for (int i = 0; i < list.getCount(); i++) {
                if (((Member) list.getAdapter().getItem(i)).getName().equals(name)) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        // Builds a fresh row view from the adapter with no recycled view and returns its
        // searchListView child for the click.
        return list.getAdapter().getView(position[0], null, list).findViewById(R.id.searchListView);
    }

    /**
     * The child at index in a container filled with one view per entry; null past the end.
     */
    private static View row(Activity activity, int container, int index) {
        return ((ViewGroup) activity.findViewById(container)).getChildAt(index);
    }

    /**
     * The error text set on a field, or null when there is none.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Gives an empty string when the spinner has no selection, such as with an empty adapter.
     */
    private static String selected(Spinner spinner) {
        return spinner.getSelectedItem() == null ? "" : spinner.getSelectedItem().toString();
    }

    /**
     * Waits for the condition and for the answer to every request the app has made: a list that a
     * later answer brings puts its thana back to "Choose Thana".
     */
    private static void settle(BooleanSupplier condition) {
        // answered comes from the base class and is also required to be true before the wait ends.
        idleUntil(() -> condition.getAsBoolean() && answered());
    }

    /** The year field opens the year picker; the user turns it to the year and taps OK. */
    private static void pickYear(Activity activity, int field, int year) {
        activity.findViewById(field).performClick();
        // The dialog may not open at once, so the wait needs the newest dialog to be a showing
        // AlertDialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(year);
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field shows the year as plain digits, e.g. "2014".
        idleUntil(() -> text(activity, field).equals(String.valueOf(year)));
    }

    /**
     * Linear search of the backend's accounts members by memId; an unknown id throws
     * AssertionError so the test fails naming it.
     */
    private JsonObject member(String memId) {
        for (JsonElement element : backend.data("accounts").getAsJsonArray("members")) {
            if (element.getAsJsonObject().get("memId").getAsString().equals(memId)) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no member " + memId);
    }

    /**
     * Profiles are keyed by memId; each holds the objective, addresses, education and training
     * data the tests check.
     */
    private JsonObject profile(String memId) {
        return backend.data("profiles").getAsJsonObject("profiles").getAsJsonObject(memId);
    }
}
