package com.belrania.Utility;

/**
 * Holder for the app's small enums.
 */
public class enums {

    /**
     * Kind of a message shown by utils.showSnackBar; it picks the text colour.
     */
    public enum MessageType {
        Positive,
        Negative,
        Neutral
    }
}
