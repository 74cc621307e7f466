package com.alsania.domain;

import com.alsania.show.bean.ShowProp;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the pretty-number store: its props split into tabs ("groups", each with a "title" and its
 * "props"). After a successful answer the tab titles and, in the same order, each tab's props are
 * read from here; each answer replaces the previous ones.
 */
public class PropGroupData extends ResultParser {

    private ArrayList<String> tabTitles = new ArrayList<>();
    private ArrayList<ArrayList<ShowProp>> propGroups = new ArrayList<>();

    public PropGroupData() {
        super();
    }

    @Override
    protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<ArrayList<ShowProp>> groups = new ArrayList<>();
        JSONArray array = data.optJSONArray("groups");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject group = array.optJSONObject(i);
                if (group != null) {
                    titles.add(group.optString("title"));
                    groups.add(beans(group.optJSONArray("props"), ShowProp.class));
                }
            }
        }
        tabTitles = titles;
        propGroups = groups;
    }

    public ArrayList<String> getTabTitles() {
        return tabTitles;
    }

    public ArrayList<ArrayList<ShowProp>> getPropGroups() {
        return propGroups;
    }
}
