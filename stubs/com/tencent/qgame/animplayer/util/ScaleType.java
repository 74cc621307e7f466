/*
 * Stand-in for Tencent VAP's (com.tencent.qgame.animplayer, not served) scale types.
 */
package com.tencent.qgame.animplayer.util;

public enum ScaleType {
    FIT_XY,
    FIT_CENTER,
    CENTER_CROP
}
