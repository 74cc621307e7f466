package com.alsania.show.bean.box;

import java.io.Serializable;
import java.util.ArrayList;

public class BoxItemBean implements Serializable {

    public int displayState;
    public int codeKey;
    public boolean enabled;
    public int category;
    public String type;
    public int gameCode;
    public String url;
    public ArrayList<Object> appearances;
    public int progress;
    public int downloadState;
    public int id;
    public int seq;
}
