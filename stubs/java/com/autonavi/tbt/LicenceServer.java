// Stand-in for the navigation SDK's licence (authentication) server: it grants no licence here.
package com.autonavi.tbt;

public class LicenceServer {
    public static boolean authenticate(String key, String sha1AndPackage) {
        return false;
    }
}
