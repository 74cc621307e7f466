package com.alsania.view;

import android.icu.text.Transliterator;

/**
 * Spells Chinese text in Latin letters (pinyin without tone marks), e.g. for sorting by initial.
 * Latin text comes back as it is.
 */
public class PinyinHelper {
    private static PinyinHelper instance;
    private final Transliterator transliterator;

    private PinyinHelper() {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String toPinyin(String text) {
        if (text == null) return "";
        return transliterator.transliterate(text);
    }
}
