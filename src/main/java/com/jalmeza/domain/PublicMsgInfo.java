/*
 * Mutable holder for one public chat message row. The adapter reads its styled text pieces,
 * background image URL and no-background flag when binding, and flips showRest when the row's
 * arrow is tapped.
 */
package com.jalmeza.domain;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;

public class PublicMsgInfo {
    /**
     * The adapter shows the first entry and, only when the list holds exactly two, also the second
     * entry; binding needs at least one entry.
     */
    private ArrayList<SpannableStringBuilder> content;
    private String name;
    private String bg_url;
    private boolean noBg;
    /**
     * Expanded state of the row, toggled by the arrow click and passed to configureToggle on each
     * bind.
     */
    private boolean showRest;

    public String getBg_url() {
        return bg_url;
    }

    public ArrayList<SpannableStringBuilder> getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public boolean isNoBg() {
        return noBg;
    }

    public boolean isShowRest() {
        return showRest;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public void setContent(ArrayList<SpannableStringBuilder> content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoBg(boolean noBg) {
        this.noBg = noBg;
    }

    public void setShowRest(boolean showRest) {
        this.showRest = showRest;
    }
}
