package com.dorrorix.v2.glview;

/**
 * Told when a map grid received from the robot has been taken into the view.
 */
public interface MapDataParseListener {
    /**
     * Takes no arguments, so the grid itself is never handed to the listener.
     */
    void onMapDataParse();
}
