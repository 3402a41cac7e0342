/*
 * Holds one member's full profile as a plain data container built from static nested record
 * classes: four single sections (Address, Personal, Objective, Signature) and seven ArrayList
 * sections of repeated records (certificates, conferences, projects, publications, professions,
 * trainings and education entries). Callers fill an instance by calling setters and read it back
 * through the matching getters. No setter or getter depends on another, so the calls can come in
 * any order. Every field starts as null and stays null until its setter runs. The only input rule
 * enforced anywhere is in four Address id setters, which turn a null or empty id into "0".
 */
package com.belrania.iebapp.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Declares no constructor, so the implicit no-argument one leaves all eleven section references
 * null. Each section has exactly one getter and one setter, and nothing here checks that sections
 * are present or agree with one another.
 */
public class MemberDetailLong extends Model {

    /**
     * Single-record section; null until setAddress runs, so readers must be ready for a missing
     * address.
     */
    private Address address;

    private Personal personal;

    private Objective objective;

    private Signature signature;

    /**
     * Each list field holds whatever reference was last passed to its setter. No copy is made, so
     * the caller and this object share one list.
     */
    private ArrayList<Certificate> certificateArrayList;

    private ArrayList<Conference> conferenceArrayList;

    private ArrayList<Project> projectArrayList;

    private ArrayList<Publication> publicationArrayList;

    private ArrayList<Profession> professionArrayList;

    private ArrayList<Training> trainingArrayList;

    /**
     * The qualified type MemberDetailLong.Education names the same nested class as the plain
     * Education used by the getter and setter below.
     */
    private ArrayList<MemberDetailLong.Education> educationList;

    /**
     * Returns the stored Address object itself, so changing its fields through this reference
     * changes this profile too.
     */
    public Address getAddress() {
        return address;
    }

    /**
     * Accepts null, which clears the section; the argument is stored as is, without a copy.
     */
    public void setAddress(Address address) {
        this.address = address;
    }

    public Personal getPersonal() {
        return personal;
    }

    public void setPersonal(Personal personal) {
        this.personal = personal;
    }

    public Objective getObjective() {
        return objective;
    }

    public void setObjective(Objective objective) {
        this.objective = objective;
    }

    public Signature getSignature() {
        return signature;
    }

    public void setSignature(Signature signature) {
        this.signature = signature;
    }

    /**
     * Returns null when the setter was never called, and the live shared list otherwise. Callers
     * that loop over it need a null check, and adding to the result adds to this profile.
     */
    public ArrayList<Certificate> getCertificateArrayList() {
        return certificateArrayList;
    }

    /**
     * Stores the caller's list reference. Later changes the caller makes to that list show up
     * here, and passing null removes the section.
     */
    public void setCertificateArrayList(ArrayList<Certificate> certificateArrayList) {
        this.certificateArrayList = certificateArrayList;
    }

    public ArrayList<Conference> getConferenceArrayList() {
        return conferenceArrayList;
    }

    public void setConferenceArrayList(ArrayList<Conference> conferenceArrayList) {
        this.conferenceArrayList = conferenceArrayList;
    }

    public ArrayList<Project> getProjectArrayList() {
        return projectArrayList;
    }

    public void setProjectArrayList(ArrayList<Project> projectArrayList) {
        this.projectArrayList = projectArrayList;
    }

    public ArrayList<Publication> getPublicationArrayList() {
        return publicationArrayList;
    }

    public void setPublicationArrayList(ArrayList<Publication> publicationArrayList) {
        this.publicationArrayList = publicationArrayList;
    }

    public ArrayList<Profession> getProfessionArrayList() {
        return professionArrayList;
    }

    public void setProfessionArrayList(ArrayList<Profession> professionArrayList) {
        this.professionArrayList = professionArrayList;
    }

    public ArrayList<Training> getTrainingArrayList() {
        return trainingArrayList;
    }

    public void setTrainingArrayList(ArrayList<Training> trainingArrayList) {
        this.trainingArrayList = trainingArrayList;
    }

    /**
     * Same rules as the other list getters: null until set, otherwise the same list object the
     * setter received.
     */
    public ArrayList<Education> getEducationList() {
        return educationList;
    }

    /**
     * Keeps the reference unchanged, including null. Order and duplicates in the list are kept
     * exactly as the caller built them.
     */
    public void setEducationList(ArrayList<Education> educationList) {
        this.educationList = educationList;
    }

    /**
     * Holds two parallel sets of location fields, one named with an m prefix and one with a p
     * prefix. Each set has two address lines, a zip code, a country, and a district and thana
     * given both as an id and as a name. Only the four id setters normalise their input; the names
     * and lines are stored verbatim.
     */
    public static class Address implements Serializable {
        /**
         * Stays null until setmThanaId runs, so the "0" default below covers only values that pass
         * through the setter. Any write that skips the setter, such as reflection, skips the
         * default too.
         */
        private String mThanaId;

        private String pDistrictId;

        private String pThanaName;

        private String mZipCode;

        private String mAddressLine2;

        private String pDistrictName;

        private String mAddressLine1;

        private String mDistrictName;

        private String pAddressLine2;

        private String pCountry;

        private String pZipCode;

        private String pAddressLine1;

        private String mCountry;

        private String mDistrictId;

        private String pThanaId;

        private String mThanaName;

        /**
         * Builds the text by plain string concatenation, so each null field prints as the four
         * letters null inside the quotes.
         */
        @Override
        public String toString() {
            // Lists all sixteen fields in declaration order, each in single quotes. For example,
            // after only setmThanaId("") the text begins Address{mThanaId='0', pDistrictId='null',
            // because the setter stored "0" and the other field was never set.
            return "Address{"
                    + "mThanaId='"
                    + mThanaId
                    + '\''
                    + ", pDistrictId='"
                    + pDistrictId
                    + '\''
                    + ", pThanaName='"
                    + pThanaName
                    + '\''
                    + ", mZipCode='"
                    + mZipCode
                    + '\''
                    + ", mAddressLine2='"
                    + mAddressLine2
                    + '\''
                    + ", pDistrictName='"
                    + pDistrictName
                    + '\''
                    + ", mAddressLine1='"
                    + mAddressLine1
                    + '\''
                    + ", mDistrictName='"
                    + mDistrictName
                    + '\''
                    + ", pAddressLine2='"
                    + pAddressLine2
                    + '\''
                    + ", pCountry='"
                    + pCountry
                    + '\''
                    + ", pZipCode='"
                    + pZipCode
                    + '\''
                    + ", pAddressLine1='"
                    + pAddressLine1
                    + '\''
                    + ", mCountry='"
                    + mCountry
                    + '\''
                    + ", mDistrictId='"
                    + mDistrictId
                    + '\''
                    + ", pThanaId='"
                    + pThanaId
                    + '\''
                    + ", mThanaName='"
                    + mThanaName
                    + '\''
                    + '}';
        }

        /**
         * Can return three kinds of value: null if the setter never ran, "0" if it ran with null
         * or an empty string, or the caller's own text otherwise.
         */
        public String getmThanaId() {
            return mThanaId;
        }

        public void setmThanaId(String mThanaId) {
            // TextUtils.isEmpty is true for null or a zero-length string. So null and "" both
            // become "0", "15" stays "15", and " " stays " " because nothing is trimmed.
            this.mThanaId = TextUtils.isEmpty(mThanaId) ? "0" : mThanaId;
        }

        public String getpDistrictId() {
            return pDistrictId;
        }

        public void setpDistrictId(String pDistrictId) {
            // Same rule as setmThanaId: null or "" becomes "0", and any other string, blank ones
            // included, is kept.
            this.pDistrictId = TextUtils.isEmpty(pDistrictId) ? "0" : pDistrictId;
        }

        public String getpThanaName() {
            return pThanaName;
        }

        public void setpThanaName(String pThanaName) {
            // Unlike the id setters, stores null or empty as given. A thana name can therefore be
            // null while its id is "0".
            this.pThanaName = pThanaName;
        }

        public String getmZipCode() {
            return mZipCode;
        }

        public void setmZipCode(String mZipCode) {
            // Zip codes stay strings, so leading zeros survive and no length or digit check is
            // made.
            this.mZipCode = mZipCode;
        }

        public String getmAddressLine2() {
            return mAddressLine2;
        }

        public void setmAddressLine2(String mAddressLine2) {
            // Second address line is optional in practice: null and empty strings are stored
            // unchanged.
            this.mAddressLine2 = mAddressLine2;
        }

        public String getpDistrictName() {
            return pDistrictName;
        }

        public void setpDistrictName(String pDistrictName) {
            this.pDistrictName = pDistrictName;
        }

        public String getmAddressLine1() {
            return mAddressLine1;
        }

        public void setmAddressLine1(String mAddressLine1) {
            this.mAddressLine1 = mAddressLine1;
        }

        public String getmDistrictName() {
            return mDistrictName;
        }

        public void setmDistrictName(String mDistrictName) {
            this.mDistrictName = mDistrictName;
        }

        public String getpAddressLine2() {
            return pAddressLine2;
        }

        public void setpAddressLine2(String pAddressLine2) {
            this.pAddressLine2 = pAddressLine2;
        }

        public String getpCountry() {
            return pCountry;
        }

        public void setpCountry(String pCountry) {
            // Country is free text; nothing here maps it to an id or checks it against a list.
            this.pCountry = pCountry;
        }

        public String getpZipCode() {
            return pZipCode;
        }

        public void setpZipCode(String pZipCode) {
            this.pZipCode = pZipCode;
        }

        public String getpAddressLine1() {
            return pAddressLine1;
        }

        public void setpAddressLine1(String pAddressLine1) {
            this.pAddressLine1 = pAddressLine1;
        }

        public String getmCountry() {
            return mCountry;
        }

        public void setmCountry(String mCountry) {
            this.mCountry = mCountry;
        }

        public String getmDistrictId() {
            return mDistrictId;
        }

        public void setmDistrictId(String mDistrictId) {
            // Same empty-to-"0" rule as the other three id setters; mDistrictName is not touched,
            // so id and name can disagree.
            this.mDistrictId = TextUtils.isEmpty(mDistrictId) ? "0" : mDistrictId;
        }

        public String getpThanaId() {
            return pThanaId;
        }

        public void setpThanaId(String pThanaId) {
            // Last of the four normalised ids. pThanaName is left alone, so the pair is kept in
            // step only by whatever code calls both setters.
            this.pThanaId = TextUtils.isEmpty(pThanaId) ? "0" : pThanaId;
        }

        public String getmThanaName() {
            return mThanaName;
        }

        public void setmThanaName(String mThanaName) {
            // Stored verbatim. Setting the name does not change mThanaId, and setting the id does
            // not change this name.
            this.mThanaName = mThanaName;
        }
    }

    /**
     * Eleven String fields for one person, all stored exactly as passed, with no trimming,
     * defaulting or format checks.
     */
    public static class Personal implements Serializable {
        private String MobileNo;

        /**
         * Kept as a String, so an id such as "007" keeps its leading zeros.
         */
        private String MemberID;

        private String Phone1;

        private String BloodGroup;

        private String Phone2;

        private String MemberEmail;

        private String MotherName;

        /**
         * Date of birth is an unparsed String; its format is whatever the caller supplied, and no
         * date arithmetic is possible without parsing it first.
         */
        private String DOB;

        private String Gender;

        private String Name;

        private String FatherName;

        public String getMobileNo() {
            return MobileNo;
        }

        /**
         * Stores the number as given; no digit or length check is made, and null is accepted.
         */
        public void setMobileNo(String MobileNo) {
            this.MobileNo = MobileNo;
        }

        public String getMemberID() {
            return MemberID;
        }

        public void setMemberID(String MemberID) {
            this.MemberID = MemberID;
        }

        public String getPhone1() {
            return Phone1;
        }

        public void setPhone1(String Phone1) {
            this.Phone1 = Phone1;
        }

        /**
         * Blood group is free text; nothing limits it to a fixed set of values.
         */
        public String getBloodGroup() {
            return BloodGroup;
        }

        public void setBloodGroup(String BloodGroup) {
            this.BloodGroup = BloodGroup;
        }

        public String getPhone2() {
            return Phone2;
        }

        public void setPhone2(String Phone2) {
            this.Phone2 = Phone2;
        }

        public String getMemberEmail() {
            return MemberEmail;
        }

        /**
         * No address format check; an empty or null email is stored as is.
         */
        public void setMemberEmail(String MemberEmail) {
            this.MemberEmail = MemberEmail;
        }

        public String getMotherName() {
            return MotherName;
        }

        public void setMotherName(String MotherName) {
            this.MotherName = MotherName;
        }

        public String getDOB() {
            return DOB;
        }

        public void setDOB(String DOB) {
            this.DOB = DOB;
        }

        public String getGender() {
            return Gender;
        }

        public void setGender(String Gender) {
            this.Gender = Gender;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getFatherName() {
            return FatherName;
        }

        public void setFatherName(String FatherName) {
            this.FatherName = FatherName;
        }
    }

    /**
     * Pairs the objective text with an update-date string. The two setters are independent, so
     * changing the text does not refresh the date.
     */
    public static class Objective implements Serializable {
        private String ObjectiveUpdateDate;

        private String ObjectiveText;

        public String getObjectiveUpdateDate() {
            return ObjectiveUpdateDate;
        }

        /**
         * Date kept as a String, stored without parsing or validation.
         */
        public void setObjectiveUpdateDate(String ObjectiveUpdateDate) {
            this.ObjectiveUpdateDate = ObjectiveUpdateDate;
        }

        public String getObjectiveText() {
            return ObjectiveText;
        }

        public void setObjectiveText(String ObjectiveText) {
            this.ObjectiveText = ObjectiveText;
        }
    }

    /**
     * Describes a signature file by name and link, plus an update date. Nothing ties the link to
     * the name, so one can change without the other.
     */
    public static class Signature implements Serializable {
        private String SignatureUpdateDate;

        private String SignatureFileName;

        private String SignatureFileLink;

        public String getSignatureUpdateDate() {
            return SignatureUpdateDate;
        }

        public void setSignatureUpdateDate(String SignatureUpdateDate) {
            this.SignatureUpdateDate = SignatureUpdateDate;
        }

        public String getSignatureFileName() {
            return SignatureFileName;
        }

        public void setSignatureFileName(String SignatureFileName) {
            this.SignatureFileName = SignatureFileName;
        }

        public String getSignatureFileLink() {
            return SignatureFileLink;
        }

        /**
         * Stores the link text unchanged; no check that it is well formed.
         */
        public void setSignatureFileLink(String SignatureFileLink) {
            this.SignatureFileLink = SignatureFileLink;
        }
    }

    /**
     * One certificate entry with an id, short and long names, and a file name and link. Each of
     * the five fields is independent and unvalidated.
     */
    public static class Certificate implements Serializable {
        private String CertificateId;

        private String CertificateShortName;

        private String CertificateLongName;

        private String CertificateFileName;

        private String CertificateFileLink;

        public String getCertificateFileName() {
            return CertificateFileName;
        }

        public void setCertificateFileName(String CertificateFileName) {
            this.CertificateFileName = CertificateFileName;
        }

        public String getCertificateFileLink() {
            return CertificateFileLink;
        }

        public void setCertificateFileLink(String CertificateFileLink) {
            this.CertificateFileLink = CertificateFileLink;
        }

        public String getCertificateId() {
            return CertificateId;
        }

        /**
         * The id is a String with no uniqueness check, so a list may hold two certificates with
         * the same id.
         */
        public void setCertificateId(String CertificateId) {
            this.CertificateId = CertificateId;
        }

        public String getCertificateShortName() {
            return CertificateShortName;
        }

        public void setCertificateShortName(String CertificateShortName) {
            this.CertificateShortName = CertificateShortName;
        }

        public String getCertificateLongName() {
            return CertificateLongName;
        }

        public void setCertificateLongName(String CertificateLongName) {
            this.CertificateLongName = CertificateLongName;
        }
    }

    /**
     * One conference entry. Start and end dates are separate strings, and nothing checks that the
     * end comes after the start or that either is present.
     */
    public static class Conference {

        private String ConferenceEndDate;

        private String ConferenceDetails;

        private String ConferenceTitle;

        private String ConferenceId;

        private String ConferenceStartDate;

        private String ConferenceRole;

        /**
         * Stored verbatim like the other conference fields; it may be null when no link was set.
         */
        private String ConferenceUrl;

        public String getConferenceTitle() {
            return ConferenceTitle;
        }

        public void setConferenceTitle(String ConferenceTitle) {
            this.ConferenceTitle = ConferenceTitle;
        }

        public String getConferenceUrl() {
            return ConferenceUrl;
        }

        public void setConferenceUrl(String ConferenceUrl) {
            this.ConferenceUrl = ConferenceUrl;
        }

        public String getConferenceDetails() {
            return ConferenceDetails;
        }

        public void setConferenceDetails(String ConferenceDetails) {
            this.ConferenceDetails = ConferenceDetails;
        }

        public String getConferenceId() {
            return ConferenceId;
        }

        public void setConferenceId(String ConferenceId) {
            this.ConferenceId = ConferenceId;
        }

        public String getConferenceStartDate() {
            return ConferenceStartDate;
        }

        public void setConferenceStartDate(String ConferenceStartDate) {
            this.ConferenceStartDate = ConferenceStartDate;
        }

        public String getConferenceRole() {
            return ConferenceRole;
        }

        public void setConferenceRole(String ConferenceRole) {
            this.ConferenceRole = ConferenceRole;
        }

        public String getConferenceEndDate() {
            return ConferenceEndDate;
        }

        public void setConferenceEndDate(String ConferenceEndDate) {
            this.ConferenceEndDate = ConferenceEndDate;
        }
    }

    /**
     * One project entry with id, title, role, category, details and a start/end date pair kept as
     * unparsed strings.
     */
    public static class Project implements Serializable {
        private String ProjectEndDate;

        private String ProjectDetails;

        private String ProjectId;

        private String ProjectTitle;

        private String ProjectRole;

        private String ProjectStartDate;

        /**
         * Backs getProjectCategoty and setProjectCategoty; code that reads the category must use
         * these exact accessor names.
         */
        private String ProjectCategoty;

        public String getProjectDetails() {
            return ProjectDetails;
        }

        public void setProjectDetails(String ProjectDetails) {
            this.ProjectDetails = ProjectDetails;
        }

        public String getProjectTitle() {
            return ProjectTitle;
        }

        public void setProjectTitle(String ProjectTitle) {
            this.ProjectTitle = ProjectTitle;
        }

        public String getProjectStartDate() {
            return ProjectStartDate;
        }

        public void setProjectStartDate(String ProjectStartDate) {
            this.ProjectStartDate = ProjectStartDate;
        }

        public String getProjectCategoty() {
            return ProjectCategoty;
        }

        public void setProjectCategoty(String ProjectCategoty) {
            this.ProjectCategoty = ProjectCategoty;
        }

        public String getProjectId() {
            return ProjectId;
        }

        public void setProjectId(String ProjectId) {
            this.ProjectId = ProjectId;
        }

        public String getProjectRole() {
            return ProjectRole;
        }

        public void setProjectRole(String ProjectRole) {
            this.ProjectRole = ProjectRole;
        }

        public String getProjectEndDate() {
            return ProjectEndDate;
        }

        /**
         * End date may be null or empty for a project with no end; this class makes no distinction
         * between the two.
         */
        public void setProjectEndDate(String ProjectEndDate) {
            this.ProjectEndDate = ProjectEndDate;
        }
    }

    /**
     * One publication entry; the year is a String, so values such as "2019" or "n/a" are both
     * accepted and no arithmetic is done on it.
     */
    public static class Publication implements Serializable {
        private String PublicationJournal;

        /**
         * Authors are a single String rather than a list, so several names must be packed into one
         * value by the caller.
         */
        private String PublicationAuthor;

        private String PublicationTitle;

        private String PublicationYear;

        private String PublicationId;

        public String getPublicationJournal() {
            return PublicationJournal;
        }

        public void setPublicationJournal(String PublicationJournal) {
            this.PublicationJournal = PublicationJournal;
        }

        public String getPublicationAuthor() {
            return PublicationAuthor;
        }

        public void setPublicationAuthor(String PublicationAuthor) {
            this.PublicationAuthor = PublicationAuthor;
        }

        public String getPublicationTitle() {
            return PublicationTitle;
        }

        public void setPublicationTitle(String PublicationTitle) {
            this.PublicationTitle = PublicationTitle;
        }

        public String getPublicationYear() {
            return PublicationYear;
        }

        public void setPublicationYear(String PublicationYear) {
            this.PublicationYear = PublicationYear;
        }

        public String getPublicationId() {
            return PublicationId;
        }

        public void setPublicationId(String PublicationId) {
            this.PublicationId = PublicationId;
        }
    }

    /**
     * One work-history entry: organisation name, address and type, a designation, and start and
     * end dates as strings. No ordering check is made between the dates.
     */
    public static class Profession implements Serializable {
        private String OrganizationName;

        private String EndDate;

        private String ProfessionId;

        private String DesignationName;

        private String OrganizationAddress;

        /**
         * Organisation type is free text with no id partner, unlike the education degree and
         * result fields.
         */
        private String OrganizationType;

        private String StartDate;

        public String getOrganizationName() {
            return OrganizationName;
        }

        public void setOrganizationName(String OrganizationName) {
            this.OrganizationName = OrganizationName;
        }

        public String getStartDate() {
            return StartDate;
        }

        public void setStartDate(String StartDate) {
            this.StartDate = StartDate;
        }

        public String getProfessionId() {
            return ProfessionId;
        }

        public void setProfessionId(String ProfessionId) {
            this.ProfessionId = ProfessionId;
        }

        public String getDesignationName() {
            return DesignationName;
        }

        public void setDesignationName(String DesignationName) {
            this.DesignationName = DesignationName;
        }

        public String getOrganizationAddress() {
            return OrganizationAddress;
        }

        public void setOrganizationAddress(String OrganizationAddress) {
            this.OrganizationAddress = OrganizationAddress;
        }

        public String getOrganizationType() {
            return OrganizationType;
        }

        public void setOrganizationType(String OrganizationType) {
            this.OrganizationType = OrganizationType;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String EndDate) {
            this.EndDate = EndDate;
        }
    }

    /**
     * One training entry with id, titles, institute, year of passing and a length in weeks, all
     * stored as Strings.
     */
    public static class Training implements Serializable {
        private String TrainingId;

        private String TrainingYearOfPassing;

        private String TrainingTitle;

        private String CourseTitle;

        /**
         * Lowercase unlike its sibling fields, yet still reached through getWeeks and setWeeks.
         * The value is a String, so "12" is text and must be parsed before any sum.
         */
        private String weeks;

        private String TrainingInstituteName;

        public String getWeeks() {
            return weeks;
        }

        public void setWeeks(String weeks) {
            this.weeks = weeks;
        }

        public String getTrainingId() {
            return TrainingId;
        }

        public void setTrainingId(String TrainingId) {
            this.TrainingId = TrainingId;
        }

        public String getTrainingYearOfPassing() {
            return TrainingYearOfPassing;
        }

        /**
         * Year kept as a String with no range check.
         */
        public void setTrainingYearOfPassing(String TrainingYearOfPassing) {
            this.TrainingYearOfPassing = TrainingYearOfPassing;
        }

        public String getTrainingTitle() {
            return TrainingTitle;
        }

        public void setTrainingTitle(String TrainingTitle) {
            this.TrainingTitle = TrainingTitle;
        }

        public String getCourseTitle() {
            return CourseTitle;
        }

        public void setCourseTitle(String CourseTitle) {
            this.CourseTitle = CourseTitle;
        }

        public String getTrainingInstituteName() {
            return TrainingInstituteName;
        }

        public void setTrainingInstituteName(String TrainingInstituteName) {
            this.TrainingInstituteName = TrainingInstituteName;
        }
    }

    /**
     * One education entry. Degree, board/university and result type each appear twice, as an id
     * and as a name, and no setter keeps a pair in step.
     */
    public static class Education implements Serializable {
        private String DegreeName;

        private String BoardUniversityName;

        private String ResultTypeName;

        private String SubjectName;

        private String InstituteName;

        /**
         * Result is free text, so a grade letter or a number in text form is stored the same way;
         * ResultTypeName and ResultTypeId record which kind it is.
         */
        private String Result;

        private String EducationId;

        private String YearOfPassing;

        private String BoardUniversityId;

        private String ResultTypeId;

        private String DegreeId;

        public String getBoardUniversityId() {
            return BoardUniversityId;
        }

        /**
         * Sets only the id; BoardUniversityName keeps its old value until its own setter runs.
         */
        public void setBoardUniversityId(String BoardUniversityId) {
            this.BoardUniversityId = BoardUniversityId;
        }

        public String getResultTypeId() {
            return ResultTypeId;
        }

        public void setResultTypeId(String ResultTypeId) {
            this.ResultTypeId = ResultTypeId;
        }

        public String getDegreeId() {
            return DegreeId;
        }

        public void setDegreeId(String DegreeId) {
            this.DegreeId = DegreeId;
        }

        /**
         * Prints eight of the eleven fields and leaves out BoardUniversityId, ResultTypeId and
         * DegreeId. Two entries that differ only in those ids therefore give the same text.
         */
        @Override
        public String toString() {
            // Fields appear in a fixed order starting with YearOfPassing, each wrapped in single
            // quotes, with null fields shown as 'null'.
            return "Education{"
                    + "YearOfPassing='"
                    + YearOfPassing
                    + '\''
                    + ", SubjectName='"
                    + SubjectName
                    + '\''
                    + ", ResultTypeName='"
                    + ResultTypeName
                    + '\''
                    + ", DegreeName='"
                    + DegreeName
                    + '\''
                    + ", BoardUniversityName='"
                    + BoardUniversityName
                    + '\''
                    + ", InstituteName='"
                    + InstituteName
                    + '\''
                    + ", Result='"
                    + Result
                    + '\''
                    + ", EducationId='"
                    + EducationId
                    + '\''
                    + '}';
        }

        public String getEducationId() {
            return EducationId;
        }

        /**
         * The id is stored as given; nothing here checks it for uniqueness within educationList.
         */
        public void setEducationId(String EducationId) {
            this.EducationId = EducationId;
        }

        public String getYearOfPassing() {
            return YearOfPassing;
        }

        /**
         * Year of passing is a String, so sorting by it compares text, not numbers.
         */
        public void setYearOfPassing(String YearOfPassing) {
            this.YearOfPassing = YearOfPassing;
        }

        public String getSubjectName() {
            return SubjectName;
        }

        public void setSubjectName(String SubjectName) {
            this.SubjectName = SubjectName;
        }

        public String getResultTypeName() {
            return ResultTypeName;
        }

        public void setResultTypeName(String ResultTypeName) {
            this.ResultTypeName = ResultTypeName;
        }

        public String getDegreeName() {
            return DegreeName;
        }

        public void setDegreeName(String DegreeName) {
            this.DegreeName = DegreeName;
        }

        public String getBoardUniversityName() {
            return BoardUniversityName;
        }

        public void setBoardUniversityName(String BoardUniversityName) {
            this.BoardUniversityName = BoardUniversityName;
        }

        public String getInstituteName() {
            return InstituteName;
        }

        public void setInstituteName(String InstituteName) {
            this.InstituteName = InstituteName;
        }

        public String getResult() {
            return Result;
        }

        /**
         * Stores the result unchanged, including null or an empty string.
         */
        public void setResult(String Result) {
            this.Result = Result;
        }
    }
}
