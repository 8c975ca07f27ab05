/*
 * Reads strings and display density through MyApplication.getContext(), and converts dp to pixels
 * and Celsius to Fahrenheit.
 */
package com.BRARITIA.baoquanplatform.utils;

import com.BRARITIA.baoquanplatform.base.MyApplication;

/**
 * Resource and unit helpers.
 */
public class UIUtils {
    public static String getString(int id) {
        return MyApplication.getContext().getResources().getString(id);
    }

    public static String[] getStrings(int id) {
        return MyApplication.getContext().getResources().getStringArray(id);
    }

    public static int dip2px(int dip) {
        float density = MyApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dip * density + 0.5f);
    }

    /** Celsius to Fahrenheit. */
    public static double getFahrenheit(double celsius) {
        // 37 gives 37 * 9 / 5 + 32 = 98.6.
        return celsius * 9 / 5 + 32;
    }
}
