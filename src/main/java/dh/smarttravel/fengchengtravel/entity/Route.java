package dh.smarttravel.fengchengtravel.entity;

import java.io.Serializable;

/**
 * Serializable trip with start and end addresses and their latitude and longitude as doubles.
 */
public class Route implements Serializable{
    public String startAddress;
    public String endAddress;
    public double startLatitude;
    public double startLongitude;
    public double endLatitude;
    public double endLongitude;
}
