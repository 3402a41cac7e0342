/*
 * Holds one inbox entry: query id, date, status, patient name, description, and the doctor's name
 * and picture. setpQueryDate stores the result of getQueryDate, inherited from Model, not the raw
 * text. The four-argument constructor fills only the patient id, patient name, description and
 * picture.
 */
package com.belrania.iebapp.doctor;

import com.belrania.iebapp.model.Model;

public class Inbox extends Model {

    private String pQueryId;
    private String pQueryDate;
    /**
     * InboxListAdapter treats "1" as answered and any other value as not answered.
     */
    private String pQueryStatus;
    private String patientName;
    private String pQueryDesc;
    private String doctorName;
    private String pQueryPatientId;
    private String doctorPicture;

    public String getpQueryId() {
        return pQueryId;
    }

    public void setpQueryId(String pQueryId) {
        this.pQueryId = pQueryId;
    }

    public String getpQueryDate() {
        return pQueryDate;
    }

    /**
     * The stored date is the value returned by getQueryDate, so the getter gives back that
     * converted form.
     */
    public void setpQueryDate(String pQueryDate) {
        this.pQueryDate = getQueryDate(pQueryDate);
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getpQueryStatus() {
        return pQueryStatus;
    }

    public void setpQueryStatus(String pQueryStatus) {
        this.pQueryStatus = pQueryStatus;
    }

    public Inbox() {
    }

    public String getpQueryPatientId() {
        return pQueryPatientId;
    }

    public void setpQueryPatientId(String pQueryPatientId) {
        this.pQueryPatientId = pQueryPatientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getpQueryDesc() {
        return pQueryDesc;
    }

    public void setpQueryDesc(String pQueryDesc) {
        this.pQueryDesc = pQueryDesc;
    }

    public String getDoctorPicture() {
        return doctorPicture;
    }

    public void setDoctorPicture(String doctorPicture) {
        this.doctorPicture = doctorPicture;
    }

    /**
     * The query id, date, status and doctor name stay null after this constructor.
     */
    public Inbox (String pQueryPatientId, String patientName, String pQueryDesc, String doctorPicture){
        this.pQueryPatientId = pQueryPatientId;
        this.patientName = patientName;
        this.pQueryDesc = pQueryDesc;
        this.doctorPicture = doctorPicture;
    }
}
