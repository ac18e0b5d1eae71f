/*
 * Stand-in for the SpringView pull-to-refresh library (com.liaoinstan.springview), which no
 * package registry serves. Own code, written from what this app calls.
 */
package com.liaoinstan.springview.container;

import com.liaoinstan.springview.widget.SpringView;

/**
 * Base of a header shown above the content while it is pulled down. A subclass builds its view
 * in getView and may follow the pull through the other callbacks (SpringView.DragHander).
 */
public abstract class BaseHeader implements SpringView.DragHander {
}
