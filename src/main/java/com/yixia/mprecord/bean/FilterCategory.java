package com.yixia.mprecord.bean;

/** A tab over the filter list: its title and the index of its first filter. */
public class FilterCategory {
    public String name;
    public int startIndex;
    public boolean selected;

    public FilterCategory(String name, int startIndex, boolean selected) {
        this.name = name;
        this.startIndex = startIndex;
        this.selected = selected;
    }
}
