/*
 * Stand-in for the operator one-key log-in SDK (China Mobile's com.cmic.gen.sdk), which is not
 * served: how loginAuth reports its answer.
 */
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
