/*
 * Keeps a district id and name in its own fields and hands them to SpinnerItem, through setId and
 * setText in the setters or through the superclass constructor.
 */
package com.belrania.iebapp.model;

public class District extends SpinnerItem {
    private String districtId;
    private String districtName;

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        super.setId(districtId);
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        super.setText(districtName);
        this.districtName = districtName;
    }

    public District() {
    }

    /**
     * Passes id then name to the superclass, the same order as its own parameters.
     */
    public District(String districtId, String districtName) {
        super(districtId, districtName);
        this.districtId = districtId;
        this.districtName = districtName;
    }
}
