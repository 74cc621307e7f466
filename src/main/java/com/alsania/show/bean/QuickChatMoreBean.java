/*
 * Holds a titled list of quick-chat texts. Both values are set in the constructor and read through
 * getters.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;
import java.util.ArrayList;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class QuickChatMoreBean implements Serializable {

    private ArrayList<String> textList;
    private String title;

    /**
     * The list reference is stored, not copied, so later changes the caller makes to it show
     * through getTextList.
     */
    public QuickChatMoreBean(String title, ArrayList<String> textList) {
        this.title = title;
        this.textList = textList;
    }

    public ArrayList<String> getTextList() {
        return textList;
    }

    public String getTitle() {
        return title;
    }
}
