package com.alsania.service;

/**
 * Receives the replies of the RequestTask2 calls sent under its simple class name (see
 * MessageDispatcher.registerListener): the call's type code, its result map and the finish flag.
 */
public interface ServiceCallback {

    void onResult(Object... result);
}
