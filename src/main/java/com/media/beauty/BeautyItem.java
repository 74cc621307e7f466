/*
 * Serializable record of one item's name, type, key and value, which defaults to 0.
 */
package com.media.beauty;

import java.io.Serializable;

public class BeautyItem implements Serializable {
    public String itemName;
    public int itemType;
    public String itemKey;
    public int itemValue = 0;
}
