/*
 * Formats a number with two decimals and a dot, so 3.5 becomes 3.50.
 */
package com.example.administrator.guobaoshangcheng.dataManager.Utils;

import java.util.Locale;

public class DigitalFormat {

    public static String formatDoubleTwoPoint(Double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
