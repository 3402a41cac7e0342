/*
 * Byte codes 0, 1 and 2 that name three kinds of history query.
 */
package com.belrania.my_blood_history;

public class MyBloodHistoryConstant {
    public static final byte GET_ALL_HISTORY = 0;
    public static final byte GET_DONATION = 1;
    public static final byte GET_REQUEST = 2;
}
