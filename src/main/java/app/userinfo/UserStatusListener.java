/*
 * Callbacks for fetched status entities and for anchors updated from them.
 */
package app.userinfo;

import org.json.JSONArray;

public interface UserStatusListener {

    void onAnchorChanged();

    void onEntitiesLoaded(JSONArray array);
}
