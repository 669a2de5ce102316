/*
 * One module of the personal zone: its id, its name, and an int isShow flag that chooses whether
 * it is displayed. isShow has a setter, so the flag can be changed on the same object.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * 个人空间模块：id、名称、是否显示
 */
public class ModifyZoneModule {

    private long moduleId;
    private String name;
    private int isShow;

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}
