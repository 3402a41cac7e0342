/*
 * Enumerates fixed string keys, each constant carrying one literal returned by getKey.
 * PreferenceManager uses several of them as SharedPreferences entry names: member id, user id,
 * password, member name, email, profile picture, member type id and name, and the life-member
 * flag. These share the same file as its own PreferenceKey strings.
 */
package com.belrania.iebapp.util;

public enum RequestParamKey {
    /**
     * Keys are case-sensitive. POST_ID_2 ("postId") and POST_ID ("postID") differ only in one
     * letter's case and are distinct keys, so a constant must match the exact spelling its reader
     * expects.
     */
    POST_ID_2("postId"),
    MEMBER_DOB("memberDOB"),
    POST_ID("postID"),
    NAME("name"),
    GENDER("gender"),
    BLOOD_GROUP("bloodGroup"),
    PHONE_1("phone1"),
    PHONE_2("phone2"),
    EMAIL("email"),
    FATHER_NAME("fatherName"),
    MOTHER_NAME("motherName"),
    VERIFY_CODE("verifyCode"),
    MEMBER_MOBILE_NUMBER("memberMobileNumber"),
    MOBILE_NUMBER("mobileNumber"),
    FULL_NAME("fullName"),
    HEADACHE("headache"),
    NASAL_CONGESTION("nasalcongestion"),
    TIREDNESS("tiredness"),
    COUGH("cough"),
    FEVER("fever"),
    PATIENT_GENDER("patientGender"),
    PATIENT_DOB("patientDOB"),
    PATIENT_PHONE("patientPhone"),
    PATIENT_EMAIL("patientEmail"),
    PATIENT_NAME("patientName"),
    QUERY_PROB_CAT_NAME("pQueryProblemCategoryName"),
    COMMENT_PARENT("commentParent"),
    COMMENT_DESC("commentDesc"),
    MEMBER_ID("memberId"),
    POST_CONTENT_ID("postContentId"),
    USER_ID("memId"),
    MEMBER_TYPE_ID("memberTypeId"),
    MEMBER_TYPE_NAME("memberTypeName"),
    DISTRICT_ID("districtId"),
    DOCTOR_CATEGORY_ID("doctorCategoryId"),
    APPOINTMENT_DATE("appointmentDate"),
    DOCTOR_ID("doctorId"),
    TIME_SLOT_ID("doctorTimeslotId"),
    THANA_ID("thanaId"),
    KEY("key"),
    PASSWORD_1("password1"),
    PASSWORD("password"),
    QUERY_ID("qryId"),
    POST_COMMENT_ID("postCommentId"),
    CURRENT_PAGE("currentpage"),
    FILTER("filter"),
    DETAILS_MEMBER_ID("mId"),
    REQUEST_MEMBER_ID("requestMemId"),
    /**
     * Constant names and strings do not line up here: MEMBER_NAME maps to "userName" and
     * MEMBER_PROFILE_PICTURE to "userImagePath". These are the same strings
     * PreferenceManager.PreferenceKey uses for USER_NAME and USER_IMAGE_PATH, so entries stored
     * through either enum coincide.
     */
    MEMBER_NAME("userName"),
    MEMBER_EMAIL("memberEmail"),
    MEMBER_PROFILE_PICTURE("userImagePath"),
    HAVE_ATTACHMENT("haveAttachment"),
    IMAGE_STRING("imageString"),
    QUERY_REPLY_ID("pQueryReplyId"),
    QUERY_PROB_CAT_ID("pQueryProblemCategoryId"),
    QUERY_DESC("pQueryDesc"),
    QUERY_SUFFERING_DATE("pQuerySufferingDate"),

    PATIENT_ID("patientId"),

    CAREER_OBJECTIVE_TEXT("careerObjectiveText"),
    MEMBER_EDU_ID("memberEduId"),
    ADDRESS_TYPE("addressType"),
    ADDRESS_LINE1("addressLine1"),
    ADDRESS_LINE2("addressLine2"),
    DISTRICT("district"),
    THANA("thana"),
    MEMBER_TRAINING_ID("memberTrainingId"),
    TRAINING_TITLE("trainingTitle"),
    TRAINING_INSTITUTE("trainingInstitute"),
    TRAINING_COURSE("trainingCourse"),
    TRAINING_DURATION("trainingDuration"),
    TRAINING_YEAR("trainingYear"),
    DEGREE_TYPE_ID("degreeTypeId"),
    INSTITUTE_NAME("instituteName"),
    BOARD_UNIVERSITY_ID("boardUniversityId"),
    PASSING_YEAR("passingYear"),
    RESULT_TYPE_ID("resultTypeId"),
    RESULT_TEXT("resultText"),
    LIFE_MEMBER_MENU("lifeMemberMenu"),
    /**
     * The lone semicolon after the trailing comma ends the constant list so the field and
     * constructor can follow; new constants go before it.
     */
    ;

    private String key;
    /**
     * Enum constructors are implicitly private. Each constant passes its literal once, and key is
     * not reassigned anywhere in the shown code.
     */
    RequestParamKey(String key) {
        this.key = key;
    }
    public String getKey() {
        return key;
    }
}
