// Stand-in for the drive engine's Camera record (a speed camera on the route); this engine knows of none.
package com.autonavi.tbt;

public class Camera {
}
