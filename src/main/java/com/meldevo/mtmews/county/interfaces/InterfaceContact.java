/*
 * Declares one no-argument init method that implementers must supply.
 */
package com.meldevo.mtmews.county.interfaces;

public interface InterfaceContact {
    public void init();
}
