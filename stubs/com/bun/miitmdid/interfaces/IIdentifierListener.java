/*
 * Stand-in for MiIT's mobile device id SDK (com.bun.miitmdid), which is not served: the
 * listener that receives the ids.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
