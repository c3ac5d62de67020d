/*
 * Signs request fields by joining each key=value pair with & in the map's iteration order, which
 * for a TreeMap is its key order. It returns the 32-character lowercase hex MD5 of that text's
 * UTF-8 bytes.
 */
package com.example.administrator.guobaoshangcheng.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request fields: the hex MD5 of key=value pairs joined with &, in the map's order.
 */
public class Md5Utils {

    public static String MD5Encode(TreeMap<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The & goes only between pairs, so {a=1, b=2} becomes a=1&b=2, and a null value is
            // appended as the text null.
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so each byte gives exactly two hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
