package com.alsania.show.utils.download.bean;

/**
 * One resource to fetch ahead of use, from the "userResources" of v2/users/setting or the local
 * "preloads" list. sourceType 1 is a versioned package (unpacked, its version saved), 0 a plain
 * file. A higher priority wins when two entries name the same url, and sorts first.
 */
public class PreLoadResourceInfo implements Comparable<PreLoadResourceInfo> {

    public int id;
    public String url;
    public String code;
    public int version;
    public int category;
    public int sourceType;
    public int priority;

    @Override
    public int compareTo(PreLoadResourceInfo other) {
        return Integer.compare(other.priority, priority);
    }
}
