/*
 * Empty subclass of Umeng's Weibo share callback activity, adding no behaviour.
 */
package com.jalvidor.decorationapp;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
