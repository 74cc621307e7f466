/*
 * Stand-in for the MiIT MSA SDK's identifier holder (see MdidSdkHelper): the getters the app
 * calls.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
