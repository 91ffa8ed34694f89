// Stand-in for the Umeng share SDK's com.umeng.socialize.media.WBShareCallBackActivity
// (SDK not served). It receives the Weibo client's answer to a share; sharing is not rebuilt,
// so nothing answers and the activity closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
