// Stand-in for the share SDK's platforms (the share SDK is not part of this project), with each platform's app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"), FACEBOOK("com.facebook.katana"), TWITTER("com.twitter.android");

    public final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }
}
