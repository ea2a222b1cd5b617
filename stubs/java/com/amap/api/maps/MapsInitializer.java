// Stand-in for the AMap map SDK's MapsInitializer: keeps the API key the map would use.
package com.amap.api.maps;

public class MapsInitializer {
    static String apiKey;

    public static void setApiKey(String key) {
        apiKey = key;
    }
}
