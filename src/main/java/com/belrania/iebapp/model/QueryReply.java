/*
 * Holds one query reply as strings: the reply and category ids, the description, the suffering
 * date, the patient id, an attachment flag and an image string. Nothing here converts or checks
 * them, and haveAttachment is not tied to whether imageString is set.
 */
package com.belrania.iebapp.model;

public class QueryReply extends Model{
    private String pQueryReplyId, pQueryProblemCategoryId, pQueryDesc, pQuerySufferingDate, patientId;
    /**
     * Kept as text rather than a boolean; its expected values are not fixed in this class.
     */
    private String haveAttachment;
    private String imageString;

    /**
     * haveAttachment and imageString come first here, unlike the field order. All seven are
     * Strings, so misordered arguments compile.
     */
    public QueryReply(String haveAttachment, String imageString, String pQueryReplyId, String pQueryProblemCategoryId, String pQueryDesc, String pQuerySufferingDate, String patientId) {
        this.haveAttachment = haveAttachment;
        this.imageString = imageString;
        this.pQueryReplyId = pQueryReplyId;
        this.pQueryProblemCategoryId = pQueryProblemCategoryId;
        this.pQueryDesc = pQueryDesc;
        this.pQuerySufferingDate = pQuerySufferingDate;
        this.patientId = patientId;
    }

    public String getHaveAttachment() {
        return haveAttachment;
    }

    public void setHaveAttachment(String haveAttachment) {
        this.haveAttachment = haveAttachment;
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public String getpQueryReplyId() {
        return pQueryReplyId;
    }

    public void setpQueryReplyId(String pQueryReplyId) {
        this.pQueryReplyId = pQueryReplyId;
    }

    public String getpQueryProblemCategoryId() {
        return pQueryProblemCategoryId;
    }

    public void setpQueryProblemCategoryId(String pQueryProblemCategoryId) {
        this.pQueryProblemCategoryId = pQueryProblemCategoryId;
    }

    public String getpQueryDesc() {
        return pQueryDesc;
    }

    public void setpQueryDesc(String pQueryDesc) {
        this.pQueryDesc = pQueryDesc;
    }

    public String getpQuerySufferingDate() {
        return pQuerySufferingDate;
    }

    public void setpQuerySufferingDate(String pQuerySufferingDate) {
        this.pQuerySufferingDate = pQuerySufferingDate;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    /**
     * Leaves every field null until its setter is called.
     */
    public QueryReply() {}
}
