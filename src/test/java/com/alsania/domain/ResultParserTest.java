/*
 * Checks two response parsers and the gift-tab builder. A RoomListHandler built with room 77 turns
 * a successful envelope into a map of typed BeanItems and picks a current bean. A PosterParser
 * given a failing statuscode keeps only the code and message. GiftBean.jsonToBean is fed catalogue
 * maps whose category and status come in mixed Java types.
 */
package com.alsania.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alsania.net.NetKeys;
import com.alsania.show.bean.GiftBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultParserTest {

    @Test
    @SuppressWarnings("unchecked")
    public void readsTypedBeansOnlyFromASuccessfulAnswer() {
        // 77 is the room id a bean gets when its entry carries no roomId of its own, as the first
        // entity shows.
        RoomListHandler handler = new RoomListHandler(77);
        HashMap<Object, Object> ok = (HashMap<Object, Object>) handler.parseResponse(
                "{\"status\":{\"statuscode\":0,\"message\":\"\"},\"data\":{\"entities\":"
                        + "[{\"id\":1,\"status\":2},{\"id\":2,\"status\":0,\"roomId\":5}]}}");
        assertEquals(NetKeys.CODE_SUCCESS, ok.get(NetKeys.STATUS_KEY));
        ArrayList<BeanItem> beans = (ArrayList<BeanItem>) ok.get("entities");
        assertEquals(2, beans.size());
        assertEquals(77, beans.get(0).getRoomId());
        // The second entity's own roomId of 5 overrides the handler's 77.
        assertEquals(5, beans.get(1).getRoomId());
        // without a "currentBean" the first bean not yet taken is the current one
        assertEquals(2, ((BeanItem) ok.get("currentBean")).getId());

        // This answer puts statuscode at the top level rather than inside a status object, and it
        // is non-zero.
        HashMap<Object, Object> failed = (HashMap<Object, Object>) new PosterParser().parseResponse(
                "{\"statuscode\":-300,\"message\":\"no coins\",\"data\":{\"posters\":[{\"id\":1}]}}");
        assertEquals(-300, failed.get(NetKeys.STATUS_CODE));
        assertEquals("no coins", failed.get(NetKeys.KEY_MESSAGE));
        // On failure the data block is not read, so neither posters nor take_turn_time is in the
        // map.
        assertFalse(failed.containsKey("posters"));
        assertNull(failed.get("take_turn_time"));
    }

    @Test
    public void giftTabHoldsItsRoomGiftsAndTheCategoryGiftsOnSale() {
        List<Map<String, Object>> catalogue = new ArrayList<>();
        catalogue.add(gift("11", 3, 1));
        catalogue.add(gift("12", 3, 0));
        catalogue.add(gift("13", 4, 1));
        // Category comes as the double 3.0 and status as the string "1", yet the assertions below
        // count this gift as category 3 and on sale.
        catalogue.add(gift("14", 3.0, "1"));
        ArrayList<GiftBean> tab = new ArrayList<>();
        tab.add(new GiftBean());
        // Trace for category 3: gift 11 matches; 12 has status 0 and is left out; 13 has category
        // 4 and is left out; 14 matches. Both are appended after the one existing bean, so the tab
        // holds 3 and 3 is returned.
        assertEquals(3, GiftBean.jsonToBean(3, catalogue, tab));
        assertEquals("11", tab.get(1).getId());
        assertEquals("14", tab.get(2).getId());
        assertEquals(3, tab.get(2).category);
    }

    private static Map<String, Object> gift(String id, Object category, Object status) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("category", category);
        map.put("status", status);
        return map;
    }
}
