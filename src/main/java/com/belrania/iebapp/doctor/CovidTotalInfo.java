/*
 * Holds the three request counts shown at the top of the consultation screen (total, solved and
 * pending) as Strings with plain getters and setters; a field never set stays null.
 */
package com.belrania.iebapp.doctor;

public class CovidTotalInfo
{
    private String totalSolvedRequest;
    private String totalPendingRequest;
    private String totalRequest;

    public String getTotalSolvedRequest() {
        return totalSolvedRequest;
    }

    public void setTotalSolvedRequest(String totalSolvedRequest) {
        this.totalSolvedRequest = totalSolvedRequest;
    }

    public String getTotalPendingRequest() {
        return totalPendingRequest;
    }

    public void setTotalPendingRequest(String totalPendingRequest) {
        this.totalPendingRequest = totalPendingRequest;
    }

    public String getTotalRequest() {
        return totalRequest;
    }

    public void setTotalRequest(String totalRequest) {
        this.totalRequest = totalRequest;
    }
}
