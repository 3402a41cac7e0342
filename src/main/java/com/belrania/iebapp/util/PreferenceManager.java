/*
 * Stores and reads back patient, appointment, symptom and signed-in member values in one
 * SharedPreferences file opened in MODE_PRIVATE, using fixed defaults when a value is absent. The
 * constructor opens the file once. Every getter and setter then goes through that instance, and
 * getSharedPreferences returns the same instance for a given name within a process. Each value is
 * addressed by a string from either the nested PreferenceKey enum or the separate RequestParamKey
 * enum. Both sets of strings share the same file, so equal strings from the two enums name the
 * same stored entry. Setters write with apply and the remove methods write with commit.
 */
package com.belrania.iebapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrania.model.PublicVariableLink;

public class PreferenceManager {
    Context context;
    /**
     * Opened once in the constructor and shared by every method below; each edit() call starts a
     * fresh Editor that is written out straight away by apply or commit.
     */
    SharedPreferences preferences;

    /**
     * The file name comes from PublicVariableLink.sharedStorage. The context must be non-null
     * because getSharedPreferences is called on it immediately.
     */
    public PreferenceManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
    }

    /**
     * Each String setter opens its own Editor for one key, so several setters called in a row make
     * several separate asynchronous writes. apply updates the in-memory map at once, so a getter
     * called right after sees the new value. Passing null removes the entry, and the getter then
     * returns its empty-string default.
     */
    public void setPatientName(String name) {
        preferences.edit().putString(PreferenceKey.PATIENT_NAME.getKey(), name).apply();
    }

    /**
     * Stores the int unchanged. The getter returns -1 when nothing was saved, so "no stored
     * selection" can be told apart from position 0.
     */
    public void setProbCatSpinnerPos(int pos) {
        preferences.edit().putInt(PreferenceKey.PATIENT_CATEGORY_SPINNER_POSITION.getKey(), pos).apply();
    }

    public void setDoctorSpinnerPos(int pos) {
        preferences.edit().putInt(PreferenceKey.DOCTOR_SPINNER_POSITION.getKey(), pos).apply();
    }

    /**
     * The formatted date of birth lives under its own key, separate from the PATIENT_DOB entry
     * written by setPatientDOB. Neither setter derives one from the other, so callers must set
     * both to keep them matching. The suffering start and appointment date pairs work the same
     * way.
     */
    public void setFormattedDOB(String formattedDOB) {
        preferences.edit().putString(PreferenceKey.PATIENT_FORMATTED_DOB.getKey(), formattedDOB).apply();
    }

    public void setPatientFormattedSufferingStartDate(String formattedStartDate) {
        preferences.edit().putString(PreferenceKey.PATIENT_FORMATTED_SUFFERING_START_DATE.getKey(), formattedStartDate).apply();
    }

    public void setPatientFormattedAppointmentDate(String formattedStartDate) {
        preferences.edit().putString(PreferenceKey.PATIENT_FORMATTED_APPOINTMENT_DATE.getKey(), formattedStartDate).apply();
    }

    public void setImageFilePath(String path) {
        preferences.edit().putString(PreferenceKey.IMAGE_FILE_PATH.getKey(), path).apply();
    }

    public void setHaveAttachment(String haveAttachment) {
        preferences.edit().putString(PreferenceKey.HAVE_ATTACHMENT.getKey(), haveAttachment).apply();
    }

    public void setImageString(String imageString) {
        preferences.edit().putString(PreferenceKey.IMAGE_STRING.getKey(), imageString).apply();
    }

    public void setPatientGender(String gender) {
        preferences.edit().putString(PreferenceKey.GENDER.getKey(), gender).apply();
    }


    public void setPatientDOB(String dob) {
        preferences.edit().putString(PreferenceKey.PATIENT_DOB.getKey(), dob).apply();
    }

    public void setPatientCategory(String category) {
        preferences.edit().putString(PreferenceKey.PATIENT_CATEGORY.getKey(), category).apply();
    }

    public void setDoctorName(String dName) {
        preferences.edit().putString(PreferenceKey.DOCTOR_NAME.getKey(), dName).apply();
    }

    public void setPatientCategoryId(String categoryId) {
        preferences.edit().putString(PreferenceKey.PATIENT_CATEGORY_ID.getKey(), categoryId).apply();
    }

    public void setDoctorId(String DoctorId) {
        preferences.edit().putString(PreferenceKey.DOCTOR_ID.getKey(), DoctorId).apply();
    }

    public void setTimeSlotId(String timeSlotId) {
        preferences.edit().putString(PreferenceKey.TIME_SLOT_ID.getKey(), timeSlotId).apply();
    }

    public void setTimeSlotText(String timeSlotText) {
        preferences.edit().putString(PreferenceKey.TIME_SLOT_TEXT.getKey(), timeSlotText).apply();
    }

    public void setPatientEmail(String email) {
        preferences.edit().putString(PreferenceKey.PATIENT_EMAIL.getKey(), email).apply();
    }

    public void setPatientPhone(String phone) {
        preferences.edit().putString(PreferenceKey.PATIENT_PHONE.getKey(), phone).apply();
    }

    public void setPatientSufferingStartDate(String date) {
        preferences.edit().putString(PreferenceKey.PATIENT_SUFFERING_START_DATE.getKey(), date).apply();
    }

    public void setAppointmentDate(String date) {
        preferences.edit().putString(PreferenceKey.PATIENT_APPOINTMENT_DATE.getKey(), date).apply();
    }

    /**
     * Boolean setters store primitives. The matching getters default to false, so an unset flag
     * reads the same as an explicit false.
     */
    public void setPostDeletePermission(boolean permission) {
        preferences.edit().putBoolean(PreferenceKey.CAN_DELETE_ALL_POST.getKey(), permission).apply();
    }

    public void setMobileVisible(boolean isVisible) {
        preferences.edit().putBoolean(PreferenceKey.MOBILE_VISIBILITY.getKey(), isVisible).apply();
    }

    public void setPatientDescription(String description) {
        preferences.edit().putString(PreferenceKey.PATIENT_DESCRIPTION.getKey(), description).apply();
    }

    public void setDoctorModuleDisplay(boolean isVisible) {
        preferences.edit().putBoolean(PreferenceKey.DOCTOR_MODULE_SHOW.getKey(), isVisible).apply();
    }

    /**
     * The five symptom flags written from here on are the only entries with remove methods below;
     * removing one makes its getter return false again.
     */
    public void setPatientFever(boolean isVisible) {
        preferences.edit().putBoolean(PreferenceKey.PATIENT_FEVER.getKey(), isVisible).apply();
    }

    public void setPatientCough(boolean isVisible) {
        preferences.edit().putBoolean(PreferenceKey.PATIENT_COUGH.getKey(), isVisible).apply();
    }

    public void setPatientTiredness(boolean isVisible) {
        preferences.edit().putBoolean(PreferenceKey.PATIENT_TIREDNESS.getKey(), isVisible).apply();
    }

    public void setPatientHeadache(boolean isVisible) {
        preferences.edit().putBoolean(PreferenceKey.PATIENT_HEADACHE.getKey(), isVisible).apply();
    }

    public void setPatientNasalCongestion(boolean isVisible) {
        preferences.edit().putBoolean(PreferenceKey.PATIENT_NASAL_CONGESTION.getKey(), isVisible).apply();
    }



    /**
     * Returns -1 when no position was ever saved. A stored value is whatever int was passed, with
     * no bounds check against the spinner's size.
     */
    public int getProbCatSpinnerPos() {
        return preferences.getInt(PreferenceKey.PATIENT_CATEGORY_SPINNER_POSITION.getKey(), -1);
    }

    public int getDoctorSpinnerPos() {
        return preferences.getInt(PreferenceKey.DOCTOR_SPINNER_POSITION.getKey(), -1);
    }

    /**
     * String getters default to the empty string, so they never return null. However, an empty
     * stored value cannot be told apart from a missing entry.
     */
    public String getPatientName() {
        return preferences.getString(PreferenceKey.PATIENT_NAME.getKey(), "");
    }

    public String getPatientDOB() {
        return preferences.getString(PreferenceKey.PATIENT_DOB.getKey(), "");
    }

    public String getPatientFormattedSufferingStartDate() {
        return preferences.getString(PreferenceKey.PATIENT_FORMATTED_SUFFERING_START_DATE.getKey(), "");
    }

    public String getPatientFormattedAppointmentDate() {
        return preferences.getString(PreferenceKey.PATIENT_FORMATTED_APPOINTMENT_DATE.getKey(), "");
    }

    public String getPatientFormattedDOB() {
        return preferences.getString(PreferenceKey.PATIENT_FORMATTED_DOB.getKey(), "");
    }

    public String getPatientCategory() {
        return preferences.getString(PreferenceKey.PATIENT_CATEGORY.getKey(), "");
    }

    public String getDoctorName() {
        return preferences.getString(PreferenceKey.DOCTOR_NAME.getKey(), "");
    }

    public String getPatientCategoryId() {
        return preferences.getString(PreferenceKey.PATIENT_CATEGORY_ID.getKey(), "");
    }

    public String getDoctorId() {
        return preferences.getString(PreferenceKey.DOCTOR_ID.getKey(), "");
    }

    public String getTimeSlotId() {
        return preferences.getString(PreferenceKey.TIME_SLOT_ID.getKey(), "");
    }

    public String getTimeSlotText() {
        return preferences.getString(PreferenceKey.TIME_SLOT_TEXT.getKey(), "");
    }

    public String getPatientEmail() {
        return preferences.getString(PreferenceKey.PATIENT_EMAIL.getKey(), "");
    }

    public String getPatientGender() {
        return preferences.getString(PreferenceKey.GENDER.getKey(), "");
    }


    public String getPatientPhone() {
        return preferences.getString(PreferenceKey.PATIENT_PHONE.getKey(), "");
    }

    public String getPatientSufferingStartDate() {
        return preferences.getString(PreferenceKey.PATIENT_SUFFERING_START_DATE.getKey(), "");
    }

    public String getAppointmentDate() {
        return preferences.getString(PreferenceKey.PATIENT_APPOINTMENT_DATE.getKey(), "");
    }

    public String getPatientDescription() {
        return preferences.getString(PreferenceKey.PATIENT_DESCRIPTION.getKey(), "");
    }

    public boolean getPostDeletePermission() {
        return preferences.getBoolean(PreferenceKey.CAN_DELETE_ALL_POST.getKey(), false);
    }

    public boolean getDoctorModuleDisplay() {
        return preferences.getBoolean(PreferenceKey.DOCTOR_MODULE_SHOW.getKey(), false);
    }

    public boolean getPatientFever() {
        return preferences.getBoolean(PreferenceKey.PATIENT_FEVER.getKey(), false);
    }

    /**
     * commit writes synchronously on the calling thread and returns a success flag that is
     * discarded here. After the call the key is gone, so getPatientFever yields false.
     */
    public void removeFever() {
        preferences.edit().remove(PreferenceKey.PATIENT_FEVER.getKey()).commit();
    }

    public boolean getPatientCough() {
        return preferences.getBoolean(PreferenceKey.PATIENT_COUGH.getKey(), false);
    }

    public void removeCough() {
        preferences.edit().remove(PreferenceKey.PATIENT_COUGH.getKey()).commit();
    }

    public boolean getPatientTiredness() {
        return preferences.getBoolean(PreferenceKey.PATIENT_TIREDNESS.getKey(), false);
    }

    public void removeTiredness() {
        preferences.edit().remove(PreferenceKey.PATIENT_TIREDNESS.getKey()).commit();
    }

    public String getHaveAttachment() {
        return preferences.getString(PreferenceKey.HAVE_ATTACHMENT.getKey(), "");
    }

    public String getImageString() {
        return preferences.getString(PreferenceKey.IMAGE_STRING.getKey(), "");
    }

    public String getImageFilePath() {
        return preferences.getString(PreferenceKey.IMAGE_FILE_PATH.getKey(), "");
    }

    public boolean getMobileVisible() {
        return preferences.getBoolean(PreferenceKey.MOBILE_VISIBILITY.getKey(), false);
    }

    public boolean getPatientHeadache() {
        return preferences.getBoolean(PreferenceKey.PATIENT_HEADACHE.getKey(), false);
    }

    public void removeHeadache() {
        preferences.edit().remove(PreferenceKey.PATIENT_HEADACHE.getKey()).commit();
    }

    public boolean getPatientNasalCongestion() {
        return preferences.getBoolean(PreferenceKey.PATIENT_NASAL_CONGESTION.getKey(), false);
    }

    public void removeNasalCongestion(){
        preferences.edit().remove(PreferenceKey.PATIENT_NASAL_CONGESTION.getKey()).commit();
    }



    /**
     * Maps each stored entry to its literal SharedPreferences key; changing a string orphans
     * values already saved under the old one. Several strings equal those in RequestParamKey, for
     * example "userImagePath", "memberEmail", "memberId", "memberTypeId", "userName" and
     * "password", so those constants share one stored entry. A key must always be written and read
     * with the same type, because reading a String entry with getBoolean throws
     * ClassCastException.
     */
    public enum PreferenceKey {
        CAN_DELETE_ALL_POST("userWithAllPostDeletePermission"),
        DOCTOR_MODULE_SHOW("doctorModuleShow"),
        MOBILE_VISIBILITY("isMobileVisible"),
        IMAGE_FILE_PATH("imageFilePath"),
        IMAGE_STRING("imageString"),
        HAVE_ATTACHMENT("haveAttachment"),
        GENDER("gender"),
        LOGGED_IN_USER_JSON("userInfo"),
        USER_LOGGED_IN_BOOLEAN("loggedInEzCom"),
        USER_PASSWORD("password"),
        USER_NAME("userName"),
        USER_MEMBER_ID("memberId"),
        MEMBER_TYPE_ID("memberTypeId"),
        USER_EMAIL("memberEmail"),
        PATIENT_NAME("patientName"),
        PATIENT_FORMATTED_DOB("patientFormattedDOB"),
        PATIENT_DOB("patientDateOfBirth"),
        PATIENT_CATEGORY_SPINNER_POSITION("patientCategorySpinnerPos"),
        DOCTOR_SPINNER_POSITION("doctorSpinnerPos"),
        PATIENT_CATEGORY_ID("patientCategoryId"),
        DOCTOR_ID("doctorId"),
        TIME_SLOT_ID("timeSlotID"),
        TIME_SLOT_TEXT("timeSlotText"),
        PATIENT_CATEGORY("patientCategory"),
        DOCTOR_NAME("doctorName"),
        PATIENT_EMAIL("patientEmail"),
        PATIENT_PHONE("patientPhone"),
        PATIENT_FORMATTED_SUFFERING_START_DATE("patientFormattedSufferingStartDate"),
        PATIENT_FORMATTED_APPOINTMENT_DATE("patientFormattedAppointmentDate"),
        PATIENT_SUFFERING_START_DATE("patientSufferingStartDate"),
        PATIENT_APPOINTMENT_DATE("patientAppointmentDate"),
        PATIENT_DESCRIPTION("patientDescription"),
        PATIENT_FEVER("patientFever"),
        PATIENT_COUGH("patientCough"),
        PATIENT_TIREDNESS("patientTiredness"),
        PATIENT_NASAL_CONGESTION("nasalCongestion"),
        USER_IMAGE_PATH("userImagePath"),
        PATIENT_HEADACHE("patientHeadache");
        private String key;

        PreferenceKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }





    /**
     * Member values from here on are keyed by RequestParamKey rather than PreferenceKey.
     * getMemberId reads "memberId" while getId reads "memId", which are two separate entries.
     */
    public String getMemberId() {
        return preferences.getString(RequestParamKey.MEMBER_ID.getKey(), "");
    }

    public String getId() {
        return preferences.getString(RequestParamKey.USER_ID.getKey(), "");
    }

    public String getPassword() {
        return preferences.getString(RequestParamKey.PASSWORD.getKey(), "");
    }

    public String getMemberTypeId() {
        return preferences.getString(RequestParamKey.MEMBER_TYPE_ID.getKey(), "");
    }

    public String getMemberTypeName() {
        return preferences.getString(RequestParamKey.MEMBER_TYPE_NAME.getKey(), "");
    }

    public String getMemberName() {
        return preferences.getString(RequestParamKey.MEMBER_NAME.getKey(), "");
    }

    public String getMemberEmail() {
        return preferences.getString(RequestParamKey.MEMBER_EMAIL.getKey(), "");
    }

    public String getMemberProPic() {
        return preferences.getString(RequestParamKey.MEMBER_PROFILE_PICTURE.getKey(), "");
    }

    /**
     * The primitive result is autoboxed, so the returned Boolean is never null; it is false when
     * the entry is absent.
     */
    public Boolean getLifeMemberMenu() {
        return preferences.getBoolean(RequestParamKey.LIFE_MEMBER_MENU.getKey(), false);
    }

    /**
     * Compares the stored member type id with "2" exactly. "2" gives true, while a missing entry
     * (read as ""), "02" or " 2" give false. Reads the same key as getMemberTypeId.
     */
    public boolean isDoctor() {
        return preferences.getString(RequestParamKey.MEMBER_TYPE_ID.getKey(), "").equals("2");
    }

    /**
     * Returns the static PublicVariableLink.privateKey and never touches the preferences file. It
     * is unrelated to the getKey methods of the two enums.
     */
    public String getKey() {
        return PublicVariableLink.privateKey;
    }

    /**
     * Writes the "userName" entry, which PreferenceKey.USER_NAME also names.
     */
    public void setMemberName(String name) {
        preferences.edit().putString(RequestParamKey.MEMBER_NAME.getKey(), name).apply();
    }

    /**
     * Writes "userImagePath", the same entry getSignedInUserImagePath reads through
     * PreferenceKey.USER_IMAGE_PATH, so a path set here is what that getter returns.
     */
    public void setMemberProPic(String path) {
        preferences.edit().putString(RequestParamKey.MEMBER_PROFILE_PICTURE.getKey(), path).apply();
    }

    public void setMemberEmail(String name) {
        preferences.edit().putString(RequestParamKey.MEMBER_EMAIL.getKey(), name).apply();
    }

    public void setMemberId(String id) {
        preferences.edit().putString(RequestParamKey.MEMBER_ID.getKey(), id).apply();
    }

    /**
     * The Boolean argument is unboxed for putBoolean, so passing null throws NullPointerException
     * instead of clearing the flag.
     */
    public void setLifeMemberMenu(Boolean lifeMemberMenu) {
        preferences.edit().putBoolean(RequestParamKey.LIFE_MEMBER_MENU.getKey(), lifeMemberMenu).apply();
    }

    /**
     * Reads with an empty-string default; this entry is written by setMemberProPic under the
     * matching RequestParamKey string.
     */
    public String getSignedInUserImagePath(){
        return preferences.getString(PreferenceKey.USER_IMAGE_PATH.getKey(), "");
    }
}
