// Stand-in for the AMap location SDK's AMapLocation: one position fix, or an error code when there is none.
package com.amap.api.location;

public class AMapLocation {
    /** No fix could be had (nothing set for the positioning device). */
    static final int ERROR_NO_FIX = 12;

    private final int errorCode;
    private final double latitude;
    private final double longitude;
    private final String cityCode;
    private final String address;

    AMapLocation(int errorCode, double latitude, double longitude, String cityCode, String address) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityCode = cityCode;
        this.address = address;
    }

    /** From the setting "latitude,longitude,cityCode,address"; missing or malformed means no fix. */
    static AMapLocation fromSetting(String setting) {
        String[] parts = setting == null ? new String[0] : setting.split(",", 4);
        try {
            return new AMapLocation(0, Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                    parts.length > 2 ? parts[2].trim() : "", parts.length > 3 ? parts[3].trim() : "");
        } catch (RuntimeException e) {
            return new AMapLocation(ERROR_NO_FIX, 0, 0, "", "");
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddress() {
        return address;
    }
}
