/*
 * Holds one member's rating row: the text fields as they came in, plus three integer multipliers
 * that getTotalPoint uses to weight the shared, uploaded and blood-donation counts into a single
 * score. The counts stay as strings and are parsed only when the score is requested.
 */
package com.belrania.iebapp;

public class Rating {


    private String name;
    private String rating;
    private String noOfContentsShared;
    private String designation;
    private String unit;
    private String uploadCount;
    private String bloodDonationCount;

    /**
     * These multipliers have setters, so changing one after construction changes what
     * getTotalPoint returns next.
     */
    int shareMultiFact;
    int uploadMultiFact;
    int bloodDonationMultiFact;

    /**
     * The parameter order differs from the field order: the ninth argument is the blood-donation
     * factor and the tenth is the upload factor.
     */
    public Rating(String name, String rating, String noOfContentsShared, String designation, String unit, String uploadCount, String bloodDonationCount, int shareMultiFact, int bloodDonationMultiFact, int uploadMultiFact) {
        this.name = name;
        this.rating = rating;
        this.noOfContentsShared = noOfContentsShared;
        this.designation = designation;
        this.unit = unit;
        this.uploadCount = uploadCount;
        this.bloodDonationCount = bloodDonationCount;
        this.shareMultiFact = shareMultiFact;
        this.uploadMultiFact = uploadMultiFact;
        this.bloodDonationMultiFact = bloodDonationMultiFact;
    }

    public int getTotalPoint() {

        // Each count is parsed on every call, and a null or non-numeric count throws
        // NumberFormatException. Example: shared "4", uploads "2", donations "1" with factors
        // share 2, upload 5, donation 10 gives 8 + 10 + 10 = 28.
        return (shareMultiFact * Integer.parseInt(noOfContentsShared)) + (uploadMultiFact * Integer.parseInt(uploadCount)) + (bloodDonationMultiFact * Integer.parseInt(bloodDonationCount));
    }


    public String getName() {
        return name;
    }

    public String getRating() {
        return rating;
    }

    public String getNoOfContentsShared() {
        return noOfContentsShared;
    }

    public String getDesignation() {
        return designation;
    }

    public String getUnit() {
        return unit;
    }

    public String getUploadCount() {
        return uploadCount;
    }

    public String getBloodDonationCount() {
        return bloodDonationCount;
    }

    public int getShareMultiFact() {
        return shareMultiFact;
    }

    public void setShareMultiFact(int shareMultiFact) {
        this.shareMultiFact = shareMultiFact;
    }

    public int getBloodDonationMultiFact() {
        return bloodDonationMultiFact;
    }

    public void setBloodDonationMultiFact(int bloodDonationMultiFact) {
        this.bloodDonationMultiFact = bloodDonationMultiFact;
    }

    public int getUploadMultiFact() {
        return uploadMultiFact;
    }

    public void setUploadMultiFact(int uploadMultiFact) {
        this.uploadMultiFact = uploadMultiFact;
    }
}
