package com.alsania.show.bean;

import java.io.Serializable;

public class LoadingAdBean implements Serializable {

    public String image;
}
