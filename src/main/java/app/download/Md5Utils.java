/*
 * Computes the MD5 digest of a string and returns it as lowercase hexadecimal, or null when the
 * input is null or hashing throws.
 */
package app.download;

import java.security.MessageDigest;

/**
 * Md5算法
 */

public class Md5Utils {


    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            int len = bytes.length;
            StringBuilder buf = new StringBuilder(len * 2);

            for (int j = 0; j < len; ++j) {
                // The high nibble comes first. Byte 0xAF (-81) is sign-extended, shifted, then
                // masked to 10 and 15, giving "af". The & 15 discards the sign bits.
                buf.append("0123456789abcdef".charAt(bytes[j] >>> 4 & 15));
                buf.append("0123456789abcdef".charAt(bytes[j] & 15));
            }

            return buf.toString();
        }
    }

    public static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // on devices with different defaults.
            digest.update(string.getBytes());
            return bytesToHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }
}
