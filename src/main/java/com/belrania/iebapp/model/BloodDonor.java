/*
 * Holds one donor record as five String fields, each with a plain getter and setter that store and
 * return the given reference without checks. Either the empty constructor leaves every field null
 * for the setters to fill, or the five-argument constructor sets them all at once.
 */
package com.belrania.iebapp.model;

public class BloodDonor extends Model {
    private String DonarName;
    private String DonarId;
    private String DonarIEBId;
    private String DonateId;
    private String DonarPicture;

    public BloodDonor() {
    }

    /**
     * Arguments are taken by position and all are Strings, so DonarId, DonarIEBId and DonateId can
     * be swapped without any compile error.
     */
    public BloodDonor(String donarName, String donarId, String donarIEBId, String donateId, String donarPicture) {
        DonarName = donarName;
        DonarId = donarId;
        DonarIEBId = donarIEBId;
        DonateId = donateId;
        DonarPicture = donarPicture;
    }

    public String getDonarName() {
        return DonarName;
    }

    public void setDonarName(String donarName) {
        DonarName = donarName;
    }

    public String getDonarId() {
        return DonarId;
    }

    public void setDonarId(String donarId) {
        DonarId = donarId;
    }

    public String getDonarIEBId() {
        return DonarIEBId;
    }

    public void setDonarIEBId(String donarIEBId) {
        DonarIEBId = donarIEBId;
    }

    public String getDonateId() {
        return DonateId;
    }

    public void setDonateId(String donateId) {
        DonateId = donateId;
    }

    public String getDonarPicture() {
        return DonarPicture;
    }

    public void setDonarPicture(String donarPicture) {
        DonarPicture = donarPicture;
    }
}
