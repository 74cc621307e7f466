package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductsInfo implements Serializable {

    public int price;
    public ArrayList<ProductsInfo.RechargeType> products;
}
