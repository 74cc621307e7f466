/*
 * Stand-in for the Zego live-streaming SDK (com.zego), which is not served. Live streaming is an
 * engine that is not rebuilt: a room's information.
 */
package com.zego.zegoliveroom.entity;

public class ZegoRoomInfo {
    public String roomID;
}
