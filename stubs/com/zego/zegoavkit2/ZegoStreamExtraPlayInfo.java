/*
 * Stand-in for the Zego live-streaming SDK (com.zego), which is not served. Live streaming is an
 * engine that is not rebuilt: extra play parameters (the stream's RTMP addresses).
 */
package com.zego.zegoavkit2;

public class ZegoStreamExtraPlayInfo {
    public String params;
    public String[] rtmpUrls;
    public String[] flvUrls;
    public boolean shouldSwitchServer;
}
