package dh.smarttravel.fengchengtravel.entity;

import java.io.Serializable;

/**
 * Serializable saved place with address and image path, marked collected by default.
 */
public class CollectionInfo implements Serializable {
    public boolean isColl = true;
    public String address;
    public String imagePath;
}
