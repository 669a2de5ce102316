/*
 * A goods brand that holds only a name, which is null until set.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * 商品品牌
 */
public class BrandPojo {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
