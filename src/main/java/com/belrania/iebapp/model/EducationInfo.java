/*
 * Holds one education entry as seven String fields: an entry id, ids for degree type, board or
 * university and result type, plus institute name, passing year and result text. No value is
 * parsed or range checked, so a passing year is kept exactly as given. It declares no constructor
 * and does not extend Model, so instances start with all fields null and are filled through the
 * setters.
 */
package com.belrania.iebapp.model;

public class EducationInfo {
    private String memberEduId;
    private String degreeTypeId;
    private String instituteName;
    private String boardUniversityId;
    private String passingYear;
    private String resultTypeId;
    private String resultText;

    @Override
    public String toString() {
        // Lists all seven fields in declaration order with values in single quotes, so a null
        // field prints as 'null' and cannot be told apart from the text null.
        return "EducationInfo{" +
                "memberEduId='" + memberEduId + '\'' +
                ", degreeTypeId='" + degreeTypeId + '\'' +
                ", instituteName='" + instituteName + '\'' +
                ", boardUniversityId='" + boardUniversityId + '\'' +
                ", passingYear='" + passingYear + '\'' +
                ", resultTypeId='" + resultTypeId + '\'' +
                ", resultText='" + resultText + '\'' +
                '}';
    }

    public String getMemberEduId() {
        return memberEduId;
    }

    public void setMemberEduId(String memberEduId) {
        this.memberEduId = memberEduId;
    }

    public String getDegreeTypeId() {
        return degreeTypeId;
    }

    public void setDegreeTypeId(String degreeTypeId) {
        this.degreeTypeId = degreeTypeId;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getBoardUniversityId() {
        return boardUniversityId;
    }

    public void setBoardUniversityId(String boardUniversityId) {
        this.boardUniversityId = boardUniversityId;
    }

    public String getPassingYear() {
        return passingYear;
    }

    public void setPassingYear(String passingYear) {
        this.passingYear = passingYear;
    }

    public String getResultTypeId() {
        return resultTypeId;
    }

    public void setResultTypeId(String resultTypeId) {
        this.resultTypeId = resultTypeId;
    }

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }
}
