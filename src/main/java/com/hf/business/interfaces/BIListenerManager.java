/*
 * Holds one static UpdateUIListener; each add call replaces the previous one, and null clears it.
 */
package com.hf.business.interfaces;

public class BIListenerManager {

    public static UpdateUIListener updateUIListener;

    public static void addUpdateUIListener(UpdateUIListener listener) {

        updateUIListener = listener;
    }
}
