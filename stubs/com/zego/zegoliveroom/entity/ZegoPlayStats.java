/*
 * Stand-in for the Zego live-streaming SDK (com.zego), which is not served. Live streaming is an
 * engine that is not rebuilt: play statistics.
 */
package com.zego.zegoliveroom.entity;

public class ZegoPlayStats {
    public String streamID;
}
