/*
 * Checks that MessageDataParse.of fills a new object of the given class from a map keyed by field
 * name, including fields inherited from a superclass, and converts each value to its field's type.
 * The second test covers a value that cannot be converted and a class for which of returns null.
 */
package com.jalmeza.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MessageDataParseTest {

    /**
     * The fields have no setters and are not public, so the parser has to write them directly.
     */
    public static class Base {
        Long uid;
        String nickname;
    }

    public static class Gift extends Base {
        Integer count;
        Double price;
        Date sentAt;
        String note;
    }

    @Test
    public void fillsFieldsOfClassAndSuperclassConvertingTypes() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", 42);            // Integer into Long
        map.put("nickname", "anna");
        map.put("count", "7");         // String into Integer
        map.put("price", "2.5");       // String into Double
        map.put("sentAt", 1000L);      // Long into Date
        map.put("note", 12);           // anything into String
        Gift gift = MessageDataParse.of(map, Gift.class);
        assertEquals(Long.valueOf(42), gift.uid);
        assertEquals("anna", gift.nickname);
        assertEquals(Integer.valueOf(7), gift.count);
        // A delta of 0 demands exactly 2.5.
        assertEquals(2.5, gift.price, 0);
        assertEquals(new Date(1000L), gift.sentAt);
        assertEquals("12", gift.note);
    }

    @Test
    public void badNumbersStayUnsetAndVoidGivesNull() {
        Map<String, Object> map = new HashMap<>();
        // "seven" cannot be parsed as an Integer, so count stays null while nickname is still
        // filled: one bad value does not stop the rest.
        map.put("count", "seven");
        map.put("nickname", "bo");
        Gift gift = MessageDataParse.of(map, Gift.class);
        assertNull(gift.count);
        assertEquals("bo", gift.nickname);
        // Void.class yields null rather than an instance.
        assertNull(MessageDataParse.of(map, Void.class));
    }
}
