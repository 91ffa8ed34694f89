// Stand-in for the Umeng share SDK's com.umeng.socialize.bean.SHARE_MEDIA (SDK not served).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
