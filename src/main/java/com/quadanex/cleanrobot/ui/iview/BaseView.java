/*
 * Empty interface with no members; implementers inherit nothing from it.
 */
package com.quadanex.cleanrobot.ui.iview;

public interface BaseView {
}
