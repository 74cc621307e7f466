/*
 * Represents one gift or stamp and builds lists of them in two ways: from an org.json array, or
 * from resource maps filtered by category and on-sale status. The map path checks each entry with
 * isOn and copies it with fromMap. The converters text and toInt turn loosely typed values
 * (numbers, numeric text or null) into the String and int fields, and GiftTpls reuses them as
 * well.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class GiftBean implements Serializable {

    private String name;
    private int price;
    private String originalUrl;
    private int giftNum;
    private int state;
    private String viewUrl;
    private String id;
    private int bannerTemplateId;
    private String note;
    private String pic_url;
    private String stampId;
    /**
     * Public with no getter: jsonToList copies it from the JSON, while both map parsers overwrite
     * it with the requested categoryId.
     */
    public int category;

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public String getId() {
        return id;
    }

    public int getBannerTemplateId() {
        return bannerTemplateId;
    }

    public String getNote() {
        return note;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getStampId() {
        return stampId;
    }

    /** The user's gifts in a room ("roomGifts"): never null; entries that are not objects are skipped. */
    public static ArrayList<GiftBean> jsonToList(JSONArray array) {
        ArrayList<GiftBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            GiftBean gift = new GiftBean();
            // optString and optInt never throw. A missing key gives "" for text and 0 for numbers,
            // so these strings are never null here, unlike fromMap, where absent keys give null.
            gift.id = obj.optString("id");
            gift.name = obj.optString("name");
            gift.price = obj.optInt("price");
            gift.giftNum = obj.optInt("giftNum");
            gift.category = obj.optInt("category");
            gift.state = obj.optInt("state");
            gift.note = obj.optString("note");
            gift.pic_url = obj.optString("pic_url");
            gift.viewUrl = obj.optString("viewUrl");
            gift.originalUrl = obj.optString("originalUrl");
            gift.bannerTemplateId = obj.optInt("bannerTemplateId");
            // This path never reads stampId, so it stays null for gifts built here.
            list.add(gift);
        }
        return list;
    }

    /**
     * Adds to gifts the catalogue gifts (resource "gifts") of the category that are on sale
     * (status 1), in catalogue order, and answers how many gifts the tab then holds.
     */
    public static long jsonToBean(int categoryId, List<Map<String, Object>> giftList, ArrayList<GiftBean> gifts) {
        if (giftList != null) {
            for (Map<String, Object> item : giftList) {
                // An entry passes only if its category, read through toInt, equals categoryId and
                // isOn accepts it. For example, a category of "3" or 3.0 matches categoryId 3.
                if (toInt(item.get("category")) != categoryId || !isOn(item)) {
                    continue;
                }
                GiftBean gift = fromMap(item);
                gift.category = categoryId;
                gifts.add(gift);
            }
        }
        // The count includes gifts already in the list: with 2 there before and 3 matching entries
        // it returns 5. A null giftList just returns the existing size, but gifts itself must not
        // be null.
        return gifts.size();
    }

    /** The stamps (resource "stampDefs") of a stamp category that are on sale (status 1). */
    public static ArrayList<GiftBean> stampJsonToBean(int categoryId, List<Map<String, Object>> stampList) {
        ArrayList<GiftBean> stamps = new ArrayList<>();
        if (stampList != null) {
            for (Map<String, Object> item : stampList) {
                if (toInt(item.get("category")) != categoryId || !isOn(item)) {
                    continue;
                }
                GiftBean stamp = fromMap(item);
                stamp.category = categoryId;
                // Without a stampId key the id stands in; if both are absent, stampId stays null.
                stamp.stampId = text(item.get("stampId"));
                if (stamp.stampId == null) {
                    stamp.stampId = stamp.id;
                }
                stamps.add(stamp);
            }
        }
        return stamps;
    }

    /**
     * A missing status counts as on sale. Otherwise status goes through toInt, so 1, "1" and 1.0
     * pass, while 2 or "abc" (read as 0) do not.
     */
    private static boolean isOn(Map<String, Object> item) {
        return !item.containsKey("status") || toInt(item.get("status")) == 1;
    }

    /**
     * Copies only the shared fields; category, state and stampId are left to the caller, so state
     * stays 0.
     */
    private static GiftBean fromMap(Map<String, Object> item) {
        GiftBean gift = new GiftBean();
        gift.id = text(item.get("id"));
        gift.name = text(item.get("name"));
        gift.price = toInt(item.get("price"));
        gift.giftNum = toInt(item.get("giftNum"));
        gift.note = text(item.get("note"));
        gift.pic_url = text(item.get("pic_url"));
        gift.viewUrl = text(item.get("viewUrl"));
        gift.originalUrl = text(item.get("originalUrl"));
        gift.bannerTemplateId = toInt(item.get("bannerTemplateId"));
        return gift;
    }

    static String text(Object value) {
        if (value == null) {
            return null;
        }
        // A whole-number Double such as 12.0 becomes "12" rather than "12.0", so numeric ids read
        // as integer text; 12.5 falls through and gives "12.5".
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString();
    }

    /** Resource values come as numbers or numeric text; anything else counts as 0. */
    static int toInt(Object value) {
        // intValue truncates, so 3.9 gives 3.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                // Text is trimmed, parsed as a double, then cast. So " 42 " gives 42, "7.8" gives
                // 7, and "1e10" is clamped to 2147483647 by the cast.
                return (int) Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
