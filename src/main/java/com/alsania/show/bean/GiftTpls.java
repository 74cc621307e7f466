/*
 * Holds one gift template (count, note, id and icon) and builds a list of them from resource maps.
 * It uses GiftBean's toInt and text, so numeric text and whole-number doubles read the same way as
 * for gifts.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftTpls implements Serializable {

    public int count;
    public String note;
    public int gifttpl_id;
    public String icon;

    /** Appends a template for each resource entry ("giftTemplatesNew"), in the given order. */
    public static void json2Bean(ArrayList<GiftTpls> templates, List<Map<String, Object>> items) {
        // A null list leaves templates unchanged; templates itself must be non-null when items are
        // given.
        if (items == null) {
            return;
        }
        for (Map<String, Object> item : items) {
            GiftTpls tpl = new GiftTpls();
            tpl.count = GiftBean.toInt(item.get("count"));
            tpl.note = GiftBean.text(item.get("note"));
            // The resource keys differ from the field names: "tplId" fills gifttpl_id and "url"
            // fills icon.
            tpl.gifttpl_id = GiftBean.toInt(item.get("tplId"));
            tpl.icon = GiftBean.text(item.get("url"));
            templates.add(tpl);
        }
    }
}
