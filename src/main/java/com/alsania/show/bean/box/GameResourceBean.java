/*
 * A game resource record of public fields: a code, the au string, the game version and the game
 * name.
 */
package com.alsania.show.bean.box;

import java.io.Serializable;

public class GameResourceBean implements Serializable {

    public int code;
    public String au;
    public int gameVersion;
    public String gameName;
}
