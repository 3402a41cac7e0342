package com.belrania.iebapp.doctor;

import com.belrania.iebapp.model.Model;

/**
 * The doctor of one patient query, as read alongside QueryDetailsPatient.
 */
public class QueryDetailsDoctor extends Model {

    private String doctorName;

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }
}
