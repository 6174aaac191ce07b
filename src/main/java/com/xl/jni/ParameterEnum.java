/*
 * Holds three distinct integer error codes and one action name as shared constants, so callers can
 * tell the failure cases apart.
 */
package com.xl.jni;

public class ParameterEnum {
    public static final int Jump_Error_NoElvaria = 1;
    public static final int Jump_Error_ENoAction = 2;
    public static final int Jump_Error_EOtherError = 3;

    public static final String Action_OrderList = "orderList";
}
