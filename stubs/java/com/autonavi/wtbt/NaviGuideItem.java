// Stand-in for the walk/ride engine's NaviGuideItem: one entry of the route's guide list.
package com.autonavi.wtbt;

public class NaviGuideItem {
    public int m_Length;
    public int m_UseTime;
}
