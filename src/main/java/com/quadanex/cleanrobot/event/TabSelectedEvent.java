/*
 * Holds a selected tab's position, set at construction.
 */
package com.quadanex.cleanrobot.event;

public class TabSelectedEvent {
    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
