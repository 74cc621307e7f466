/*
 * Stand-in for the maker's theme service (com.enmoli.themeservice, not served): a room message
 * resolved for display, the region of the screen it goes to and its fragments. Only the members
 * the app calls.
 */
package com.enmoli.themeservice.api.resolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResolvedMessage {

    /** Where a resolved message is shown. */
    public enum Region {
        PublicMessage,
        PrivateMessage,
        FlyingMessage,
        FlyingSuperMessage,
        FlipIn,
        Animation,
        ArAnimation
    }

    /**
     * One piece of a message: its attributes are the map's entries ("type", "value", "style",
     * "url" and any parameters of an animation), so the whole fragment can be merged into other
     * parameter maps.
     */
    public static class Fragment extends HashMap<String, Object> {
        public FragmentType getType() {
            Object type = get("type");
            return type instanceof FragmentType ? (FragmentType) type : FragmentType.of(String.valueOf(type));
        }

        public void setType(FragmentType type) {
            put("type", type);
        }

        public Object getValue() {
            return get("value");
        }

        public void setValue(Object value) {
            put("value", value);
        }

        public Object getUrl() {
            return get("url");
        }

        @SuppressWarnings("unchecked")
        public Map<String, Object> getStyle() {
            return (Map<String, Object>) get("style");
        }

        public void setStyle(Map<String, Object> style) {
            put("style", style);
        }
    }

    private final Region region;
    private final List<Fragment> fragments;

    public ResolvedMessage(Region region, List<Fragment> fragments) {
        this.region = region;
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
    }

    public Region getRegion() {
        return region;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }
}
