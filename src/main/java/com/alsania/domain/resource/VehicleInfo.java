/*
 * Describes one vehicle as fastjson parses it: whether it has been bought, its price and renewal
 * price (both long), type, screen URL, name, vehicle id and level id. The bought flag and both
 * prices have setters, so they can be changed after parsing; the rest are getter-only and reach
 * their private fields directly through the annotation.
 */
package com.alsania.domain.resource;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class VehicleInfo implements Serializable {

    private boolean ifBought;
    private long price;
    private long renewPrice;
    private int type;
    private String screenUrl;
    private String name;
    private int vehicleId;
    private int levelId;

    public boolean isIfBought() {
        return ifBought;
    }

    public void setIfBought(boolean ifBought) {
        this.ifBought = ifBought;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getRenewPrice() {
        return renewPrice;
    }

    public void setRenewPrice(long renewPrice) {
        this.renewPrice = renewPrice;
    }

    public int getType() {
        return type;
    }

    public String getScreenUrl() {
        return screenUrl;
    }

    public String getName() {
        return name;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public int getLevelId() {
        return levelId;
    }
}
