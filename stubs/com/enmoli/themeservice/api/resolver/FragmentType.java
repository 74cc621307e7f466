/*
 * Stand-in for the maker's theme service (com.enmoli.themeservice, not served): the kinds of
 * fragment a resolved room message is made of. Only the members the app calls.
 */
package com.enmoli.themeservice.api.resolver;

public enum FragmentType {
    Text,
    Image,
    Animation,
    Param;

    /** The type of that name, or null when there is none. */
    public static FragmentType of(String name) {
        for (FragmentType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
