/*
 * Named integer codes for how a connection is made, which box type is fitted and whether a mop is
 * present. CONNECT_MODE is a key string; the others are plain int codes.
 */
package com.quadanex.cleanrobot.config.app;

public class DeviceConfig {
    public static final String CONNECT_MODE = "connect_mode";

    public static final int CONNECT_AUTO = 0;

    public static final int CONNECT_MANUALLY = 1;

    public final static int TYPE_NONE_BOX = 0;

    public final static int TYPE_DUST_BOX = 1;

    public final static int TYPE_WATER_BOX = 2;

    public final static int TYPE_BOTH_BOX = 3;


    public final static int TYPE_NONE_MOP = 0;

    public final static int TYPE_HAS_MOP = 1;

}
