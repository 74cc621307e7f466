/*
 * A recharge option parsed from JSON: id, amount, quantity, price, code and product id as ints,
 * with only the coin count held as a long.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RechargeItem implements Serializable {

    private int id;
    private int amount;
    private int quantity;
    private int price;
    private int code;
    private int productId;
    /**
     * A long, so a coin count above Integer.MAX_VALUE (2147483647) still parses without overflow.
     */
    private long coins;

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getPrice() {
        return price;
    }

    public int getCode() {
        return code;
    }

    public int getProductId() {
        return productId;
    }

    public long getCoins() {
        return coins;
    }
}
