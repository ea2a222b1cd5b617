/*
 * Shared constants: a request code and key strings for choice, longitude, latitude and address
 * values; the strings are not final.
 */
package dh.smarttravel.fengchengtravel.utils;

public class Consists {
    public static final int CHOICE_REQUEST_CODE = 10000;

    public static String HAND_CHOICE = "hand_choice";
    public static String LON = "lon";
    public static String LAT = "lat";
    public static String ADDRESS = "address";
}
