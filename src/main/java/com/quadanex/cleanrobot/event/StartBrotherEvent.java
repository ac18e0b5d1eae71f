/*
 * Wraps the SupportFragment to start, exposed as a public field to whoever receives the event.
 */
package com.quadanex.cleanrobot.event;

import me.yokeyword.fragmentation.SupportFragment;

public class StartBrotherEvent {
    public SupportFragment targetFragment;

    public StartBrotherEvent(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
