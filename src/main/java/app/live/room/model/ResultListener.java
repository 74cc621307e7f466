/*
 * Single callback for a finished request, where failed is true when the server status was not
 * success.
 */
package app.live.room.model;

public interface ResultListener {
    public void onResult(boolean failed);
}
