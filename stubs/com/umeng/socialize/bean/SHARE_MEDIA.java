// Stands in for com.umeng.socialize.bean.SHARE_MEDIA of the Umeng Social SDK 6.x (not served by Maven).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    SINA("com.sina.weibo"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm");

    private final String hostPackage;

    SHARE_MEDIA(String hostPackage) {
        this.hostPackage = hostPackage;
    }

    /** Package of the platform's own app, which shares and signs in for it. */
    public String getHostPackage() {
        return hostPackage;
    }
}
