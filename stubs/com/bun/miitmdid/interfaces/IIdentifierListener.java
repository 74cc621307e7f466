/*
 * Stand-in for the MiIT MSA SDK's callback interface (see MdidSdkHelper): same method as the
 * real one.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
