package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductsInfo implements Serializable {

    /** A way to pay for the product: the pay type (131 WeChat, 116 Alipay) and its product id. */
    public static class RechargeType implements Serializable {
        public int type;
        public int productId;
    }

    public int price;
    public ArrayList<RechargeType> products;
}
