// Stand-in for the drive engine's navigation action of a segment; 35 as assist action marks a way point at its end.
package com.autonavi.tbt;

public class NaviAction {
    public int m_AssitAction;
}
