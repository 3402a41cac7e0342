/*
 * Holds the values of a sign-up form: full name, mobile number, district id and thana id, all as
 * strings. It can be built empty and filled by setters, or built with all four at once. toString
 * prints every field, including the mobile number.
 */
package com.belrania.iebapp.model;

public class SignUp extends Model {

    private String fullName;
    private String mobileNumber;
    private String districtId;
    private String thanaId;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getThanaId() {
        return thanaId;
    }

    public void setThanaId(String thanaId) {
        this.thanaId = thanaId;
    }

    public SignUp() {}

    @Override
    public String toString() {
        return "SignUp{" +
                "fullName='" + fullName + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", districtId='" + districtId + '\'' +
                ", thanaId='" + thanaId + '\'' +
                '}';
    }

    /**
     * Arguments follow the declaration order of the fields.
     */
    public SignUp(String fullName, String mobileNumber, String districtId, String thanaId) {
        this.fullName = fullName;
        this.mobileNumber = mobileNumber;
        this.districtId = districtId;
        this.thanaId = thanaId;
    }
}
