/*
 * Holds two strings, a data-error value and a rating-point value, set by the constructor and read
 * through two getters.
 */
package com.belrania.iebapp;

public class ShareResponse {
    String dataError;
    String ratingPoint;

    public ShareResponse(String dataError, String ratingPoint) {
        this.dataError = dataError;
        this.ratingPoint = ratingPoint;
    }

    public String getDataError() {
        return dataError;
    }

    public String getRatingPoint() {
        return ratingPoint;
    }

}
