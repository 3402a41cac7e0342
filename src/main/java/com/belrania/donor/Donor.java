/*
 * Holds a donor's id, name and designation, set once in the constructor and exposed only through
 * getters, with no setters to change them.
 */
package com.belrania.donor;

public class Donor {
    private String donarID;
    private String donorName;
    private String donarDesignation;
    public Donor(String donarID, String donorName, String donarDesignation) {
        this.donarID = donarID;
        this.donorName = donorName;
        this.donarDesignation = donarDesignation;
    }
    public String getDonarID() {
        return donarID;
    }
    public String getDonorName() {
        return donorName;
    }
    public String getDonarDesignation() {
        return donarDesignation;
    }
}
