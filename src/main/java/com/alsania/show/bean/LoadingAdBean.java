package com.alsania.show.bean;

import java.io.Serializable;

/** The start-up advert: its image, the page a tap opens and how many seconds it shows. */
public class LoadingAdBean implements Serializable {

    public String image;
    public String ref_html;
    public int interv;
}
