/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the digest as hex. calcMd5 is only a second
 * name for getMD5.
 */
package com.yixia.base.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class MD5Util {

    /**
     * 32 位小写十六进制 MD5；null 按空串算
     */
    public static String getMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so -1 prints as "ff" and not as
                // a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String calcMd5(String text) {
        return getMD5(text);
    }
}
