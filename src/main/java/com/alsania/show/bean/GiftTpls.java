package com.alsania.show.bean;

import java.io.Serializable;

public class GiftTpls implements Serializable {

    public int count;
    public String note;
    public int gifttpl_id;
    public String icon;
}
