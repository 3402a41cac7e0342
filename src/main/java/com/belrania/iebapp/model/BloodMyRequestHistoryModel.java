package com.belrania.iebapp.model;

import java.util.ArrayList;

/**
 * One of the member's own blood requests with the donors assigned to it.
 */
public class BloodMyRequestHistoryModel extends BloodMyHistoryBaseModel {

    /**
     * Null until set. The presenter sets null when the response has no donor array, while
     * MyBloodRequestAdapter reads its size.
     */
    private ArrayList<BloodDonor> bloodDonorList;

    public ArrayList<BloodDonor> getBloodDonorList() {
        return bloodDonorList;
    }

    public void setBloodDonorList(ArrayList<BloodDonor> bloodDonorList) {
        this.bloodDonorList = bloodDonorList;
    }
}
