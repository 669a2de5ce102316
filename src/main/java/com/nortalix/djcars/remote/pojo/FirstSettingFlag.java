/*
 * Bean wrapping one primitive int flag with accessors; it reads 0 until set.
 */
package com.nortalix.djcars.remote.pojo;

public class FirstSettingFlag {
    private int isFirstSetting;

    public int getIsFirstSetting() {
        return isFirstSetting;
    }

    public void setIsFirstSetting(int isFirstSetting) {
        this.isFirstSetting = isFirstSetting;
    }
}
