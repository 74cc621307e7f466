package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

/** A country of the log-in country picker: its name and its telephone code. */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class Country extends SortContact {

    private int code;

    public Country() {
    }

    public Country(String name, int code) {
        setName(name);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /** Sets the code from its text ("86" or "+86"); text that is no number leaves 0. */
    public void setCode(String code) {
        try {
            this.code = Integer.parseInt(code.trim().replace("+", ""));
        } catch (NumberFormatException | NullPointerException e) {
            this.code = 0;
        }
    }
}
