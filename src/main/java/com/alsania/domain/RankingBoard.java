/*
 * A ranking board parsed from JSON, with its board id, id, type, title and name and the list of
 * sub boards under it.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;
import java.util.ArrayList;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RankingBoard implements Serializable {

    private int boardId;
    private int type;
    /**
     * Null when the JSON has no subBoards key, since the field has no initializer; callers must
     * check before iterating.
     */
    private ArrayList<SubBoard> subBoards;
    private String title;
    private int id;
    private String name;

    public int getBoardId() {
        return boardId;
    }

    public int getType() {
        return type;
    }

    public ArrayList<SubBoard> getSubBoards() {
        return subBoards;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
