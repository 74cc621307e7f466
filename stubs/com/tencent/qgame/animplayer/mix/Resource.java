/*
 * Stand-in for Tencent VAP's (com.tencent.qgame.animplayer, not served) mixed-in resource: one entry
 * of a VAP file's "src" list, an image ("img") or a text ("txt") the app supplies by its tag.
 */
package com.tencent.qgame.animplayer.mix;

import android.graphics.Bitmap;

public class Resource {
    private final String id;
    private final String type;
    private final String tag;
    Bitmap bitmap;
    String text;

    public Resource(String id, String type, String tag) {
        this.id = id;
        this.type = type;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
