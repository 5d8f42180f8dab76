/*
 * Keeps a single static UpdateUIListener slot that each registration overwrites; null clears it.
 */
package com.hf.business.interfaces;

public class ListenerManager {

    public static UpdateUIListener updateUIListener;

    public static void addUpdateUIListener(UpdateUIListener listener)
    {

        updateUIListener = listener;
    }
}
