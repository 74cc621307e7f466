package com.alsania.show.bean.pk;

import java.io.Serializable;
import java.util.ArrayList;

public class PKInfo implements Serializable {

    private int status;
    private ArrayList<PKAnchorInfo> pkAnchorInfoList;

    public int getStatus() {
        return status;
    }

    public ArrayList<PKAnchorInfo> getPkAnchorInfoList() {
        return pkAnchorInfoList;
    }
}
