/*
 * Pairs a doctor time slot's short name with its id, copying the short name into the inherited
 * text and the id into the inherited id whenever either is set, so the subclass fields and the
 * spinner fields hold the same values.
 */
package com.belrania.iebapp.model;

public class TimeSlot extends SpinnerItem {

    private String DoctorTimeSlotShortName;
    private String DoctorTimeslotId;

    public String getDoctorTimeSlotShortName() {
        return DoctorTimeSlotShortName;
    }
    public void setDoctorTimeSlotShortName(String doctorTimeSlotShortName) {
        super.setText(doctorTimeSlotShortName);
        DoctorTimeSlotShortName = doctorTimeSlotShortName;
    }


    public String getDoctorTimeslotId() {
        return DoctorTimeslotId;
    }
    public void setDoctorTimeslotId(String doctorTimeslotId) {
        super.setId(doctorTimeslotId);
        DoctorTimeslotId = doctorTimeslotId;
    }

    /**
     * Leaves both fields and the inherited text and id unset until the setters run.
     */
    public TimeSlot() {
    }

    public TimeSlot(String doctorTimeSlotShortName, String doctorTimeslotId) {

        // The superclass takes the id first, the reverse of this constructor's own parameter
        // order.
        super(doctorTimeslotId,doctorTimeSlotShortName);
        DoctorTimeSlotShortName = doctorTimeSlotShortName;
        DoctorTimeslotId = doctorTimeslotId;
    }


}
