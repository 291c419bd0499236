/*
 * Defines the string keys for the sales and repair order types.
 */
package com.dravoria.ui.activity.base;

public class OrderTypes {
    public static final String SALES = "SALES";
    public static final String REPAIR = "REPAIR";
}
