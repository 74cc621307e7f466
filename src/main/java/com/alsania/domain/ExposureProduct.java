package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import org.json.JSONObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ExposureProduct implements Serializable {

    private int type;
    private int productId;
    private String imageUrl;
    private String name;
    private int voteCount;
    private String buttonText;
    private int price;
    private String actionText;
    private int id;
    private int payType;
    public String title;
    public boolean free;
    public String desc;

    public int getType() {
        return type;
    }

    public int getProductId() {
        return productId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getPrice() {
        return price;
    }

    public String getActionText() {
        return actionText;
    }

    public int getId() {
        return id;
    }

    public int getPayType() {
        return payType;
    }

    /** A product of the exposure (vote) store; null for a null object. */
    public static ExposureProduct parse(JSONObject json) {
        return json == null ? null : fromJson(json.toString());
    }

    public static ExposureProduct parse(String json) {
        return fromJson(json);
    }

    /** Reads a product from its JSON text (keys as the field names); null when it is not one. */
    public static ExposureProduct fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, ExposureProduct.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
