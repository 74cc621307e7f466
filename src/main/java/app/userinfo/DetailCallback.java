/*
 * Receives the anchor details UserDetailLoader parsed for the requested user.
 */
package app.userinfo;

import com.alsania.domain.AnchorInfo;

public interface DetailCallback {

    void onDetailLoaded(AnchorInfo info);
}
