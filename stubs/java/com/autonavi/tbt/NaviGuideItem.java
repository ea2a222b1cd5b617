// Stand-in for the drive engine's NaviGuideItem: one entry of the route's guide list.
package com.autonavi.tbt;

public class NaviGuideItem {
    public int m_Length;
    public int m_UseTime;
}
