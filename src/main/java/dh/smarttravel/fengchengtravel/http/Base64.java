package dh.smarttravel.fengchengtravel.http;

public class Base64 {

    /**
     * Standard Base64 text without line breaks.
     */
    public static String encode(byte[] data) {
        // The DEFAULT flag would insert a line break every 76 characters; NO_WRAP keeps the output
        // on one line.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
