// Stand-in for the Alibaba Baichuan SDK's com.alibaba.sdk.android.session.model.Session (SDK not served).
package com.alibaba.sdk.android.session.model;

public interface Session {
    String getUserId();
}
