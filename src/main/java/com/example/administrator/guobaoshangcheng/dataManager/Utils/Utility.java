package com.example.administrator.guobaoshangcheng.dataManager.Utils;

public class Utility {

    /**
     * Pads each segment of a version to one width, so that String.compareTo orders versions
     * segment by segment (1.0.10 after 1.0.9).
     */
    public static String formatVersionString(String version) {
        StringBuilder formatted = new StringBuilder();
        for (String segment : version.split("\\.")) {
            // For example, "1.0.10" gives "00000001.00000000.00000010.", with a dot after every
            // segment.
            formatted.append(String.format("%8s", segment).replace(' ', '0')).append('.');
        }
        return formatted.toString();
    }
}
