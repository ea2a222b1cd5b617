// Stand-in for the navigation engine's GLog: the app only uses its shared file name field.
package com.autonavi.ae.search.log;

public class GLog {
    public static String filename;
}
