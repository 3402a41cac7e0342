/*
 * Adds nothing to BloodMyHistoryBaseModel, only a distinct type name.
 */
package com.belrania.iebapp.model;

public class BloodMyDonationModel extends BloodMyHistoryBaseModel {
}
