/*
 * Carries a request payload and receives the JSON reply; subclasses override onResult, which does
 * nothing here.
 */
package app.openfire;

import org.json.JSONObject;

public class ShowIQCallback {

    public Object payload = null;

    public ShowIQCallback(Object payload) {
        this.payload = payload;
    }

    public void onResult(JSONObject response) {

    }
}
