// Stand-in for the drive engine's TmcBarItem (traffic state of a stretch of route); this engine has no traffic data.
package com.autonavi.tbt;

public class TmcBarItem {
}
