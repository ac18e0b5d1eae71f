/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
 * package registry serves. Own code, written from what this app calls.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Why a player could not be initialized.
 */
public enum YouTubeInitializationResult {
    /**
     * No playback service is on the device; this stand-in has none to offer, so the user cannot
     * fix it by installing or enabling anything.
     */
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        // Always false in this stub, while the real API counts SERVICE_MISSING as an error the
        // user can recover from.
        return false;
    }

    /**
     * A dialog that tells the user why there is no player.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The video player service is not available on this device.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
