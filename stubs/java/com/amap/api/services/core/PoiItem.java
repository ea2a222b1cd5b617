// Stand-in for the AMap search SDK's PoiItem: one place (POI). The search stand-ins find them in the data file
// amap/pois.tsv shipped with the stand-ins.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PoiItem implements Serializable {
    private static List<PoiItem> all;

    private final String poiId;
    private final String title;
    private final LatLonPoint point;
    private final String provinceName;
    private final String cityName;
    private final String cityCode;
    private final String adCode;
    private final String adName;
    private final String businessArea;
    private final String snippet;

    private PoiItem(String[] f) {
        poiId = f[0];
        title = f[1];
        point = new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
        provinceName = f[4];
        cityName = f[5];
        cityCode = f[6];
        adCode = f[7];
        adName = f[8];
        businessArea = f[9];
        snippet = f[10];
    }

    /**
     * The places whose name or address holds the keyword (ignoring case), in file order; a non-empty city
     * (city code, adcode or city name) keeps only that city's places.
     */
    public static synchronized List<PoiItem> find(String keyword, String city) {
        // The data file is read once, on the first search, and kept for later ones; the AMap SDK's
        // PoiItem is only a result record, and its place searches go to the online service.
        if (all == null) {
            all = new ArrayList<PoiItem>();
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        PoiItem.class.getResourceAsStream("/amap/pois.tsv"), "UTF-8"));
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.startsWith("#") && !line.trim().isEmpty()) all.add(new PoiItem(line.split("\t")));
                }
                in.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String key = keyword.trim().toLowerCase();
        List<PoiItem> found = new ArrayList<PoiItem>();
        for (PoiItem item : all) {
            boolean inCity = city == null || city.isEmpty() || city.equals(item.cityCode)
                    || city.equals(item.adCode) || city.equals(item.cityName);
            if (inCity && (item.title.toLowerCase().contains(key) || item.snippet.toLowerCase().contains(key))) {
                found.add(item);
            }
        }
        return found;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public String getSnippet() {
        return snippet;
    }
}
