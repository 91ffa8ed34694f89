/*
 * Shows the building detail layout with a back image that closes the screen; it loads no data and
 * keeps no other state.
 */
package com.jalvidor.decorationapp.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalvidor.decorationapp.R;

/**
 * 功能：楼盘信息详情界面
 */
public class BuildingActivity extends BaseActivity{
    ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building);
        back= (ImageView) findViewById(R.id.building_back_id);
        // Tapping back only finishes this activity, which returns to whichever screen started it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
