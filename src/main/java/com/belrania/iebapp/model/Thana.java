/*
 * Keeps a thana's name and id and copies each into the inherited spinner text and id whenever a
 * setter or the two-argument constructor sets it, so both copies stay equal.
 */
package com.belrania.iebapp.model;

public class Thana extends SpinnerItem {


    private String thanaName;

    private String thanaId;

    public String getThanaName() {
        return thanaName;
    }
    public void setThanaName(String thanaName) {
        super.setText(thanaName);
        this.thanaName = thanaName;
    }

    public String getThanaId() {
        return thanaId;
    }
    public void setThanaId(String thanaId) {
        super.setId(thanaId);
        this.thanaId = thanaId;
    }

    /**
     * Leaves both fields and the inherited text and id unset until the setters run.
     */
    public Thana() {
    }

    public Thana(String thanaName, String thanaId) {

        // SpinnerItem takes the id first and the name second, the reverse of this constructor's
        // parameter order.
        super(thanaId,thanaName);
        this.thanaName = thanaName;
        this.thanaId = thanaId;
    }


}
