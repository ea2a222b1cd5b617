// Stand-in for the Umeng share SDK's BitmapUtils: set-up of its picture cache, which nothing needs here.
package com.umeng.socialize.utils;

public class BitmapUtils {
    public static void init() {
    }
}
