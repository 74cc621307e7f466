package com.alsania.show.bean.box;

import java.io.Serializable;
import java.util.ArrayList;

public class BoxItemBean implements Serializable {

    /**
     * A look of the box: appearance 0 is shown while the box shows state 1, appearance 1 while
     * it shows state 2; a downloaded icon (iconPath) wins over the icon URL.
     */
    public static class Appearance implements Serializable {
        public int state;
        public String text;
        public String icon;
        public String iconPath;
    }

    public int displayState;
    public int codeKey;
    public boolean enabled;
    public int category;
    public String type;
    public int gameCode;
    public String url;
    /** The box tile's looks (ChestBoxAdapter); none when the row names none. */
    public ArrayList<Appearance> appearances = new ArrayList<Appearance>();
    public int progress;
    public int downloadState;
    public int id;
    public int seq;
}
