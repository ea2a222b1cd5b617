// Stand-in for the AMap map SDK's Polygon: a polygon on the map that can tell whether a point lies inside it.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final List<LatLng> points;
    private final List<Polygon> owner;

    /** owner is the map's list of polygons, which remove() takes this one out of. */
    public Polygon(PolygonOptions options, List<Polygon> owner) {
        this.points = new ArrayList<LatLng>(options.points);
        this.owner = owner;
    }

    /** Ray casting over latitude/longitude as plane coordinates (fine for a city-sized zone). */
    public boolean contains(LatLng point) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i), b = points.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    public void remove() {
        owner.remove(this);
    }
}
