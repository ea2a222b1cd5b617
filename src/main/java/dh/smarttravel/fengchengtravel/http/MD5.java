/*
 * Hashes a string with MD5 and returns lower-case hex.
 */
package dh.smarttravel.fengchengtravel.http;

import java.security.MessageDigest;

public class MD5 {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex characters.
     */
    public static String stringToMD5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff turns the signed byte into 0..255, so byte -1 prints as "ff", not a
                // negative number.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked exceptions from the digest or encoding lookup are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
