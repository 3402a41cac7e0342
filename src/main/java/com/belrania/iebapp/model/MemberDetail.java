/*
 * Holds one member's profile, mostly as strings with plain getters and setters, plus lists of
 * education and profession entries. Education and Profession both extend MemberDetailsListItemObj
 * and copy three of their own fields into its three generic column fields. Code reading entries
 * can therefore treat both kinds the same way through the three column getters. Their constructors
 * and the setters for those three fields keep the columns in step with the typed fields. The other
 * setters leave the columns alone. All three entry classes are non-static inner classes, so each
 * entry instance needs an enclosing MemberDetail, for example detail.new Education().
 */
package com.belrania.iebapp.model;

import java.util.ArrayList;

public class MemberDetail extends Model{

    @Override
    public String toString() {
        // Builds a text dump of most fields, where null values print as "null". mThanaId and
        // pDistrictId are not included. The two lists print through ArrayList.toString, and the
        // entry classes do not override toString, so each element appears as a class name and hash
        // code rather than its field values.
        return "MemberDetail{" +
                "BloodGroup='" + BloodGroup + '\'' +
                ", Email='" + Email + '\'' +
                ", Address='" + Address + '\'' +
                ", Gender='" + Gender + '\'' +
                ", Name='" + Name + '\'' +
                ", PlaceOfBirth='" + PlaceOfBirth + '\'' +
                ", Picture='" + Picture + '\'' +
                ", DivisionShortName='" + DivisionShortName + '\'' +
                ", DivisionFullName='" + DivisionFullName + '\'' +
                ", DateOfBirth='" + DateOfBirth + '\'' +
                ", MemberTypeName='" + MemberTypeName + '\'' +
                ", CenterName='" + CenterName + '\'' +
                ", MemberId='" + MemberId + '\'' +
                ", Nationality='" + Nationality + '\'' +
                ", RequestId='" + RequestId + '\'' +
                ", OldMemberId='" + OldMemberId + '\'' +
                ", RequestStatus='" + RequestStatus + '\'' +
                ", MemberLifeStatus='" + MemberLifeStatus + '\'' +
                ", Phone1View='" + Phone1View + '\'' +
                ", hasLifeMemberMenu=" + hasLifeMemberMenu +
                ", educationsList=" + educationsList +
                ", professionList=" + professionList +
                ", Id='" + Id + '\'' +
                ", Mobile='" + Mobile + '\'' +
                '}';
    }
    private String BloodGroup;
    private String Email;
    private String Address;
    private String Gender;
    private String Name;
    /**
     * Two fields on one declaration. Neither the 17-argument constructor nor toString touches
     * them, so only their setters give them a value.
     */
    private String mThanaId, pDistrictId;

    public String getmThanaId() {
        return mThanaId;
    }

    public void setmThanaId(String mThanaId) {
        this.mThanaId = mThanaId;
    }

    public String getpDistrictId() {
        return pDistrictId;
    }

    public void setpDistrictId(String pDistrictId) {
        this.pDistrictId = pDistrictId;
    }

    private String PlaceOfBirth;
    private String Picture;
    private String DivisionShortName;
    private String DivisionFullName;
    private String DateOfBirth;
    private String MemberTypeName;
    private String CenterName;
    private String MemberId;

    public String getPhone1View() {
        return Phone1View;
    }

    public void setPhone1View(String phone1View) {
        Phone1View = phone1View;
    }

    private String Phone1View;

    public String getMemberLifeStatus() {
        return MemberLifeStatus;
    }

    public void setMemberLifeStatus(String memberLifeStatus) {
        MemberLifeStatus = memberLifeStatus;
    }

    private String MemberLifeStatus;
    private String Nationality;
    /**
     * Stored by reference. The getter returns this same list and the setter keeps the list it is
     * given, so changes made through either reference show up in this object.
     */
    private ArrayList<Education> educationsList;
    private String Id;
    private String Mobile;
    private String RequestId;
    private String OldMemberId;
    private String RequestStatus;
    private ArrayList<Profession> professionList;
    /**
     * Defaults to false. Its accessor below is named hasLifeMemberMenu() rather than following the
     * isX/getX pattern, which matters to any tooling that finds properties by name.
     */
    private boolean hasLifeMemberMenu;

    /**
     * Leaves every reference field null, including both lists, and the boolean false. Code reading
     * an instance built this way must expect null lists until the setters run.
     */
    public MemberDetail() {
    }

    public ArrayList<Profession> getProfessionList() {
        return professionList;
    }

    public void setProfessionList(ArrayList<Profession> professionList) {
        this.professionList = professionList;
    }

    /**
     * Assigns 17 fields in the order of its parameters. RequestId, OldMemberId, RequestStatus,
     * MemberLifeStatus, Phone1View, professionList, mThanaId, pDistrictId and hasLifeMemberMenu
     * keep their defaults (null or false). The education list is stored as the same reference that
     * was passed in.
     */
    public MemberDetail(String bloodGroup, String email, String address, String gender, String name, String placeOfBirth, String picture, String divisionShortName, String divisionFullName, String dateOfBirth, String memberTypeName, String centerName, String memberId, String nationality, ArrayList<Education> educationsList,String id, String mobile) {
        BloodGroup = bloodGroup;
        Email = email;
        Address = address;
        Gender = gender;
        Name = name;
        PlaceOfBirth = placeOfBirth;
        Picture = picture;
        DivisionShortName = divisionShortName;
        DivisionFullName = divisionFullName;
        DateOfBirth = dateOfBirth;
        this.MemberTypeName = memberTypeName;
        CenterName = centerName;
        MemberId = memberId;
        Nationality = nationality;
        this.educationsList = educationsList;
        Id = id;
        Mobile = mobile;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public String getCenterName() {
        return CenterName;
    }

    public void setCenterName(String centerName) {
        CenterName = centerName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public ArrayList<Education> getEducationsList() {
        return educationsList;
    }

    public void setEducationsList(ArrayList<Education> educationsList) {
        this.educationsList = educationsList;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getDivisionShortName() {
        return DivisionShortName;
    }

    public void setDivisionShortName(String divisionShortName) {
        DivisionShortName = divisionShortName;
    }

    public String getDivisionFullName() {
        return DivisionFullName;
    }

    public void setDivisionFullName(String divisionFullName) {
        DivisionFullName = divisionFullName;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getBloodGroup() {
        return BloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        BloodGroup = bloodGroup;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getPlaceOfBirth() {
        return PlaceOfBirth;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        PlaceOfBirth = placeOfBirth;
    }

    public String getDateOfBirth() {
        return DateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        DateOfBirth = dateOfBirth;
    }

    public String getMemberTypeName() {
        return MemberTypeName;
    }

    public void setMemberTypeName(String memberTypeName) {
        MemberTypeName = memberTypeName;
    }

    public String getNationality() {
        return Nationality;
    }

    public void setNationality(String nationality) {
        Nationality = nationality;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }

    public String getOldMemberId() {
        return OldMemberId;
    }

    public void setOldMemberId(String oldMemberId) {
        OldMemberId = oldMemberId;
    }

    public String getRequestStatus() {
        return RequestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        RequestStatus = requestStatus;
    }

    public boolean hasLifeMemberMenu() {
        return hasLifeMemberMenu;
    }

    public void setHasLifeMemberMenu(boolean hasLifeMemberMenu) {
        this.hasLifeMemberMenu = hasLifeMemberMenu;
    }

    /**
     * Maps degreeName to the first column, boardUniversityName to the second and yearOfPassing to
     * the third. The result, the two ids, resultTypeName and instituteName have no column.
     */
    public class Education extends MemberDetailsListItemObj{
        private String result;
        private int educationId;
        private int degreeId;
        private String yearOfPassing;
        private String degreeName;
        private String resultTypeName;
        private String boardUniversityName;
        private String instituteName;

        /**
         * Leaves all three columns null. They only fill in as setDegreeName,
         * setBoardUniversityName and setYearOfPassing are called.
         */
        public Education(){}
        public Education(String result, int educationId, int degreeId, String yearOfPassing, String degreeName, String resultTypeName, String boardUniversityName, String instituteName) {
            this.result = result;
            this.educationId = educationId;
            this.degreeId = degreeId;
            this.yearOfPassing = yearOfPassing;
            this.degreeName = degreeName;
            this.resultTypeName = resultTypeName;
            this.boardUniversityName = boardUniversityName;
            this.instituteName = instituteName;

            // For example, degreeName "BSc", boardUniversityName "Board X" and yearOfPassing
            // "2010" give the columns "BSc", "Board X" and "2010" in that order. This happens
            // regardless of the order of the constructor parameters.
            firstColumnField = degreeName;
            secondColumnField = boardUniversityName;
            thirdColumnField = yearOfPassing;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public int getEducationId() {
            return educationId;
        }

        public void setEducationId(int educationId) {
            this.educationId = educationId;
        }

        public int getDegreeId() {
            return degreeId;
        }

        public void setDegreeId(int degreeId) {
            this.degreeId = degreeId;
        }

        public String getYearOfPassing() {
            return yearOfPassing;
        }

        public void setYearOfPassing(String yearOfPassing) {
            this.yearOfPassing = yearOfPassing;
            // Keeps the third column equal to yearOfPassing. Without this line the column getter
            // would go on returning the value from before the change.
            this.thirdColumnField = yearOfPassing;
        }

        public String getDegreeName() {
            return degreeName;
        }

        public void setDegreeName(String degreeName) {
            this.degreeName = degreeName;
            // Keeps the first column equal to degreeName after a change.
            this.firstColumnField = degreeName;
        }

        public String getResultTypeName() {
            return resultTypeName;
        }

        /**
         * Changes only the typed field, since resultTypeName is not mapped to any column. The same
         * holds for the setters of result, the ids and instituteName.
         */
        public void setResultTypeName(String resultTypeName) {
            this.resultTypeName = resultTypeName;
        }

        public String getBoardUniversityName() {
            return boardUniversityName;
        }

        public void setBoardUniversityName(String boardUniversityName) {
            this.boardUniversityName = boardUniversityName;
            // Keeps the second column equal to boardUniversityName after a change.
            this.secondColumnField=boardUniversityName;
        }

        public String getInstituteName() {
            return instituteName;
        }

        public void setInstituteName(String instituteName) {
            this.instituteName = instituteName;
        }
    }

    /**
     * Maps OrganizationName to the first column, DesignationName to the second and From_To_Date to
     * the third. All three of its fields are shown in the columns.
     */
    public class Profession extends MemberDetailsListItemObj{
        private String From_To_Date;
        private String OrganizationName;
        private String DesignationName;

        /**
         * Leaves the columns null until the matching setters run.
         */
        public Profession(){}
        /**
         * The parameters come in the order date, organization, designation, but the columns come
         * in the order organization, designation, date. For example, ("2015-2018", "Org A",
         * "Engineer") gives the columns "Org A", "Engineer" and "2015-2018".
         */
        public Profession(String from_To_Date, String organizationName, String designationName) {
            From_To_Date = from_To_Date;
            OrganizationName = organizationName;
            DesignationName = designationName;

            firstColumnField = organizationName;
            secondColumnField = designationName;
            thirdColumnField = from_To_Date;
        }

        public String getFrom_To_Date() {
            return From_To_Date;
        }

        public void setFrom_To_Date(String from_To_Date) {
            From_To_Date = from_To_Date;
            // Keeps the third column equal to From_To_Date. Each of the three setters here updates
            // both the typed field and its column, so the two never drift apart.
            this.thirdColumnField = from_To_Date;
        }

        public String getOrganizationName() {
            return OrganizationName;
        }

        public void setOrganizationName(String organizationName) {
            OrganizationName = organizationName;
            // Keeps the first column equal to OrganizationName after a change.
            this.firstColumnField = organizationName;
        }

        public String getDesignationName() {
            return DesignationName;
        }

        public void setDesignationName(String designationName) {
            DesignationName = designationName;
            // Keeps the second column equal to DesignationName after a change.
            this.secondColumnField = designationName;
        }
    }

    /**
     * A base holding three display values. The fields are protected and there are no setters, so
     * only subclasses or code in the same package can change them after construction. Education
     * and Profession implicitly call the no-argument constructor, then assign the columns
     * themselves.
     */
    public class MemberDetailsListItemObj{
        protected String firstColumnField;
        protected String secondColumnField;
        protected String thirdColumnField;

        public MemberDetailsListItemObj() {
        }

        /**
         * Sets the three columns directly. An instance built this way has no typed fields behind
         * its columns.
         */
        public MemberDetailsListItemObj(String firstColumnField, String secondColumnField, String thirdColumnField) {
            this.firstColumnField = firstColumnField;
            this.secondColumnField = secondColumnField;
            this.thirdColumnField = thirdColumnField;
        }

        /**
         * Returns null when the item was built with a no-argument constructor and the matching
         * setter has not yet been called. The same holds for the other two column getters.
         */
        public String getFirstColumnField() {
            return firstColumnField;
        }

        public String getSecondColumnField() {
            return secondColumnField;
        }

        public String getThirdColumnField() {
            return thirdColumnField;
        }
    }
}
