/*
 * Declares one no-argument init method that implementers must supply.
 */
package com.meldevo.mtmews.county.interfaces;

public interface InterfaceRoomChat {
    public void init();
}
