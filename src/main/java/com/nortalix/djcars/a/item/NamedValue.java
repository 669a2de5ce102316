package com.nortalix.djcars.a.item;

/**
 * A region read from the bundled lists: its id (the "size" slot) and name.
 */
public class NamedValue {

    private Integer size;
    private String name;

    public NamedValue(Integer size, String name) {
        this.size = size;
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        return name;
    }
}
