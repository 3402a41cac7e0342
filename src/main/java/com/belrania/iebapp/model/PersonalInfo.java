/*
 * Holds a member's personal details as nine text fields, which the update screen fills and the
 * sender reads. Each setter stores the reference it gets and each getter returns it, with no
 * trimming, format check or default, so null and empty strings pass straight through. toString
 * prints every field as name='value' and shows an unset one as 'null'.
 */
package com.belrania.iebapp.model;

/**
 * The personal details PersonalInfoUpdate sends. Every field is text as typed or picked, null
 * until set; the date of birth is kept as shown on the form.
 */
public class PersonalInfo {

    private String name;
    private String fatherName;
    private String motherName;
    private String email;
    /**
     * Two phone fields side by side; nothing here requires phone2 when phone1 is set, or checks
     * the format of either.
     */
    private String phone1;
    private String phone2;
    private String bloodGroup;
    private String gender;
    /**
     * Named in capitals, so its accessors are getDOB and setDOB; the text is never parsed into a
     * date here.
     */
    private String DOB;

    @Override
    public String toString() {
        // Plain concatenation, so an unset email, for example, prints as email='null'.
        return "PersonalInfo{" +
                "name='" + name + '\'' +
                ", fatherName='" + fatherName + '\'' +
                ", motherName='" + motherName + '\'' +
                ", email='" + email + '\'' +
                ", phone1='" + phone1 + '\'' +
                ", phone2='" + phone2 + '\'' +
                ", bloodGroup='" + bloodGroup + '\'' +
                ", gender='" + gender + '\'' +
                ", DOB='" + DOB + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDOB() {
        return DOB;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }
}
