/*
 * A serializable gift-pack record of public fields: picture URL, count, name, price, added value
 * and total wealth.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class ShowGiftPack implements Serializable {

    public String pic_url;
    public int num;
    public String name;
    public int price;
    public int add_value;
    public int total_wealth;
}
