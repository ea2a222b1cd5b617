// Stand-in for the AMap map SDK's Marker: a marker on the map, made by AMap.addMarker from its options.
// Ids are unique and stable; a removed marker keeps its options; remove() twice (or after clear) is harmless.
package com.amap.api.maps.model;

import java.util.concurrent.atomic.AtomicInteger;

public class Marker {
    private static final AtomicInteger ids = new AtomicInteger();
    private final String id = "Marker" + ids.incrementAndGet();
    private final MarkerOptions options;
    private boolean infoWindowEnable = true;
    private boolean infoWindowShown;
    private boolean removed;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    /**
     * Has no effect here, since MarkerOptions.draggable ignores its argument; the SDK's marker
     * becomes draggable.
     */
    public void setDraggable(boolean draggable) {
        options.draggable(draggable);
    }

    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
        if (!enable) infoWindowShown = false;
    }

    public void showInfoWindow() {
        if (infoWindowEnable && !removed) infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        removed = true;
        infoWindowShown = false;
    }

    /** For AMap: a removed marker is no longer on the map. */
    public boolean isRemoved() {
        return removed;
    }
}
