/*
 * Stand-in for MiIT's mobile device id SDK (com.bun.miitmdid), which is not served: the ids a
 * supporting device would hand over.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
