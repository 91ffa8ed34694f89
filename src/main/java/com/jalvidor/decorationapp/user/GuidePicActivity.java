/*
 * Shows a full-screen guide picture that closes when it is tapped.
 */
package com.jalvidor.decorationapp.user;

import android.os.Bundle;
import android.view.View;

import com.jalvidor.decorationapp.R;

/**
 * 功能：新手指引，显示指引图片，点击关闭
 */
public class GuidePicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_pic);
        // A tap anywhere on the picture closes the screen with BaseActivity's slide-out.
        findViewById(R.id.guide_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
