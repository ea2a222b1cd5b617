package dh.smarttravel.fengchengtravel.entity;

/**
 * Named point whose longitude and latitude are kept as strings.
 */
public class ConvenienceInfo {
    public String name;
    public String lon;
    public String lat;

}
