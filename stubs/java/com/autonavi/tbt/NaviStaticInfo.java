// Stand-in for the engines' navigation statistics record; this engine gathers none.
package com.autonavi.tbt;

public class NaviStaticInfo {
}
