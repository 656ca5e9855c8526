// Stand-in for Umeng share and sign-in (com.umeng.socialize, not served here): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
