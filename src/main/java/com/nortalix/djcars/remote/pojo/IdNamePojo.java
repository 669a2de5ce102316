/*
 * A generic pair of a long id and a name; id reads 0 and name reads null until they are set.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * id与名称
 */
public class IdNamePojo {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
