/*
 * Carries one patient query from the form that fills it, through setters, to the code that sends
 * it, through getters. It is a plain bean: each setter stores the string it gets and each getter
 * hands the same string back, with no trimming, format check or conversion. Related values are
 * stored side by side but never checked against each other, so keeping them consistent is the
 * caller's job. The only behaviour beyond storage is toString, which lists the fields as
 * name='value' pairs for logging.
 */
package com.belrania.iebapp.model;

/**
 * A patient's question to a doctor, as FormPreviewFragment fills it and PatientQueryPostPresenter
 * sends it. Every field is text and null until set; the symptoms hold "1" or "0" as the form
 * sets them. The appointment date is stored but not sent. toString leaves out the Base64 image.
 */
public class PatientQuery {

    /**
     * Read back exactly as set and not derived from imageString, so the flag and the image text
     * agree only if the caller sets both.
     */
    private String haveAttachment;
    private String imageString;
    /**
     * Category id and name are set separately; nothing here checks that they describe the same
     * category.
     */
    private String pQueryProblemCategoryId;
    private String pQueryProblemCategoryName;
    private String pQueryDesc;
    private String pQuerySufferingDate;
    /**
     * Has a setter but no getter, so apart from toString no code can read this value back out of
     * the class.
     */
    private String appointmentDate;
    private String timeSlotID;
    private String doctorId;
    private String patientName;
    private String patientEmail;
    private String patientPhone;
    private String patientDOB;
    private String patientGender;
    /**
     * The five symptom fields, fever through headache, follow one pattern: stored text, returned
     * unchanged, and printed by toString in this order.
     */
    private String fever;
    private String cough;
    private String tiredness;
    private String nasalcongestion;
    private String headache;

    @Override
    public String toString() {
        // Built by plain concatenation, so a null field prints as the word null inside quotes. For
        // example, an unset cough gives cough='null'. A value that contains a quote is printed as
        // it is, so the output is for reading in logs and cannot be parsed back reliably.
        return "PatientQuery{" +
                "haveAttachment='" + haveAttachment + '\'' +
                ", pQueryProblemCategoryId='" + pQueryProblemCategoryId + '\'' +
                ", pQueryProblemCategoryName='" + pQueryProblemCategoryName + '\'' +
                ", pQueryDesc='" + pQueryDesc + '\'' +
                ", pQuerySufferingDate='" + pQuerySufferingDate + '\'' +
                ", appointmentDate='" + appointmentDate + '\'' +
                ", timeSlotID='" + timeSlotID + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", patientName='" + patientName + '\'' +
                ", patientEmail='" + patientEmail + '\'' +
                ", patientPhone='" + patientPhone + '\'' +
                ", patientDOB='" + patientDOB + '\'' +
                ", patientGender='" + patientGender + '\'' +
                ", fever='" + fever + '\'' +
                ", cough='" + cough + '\'' +
                ", tiredness='" + tiredness + '\'' +
                ", nasalcongestion='" + nasalcongestion + '\'' +
                ", headache='" + headache + '\'' +
                '}';
    }

    /**
     * Each accessor from here on returns or replaces the field reference directly; null and the
     * empty string are both accepted and read back the same way.
     */
    public String getHaveAttachment() {
        return haveAttachment;
    }

    public void setHaveAttachment(String haveAttachment) {
        this.haveAttachment = haveAttachment;
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    /**
     * The accessor names keep the field's lower-case p right after get or set, as in
     * getpQueryDesc, and callers must use that exact spelling.
     */
    public String getpQueryProblemCategoryId() {
        return pQueryProblemCategoryId;
    }

    public void setpQueryProblemCategoryId(String pQueryProblemCategoryId) {
        this.pQueryProblemCategoryId = pQueryProblemCategoryId;
    }

    public String getpQueryProblemCategoryName() {
        return pQueryProblemCategoryName;
    }

    public void setpQueryProblemCategoryName(String pQueryProblemCategoryName) {
        this.pQueryProblemCategoryName = pQueryProblemCategoryName;
    }

    public String getpQueryDesc() {
        return pQueryDesc;
    }

    public void setpQueryDesc(String pQueryDesc) {
        this.pQueryDesc = pQueryDesc;
    }

    public String getpQuerySufferingDate() {
        return pQuerySufferingDate;
    }

    /**
     * The date stays in whatever text form the caller passes; this class neither parses it nor
     * checks its order against the appointment date.
     */
    public void setpQuerySufferingDate(String pQuerySufferingDate) {
        this.pQuerySufferingDate = pQuerySufferingDate;
    }

    public String getTimeSlotID() {
        return timeSlotID;
    }

    public void setTimeSlotID(String timeSlotID) {
        this.timeSlotID = timeSlotID;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientEmail() {
        return patientEmail;
    }

    public void setPatientEmail(String patientEmail) {
        this.patientEmail = patientEmail;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public void setPatientPhone(String patientPhone) {
        this.patientPhone = patientPhone;
    }

    public String getPatientDOB() {
        return patientDOB;
    }

    public void setPatientDOB(String patientDOB) {
        this.patientDOB = patientDOB;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public String getFever() {
        return fever;
    }

    public void setFever(String fever) {
        this.fever = fever;
    }

    public String getCough() {
        return cough;
    }

    public void setCough(String cough) {
        this.cough = cough;
    }

    public String getTiredness() {
        return tiredness;
    }

    public void setTiredness(String tiredness) {
        this.tiredness = tiredness;
    }

    public String getNasalcongestion() {
        return nasalcongestion;
    }

    public void setNasalcongestion(String nasalcongestion) {
        this.nasalcongestion = nasalcongestion;
    }

    public String getHeadache() {
        return headache;
    }

    public void setHeadache(String headache) {
        this.headache = headache;
    }

    /**
     * The last accessor in the class, and the only setter without a matching getter.
     */
    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }
}
