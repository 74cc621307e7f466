/*
 * A serializable resource record of public fields: id, type, subtype, gender, key and content.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class ShowResInfo implements Serializable {

    public int id;
    public int type;
    public int subType;
    public int gender;
    public String key;
    public String content;
}
