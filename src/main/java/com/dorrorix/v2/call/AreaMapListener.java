package com.dorrorix.v2.call;

import com.dorrorix.v2.main.AreaMap;

/**
 * Told when the user deletes a zone or virtual wall on the map.
 */
public interface AreaMapListener {
    /**
     * Called after the region is removed from the view and the view's lock is released.
     */
    void areaMapDelete(AreaMap areaMap);
}
