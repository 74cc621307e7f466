/*
 * Receives the index and PhotoInfo of an album item that was clicked.
 */
package app.show.listener;

import com.alsania.domain.PhotoInfo;

public interface OnAlbumClickListener {
    void onAlbumClick(int index, PhotoInfo photo);
}
