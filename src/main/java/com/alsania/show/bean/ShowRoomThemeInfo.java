/*
 * Groups the ShowRoomInfo entries of one theme under its theme id.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowRoomThemeInfo implements Serializable {

    public ArrayList<ShowRoomInfo> roominfolist;
    public int theme_id;
}
