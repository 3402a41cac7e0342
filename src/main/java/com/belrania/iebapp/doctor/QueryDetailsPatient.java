/*
 * Holds one patient query: patient identity and contact fields, the query text, date and category,
 * an attachment, appointment details, and five symptom flags. Values arrive through the setters or
 * the six-argument constructor. getCovid19Symptoms derives a comma-separated symptom list from the
 * flags on first use and caches it in covid19Symptoms. setpQueryDate stores the result of the
 * inherited getQueryDate conversion rather than the raw argument.
 */
package com.belrania.iebapp.doctor;

import com.belrania.iebapp.model.Model;

public class QueryDetailsPatient extends Model {
    private String pQueryPatientId;
    private String patientGender;
    private String pQuerySufferingDate;
    private String patientDOB;
    /**
     * Holds the converted value when set through setpQueryDate, but the raw argument when set
     * through the six-argument constructor.
     */
    private String pQueryDate;
    private String patientName;
    private String pQueryDesc;
    private String patientPhone;
    private String patientEmail;
    private String pQueryProblemCategoryName;
    private String pQueryProblemCategoryId;
    private String pQueryId;
    private String pQueryOwnerName;
    /**
     * Each of the five symptom flags counts as present only when it equals "1".
     */
    private String fever;
    private String cough;
    private String nasalcongestion;
    private String tiredness;
    private String headache;
    /**
     * Null means the symptom list has not been built yet. Once it is set, by the setter or by the
     * first getter call, the getter returns it without reading the flags again.
     */
    private String covid19Symptoms = null;

    private String pQueryAttachment;
    private String pQueryAttachmentLink;

    private String appointmentDateTime;
    private String appointmentTimeSlotName;
    private String doctorName;

    public String getAppointmentDateTime() {
        return appointmentDateTime;
    }

    public void setAppointmentDateTime(String appointmentDateTime) {
        this.appointmentDateTime = appointmentDateTime;
    }

    public String getAppointmentTimeSlotName() {
        return appointmentTimeSlotName;
    }

    public void setAppointmentTimeSlotName(String appointmentTimeSlotName) {
        this.appointmentTimeSlotName = appointmentTimeSlotName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getpQueryAttachment() {
        return pQueryAttachment;
    }

    public void setpQueryAttachment(String pQueryAttachment) {
        this.pQueryAttachment = pQueryAttachment;
    }

    public String getpQueryAttachmentLink() {
        return pQueryAttachmentLink;
    }

    public void setpQueryAttachmentLink(String pQueryAttachmentLink) {
        this.pQueryAttachmentLink = pQueryAttachmentLink;
    }

    /**
     * A value set here overrides the text that would be built from the flags, because the getter
     * only builds when this field is null.
     */
    public void setCovid19Symptoms(String covid19Symptoms) {
        this.covid19Symptoms = covid19Symptoms;
    }

    public String getpQueryProblemCategoryId() {
        return pQueryProblemCategoryId;
    }

    public void setpQueryProblemCategoryId(String pQueryProblemCategoryId) {
        this.pQueryProblemCategoryId = pQueryProblemCategoryId;
    }

    public String getpQueryId() {
        return pQueryId;
    }

    public void setpQueryId(String pQueryId) {
        this.pQueryId = pQueryId;
    }

    public String getpQueryOwnerName() {
        return pQueryOwnerName;
    }

    public void setpQueryOwnerName(String pQueryOwnerName) {
        this.pQueryOwnerName = pQueryOwnerName;
    }

    /**
     * All fields start null.
     */
    public QueryDetailsPatient() {
    }

    /**
     * Sets six fields only. pQueryDate is stored as given here, without the conversion that
     * setpQueryDate applies.
     */
    public QueryDetailsPatient(String pQueryPatientId, String patientGender, String pQuerySufferingDate, String patientDOB, String pQueryDate, String patientName) {
        this.pQueryPatientId = pQueryPatientId;
        this.patientGender = patientGender;
        this.pQuerySufferingDate = pQuerySufferingDate;
        this.patientDOB = patientDOB;
        this.pQueryDate = pQueryDate;
        this.patientName = patientName;
    }

    public String getpQueryProblemCategoryName() {
        return pQueryProblemCategoryName;
    }

    public void setpQueryProblemCategoryName(String pQueryProblemCategoryName) {
        this.pQueryProblemCategoryName = pQueryProblemCategoryName;
    }

    /**
     * While nothing is cached, all five flags must hold values, since each is compared with
     * equals. Symptoms are appended in the order Fever, Cough, Tiredness, Nasal Congestion,
     * Headache, each followed by ", ".
     */
    public String getCovid19Symptoms() {
        StringBuilder symptomsBuilder = new StringBuilder();

        if(covid19Symptoms == null) {
            if(fever.equals("1")) {
                symptomsBuilder.append("Fever, ");
            }
            if(cough.equals("1")) {
                symptomsBuilder.append("Cough, ");
            }
            if(tiredness.equals("1")) {
                symptomsBuilder.append("Tiredness, ");
            }
            if(nasalcongestion.equals("1")) {
                symptomsBuilder.append("Nasal Congestion, ");
            }
            if(headache.equals("1")) {
                symptomsBuilder.append("Headache, ");
            }
            // Every appended part ends in ", ", so any non-empty builder is longer than 2 and this
            // strips the trailing separator. Example: fever "1", headache "1", others "0" gives
            // "Fever, Headache". With no flags set the result is "", which is cached too, so later
            // flag changes do not alter it.
            if(symptomsBuilder.length() > 2) {
                symptomsBuilder.setLength(symptomsBuilder.length() - 2);
            }
            covid19Symptoms = symptomsBuilder.toString();
        }
        return covid19Symptoms;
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

    public String getNasalcongestion() {
        return nasalcongestion;
    }

    public void setNasalcongestion(String nasalcongestion) {
        this.nasalcongestion = nasalcongestion;
    }

    public String getTiredness() {
        return tiredness;
    }

    public void setTiredness(String tiredness) {
        this.tiredness = tiredness;
    }

    public String getHeadache() {
        return headache;
    }

    public void setHeadache(String headache) {
        this.headache = headache;
    }

    public String getpQueryPatientId() {
        return pQueryPatientId;
    }

    public String getpQueryDesc() {
        return pQueryDesc;
    }

    public void setpQueryDesc(String pQueryDesc) {
        this.pQueryDesc = pQueryDesc;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public void setPatientPhone(String patientPhone) {
        this.patientPhone = patientPhone;
    }

    public String getPatientEmail() {
        return patientEmail;
    }

    public void setPatientEmail(String patientEmail) {
        this.patientEmail = patientEmail;
    }

    public void setpQueryPatientId(String pQueryPatientId) {
        this.pQueryPatientId = pQueryPatientId;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public String getpQuerySufferingDate() {
        return pQuerySufferingDate;
    }

    public void setpQuerySufferingDate(String pQuerySufferingDate) {
        this.pQuerySufferingDate = pQuerySufferingDate;
    }

    public String getPatientDOB() {
        return patientDOB;
    }

    public void setPatientDOB(String patientDOB) {
        this.patientDOB = patientDOB;
    }

    public String getpQueryDate() {
        return pQueryDate;
    }

    public void setpQueryDate(String pQueryDate) {
        // The stored value is whatever the inherited getQueryDate returns for the argument.
        this.pQueryDate =  getQueryDate(pQueryDate);
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    @Override
    public String toString() {
        // Omits the attachment and appointment fields. It prints the cached symptom field as it
        // stands, so it shows null if getCovid19Symptoms has not run yet.
        return "QueryDetailsPatient{" +
                "pQueryPatientId='" + pQueryPatientId + '\'' +
                ", patientGender='" + patientGender + '\'' +
                ", pQuerySufferingDate='" + pQuerySufferingDate + '\'' +
                ", patientDOB='" + patientDOB + '\'' +
                ", pQueryDate='" + pQueryDate + '\'' +
                ", patientName='" + patientName + '\'' +
                ", pQueryDesc='" + pQueryDesc + '\'' +
                ", patientPhone='" + patientPhone + '\'' +
                ", patientEmail='" + patientEmail + '\'' +
                ", pQueryProblemCategoryName='" + pQueryProblemCategoryName + '\'' +
                ", pQueryProblemCategoryId='" + pQueryProblemCategoryId + '\'' +
                ", pQueryId='" + pQueryId + '\'' +
                ", pQueryOwnerName='" + pQueryOwnerName + '\'' +
                ", fever='" + fever + '\'' +
                ", cough='" + cough + '\'' +
                ", nasalcongestion='" + nasalcongestion + '\'' +
                ", tiredness='" + tiredness + '\'' +
                ", headache='" + headache + '\'' +
                ", covid19Symptoms='" + covid19Symptoms + '\'' +
                '}';
    }
}
