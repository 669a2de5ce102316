package com.nortalix.djcars.a.item;

/**
 * A region read from the bundled lists: its id and name.
 */
public class NamedValue {

    private Integer id;
    private String name;

    public NamedValue(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
