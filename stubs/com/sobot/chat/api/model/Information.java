/*
 * Stand-in for the Sobot customer-service SDK (com.sobot.chat), which is not served: the user
 * and session details handed to openZCChat.
 */
package com.sobot.chat.api.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Holds the user and session details as plain getter and setter fields; voice starts on and the
 * service mode at -1.
 */
public class Information implements Serializable {
    private String app_key;
    private String partnerid;
    private String user_nick;
    private String face;
    private boolean useVoice = true;
    private int service_mode = -1;
    private Map<String, String> customer_fields;

    public String getApp_key() { return app_key; }
    public void setApp_key(String app_key) { this.app_key = app_key; }
    public String getPartnerid() { return partnerid; }
    public void setPartnerid(String partnerid) { this.partnerid = partnerid; }
    public String getUser_nick() { return user_nick; }
    public void setUser_nick(String user_nick) { this.user_nick = user_nick; }
    public String getFace() { return face; }
    public void setFace(String face) { this.face = face; }
    public boolean isUseVoice() { return useVoice; }
    public void setUseVoice(boolean useVoice) { this.useVoice = useVoice; }
    public int getService_mode() { return service_mode; }
    public void setService_mode(int service_mode) { this.service_mode = service_mode; }
    public Map<String, String> getCustomer_fields() { return customer_fields; }
    public void setCustomer_fields(Map<String, String> customer_fields) { this.customer_fields = customer_fields; }
}
