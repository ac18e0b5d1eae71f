/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib, 2.x API), which no package
 * registry serves under the coordinates this app was built with. Own code, written from what
 * this app calls: it hands on to the platform camera and picker.
 */
package com.luck.picture.lib.style;

/**
 * Enter and exit animations for the selector's screens.
 */
public class PictureWindowAnimationStyle {
    public int activityEnterAnimation;
    public int activityExitAnimation;

    /**
     * Uses {@code enterAnim} when a selector screen opens and {@code exitAnim} when it closes.
     */
    public void ofAllAnimation(int enterAnim, int exitAnim) {
        activityEnterAnimation = enterAnim;
        activityExitAnimation = exitAnim;
    }
}
