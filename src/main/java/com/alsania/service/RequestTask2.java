package com.alsania.service;

import java.util.HashMap;

/**
 * One queued backend call: its type code (RequestTask maps each code to a NetManager method) and
 * its parameters. MessageDispatcher adds "activityName" to the parameters to route the reply.
 */
public class RequestTask2 {

    private final int type;
    private final HashMap<Object, Object> params;

    @SuppressWarnings("unchecked")
    public RequestTask2(int type, HashMap<?, ?> params) {
        this.type = type;
        this.params = params != null ? (HashMap<Object, Object>) params : new HashMap<Object, Object>();
    }

    public int getType() {
        return type;
    }

    public HashMap<Object, Object> getParams() {
        return params;
    }
}
