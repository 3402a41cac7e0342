/*
 * Pairs a university id and long name, passing each to SpinnerItem's setId or setText as it is
 * stored, so both copies stay equal only when set through these setters.
 */
package com.belrania.iebapp.model;

public class BoardUniversity extends SpinnerItem {
    private String UniversityId;

    private String UniversityLongName;

    public void setUniversityId(String universityId) {
        super.setId(universityId);
        this.UniversityId = universityId;
    }

    public void setUniversityLongName(String universityLongName) {
        super.setText(universityLongName);
        this.UniversityLongName = universityLongName;
    }

    public String getUniversityId() {
        return UniversityId;
    }

    public String getUniversityLongName() {
        return UniversityLongName;
    }
}
