/*
 * Carries one training record of a member as six plain string fields, with getters, setters and a
 * debug string form. No field is checked or converted, so values such as the duration or year stay
 * exactly as given, and a field that is never set stays null.
 */
package com.belrania.iebapp.model;

public class TrainingInfo {

    /**
     * Identifies this training entry; it is held as a string like the other fields, so no numeric
     * form is assumed or checked.
     */
    private String memberTrainingId;
    private String trainingTitle;
    private String trainingInstitute;
    private String trainingCourse;
    private String trainingDuration;
    private String trainingYear;

    public String getMemberTrainingId() {
        return memberTrainingId;
    }

    public void setMemberTrainingId(String memberTrainingId) {
        this.memberTrainingId = memberTrainingId;
    }

    public String getTrainingTitle() {
        return trainingTitle;
    }

    public void setTrainingTitle(String trainingTitle) {
        this.trainingTitle = trainingTitle;
    }

    public String getTrainingInstitute() {
        return trainingInstitute;
    }

    public void setTrainingInstitute(String trainingInstitute) {
        this.trainingInstitute = trainingInstitute;
    }

    public String getTrainingCourse() {
        return trainingCourse;
    }

    public void setTrainingCourse(String trainingCourse) {
        this.trainingCourse = trainingCourse;
    }

    public String getTrainingDuration() {
        return trainingDuration;
    }

    public void setTrainingDuration(String trainingDuration) {
        this.trainingDuration = trainingDuration;
    }

    public String getTrainingYear() {
        return trainingYear;
    }

    public void setTrainingYear(String trainingYear) {
        this.trainingYear = trainingYear;
    }
    /**
     * Lists all six fields in declaration order, each wrapped in single quotes; an unset field
     * prints as the text null, for example memberTrainingId='null'.
     */
    @Override
    public String toString() {
        return "TrainingInfo{" +
                "memberTrainingId='" + memberTrainingId + '\'' +
                ", trainingTitle='" + trainingTitle + '\'' +
                ", trainingInstitute='" + trainingInstitute + '\'' +
                ", trainingCourse='" + trainingCourse + '\'' +
                ", trainingDuration='" + trainingDuration + '\'' +
                ", trainingYear='" + trainingYear + '\'' +
                '}';
    }
}
