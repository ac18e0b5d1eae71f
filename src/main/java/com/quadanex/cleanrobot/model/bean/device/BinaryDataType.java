/*
 * Kinds of binary payload a packet can carry, such as location, map, bitmap or transfer progress,
 * with OTHER as a catch-all.
 */
package com.quadanex.cleanrobot.model.bean.device;

public enum BinaryDataType {
    PACK_TYPE_ROBOT_LOCATION_DATA,
    PACK_TYPE_MAP_DATA,
    PACK_TYPE_MAP_DATA_PLAN_EDIT,
    PACK_TYPE_MAP_DATA_PLAN_ALL,
    PACK_DATA_TRANSMISSION_ING,
    PACK_DATA_TRANSMISSION_COMPLETED,
    PACK_DATA_BITMAP,
    OTHER
}
