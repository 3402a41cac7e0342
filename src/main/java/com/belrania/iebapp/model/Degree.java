/*
 * Stores a degree id and name, forwarding each through SpinnerItem's setId or setText as it is
 * set, so both copies match only when these setters are used.
 */
package com.belrania.iebapp.model;

public class Degree extends SpinnerItem {

	private String DegreeId;

	private String DegreeName;

    public String getDegreeId() {
        return DegreeId;
    }

    public void setDegreeId(String degreeId) {
        super.setId(degreeId);
        this.DegreeId = degreeId;
    }

    public String getDegreeName() {
        return DegreeName;
    }

    public void setDegreeName(String degreeName) {
        super.setText(degreeName);
        this.DegreeName = degreeName;
    }
}
