/*
 * Keeps name and doctorID, handing each to SpinnerItem through setText or setId.
 */
package com.belrania.iebapp.model;

public class Doctor extends SpinnerItem {
    private String Name;
    private String doctorID;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        super.setText(name);
        this.Name = name;
    }

    public String getDoctorID() {
        return doctorID;
    }

    public void setDoctorID(String doctorID) {
        super.setId(doctorID);
        this.doctorID = doctorID;
    }

    public Doctor() {
    }

    /**
     * Takes name first but passes doctorID first to the superclass, so the order here differs from
     * District's constructor.
     */
    public Doctor(String name, String doctorID) {
        super(doctorID, name);
        Name = name;
        this.doctorID = doctorID;
    }
}
