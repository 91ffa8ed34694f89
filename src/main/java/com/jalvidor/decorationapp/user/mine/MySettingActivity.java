/*
 * Settings page whose only action is logging out. It clears the stored preferences, tells the mine
 * page to show its logged-out state if that page exists, and closes.
 */
package com.jalvidor.decorationapp.user.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.fragment.MineFragment;
import com.jalvidor.decorationapp.user.BaseActivity;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;

/**
 * 设置: 退出登录
 */
public class MySettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		ImageButton ic_back_id = (ImageButton) findViewById(R.id.ic_back_id);
		TextView top_title_id = (TextView) findViewById(R.id.top_title_id);
		top_title_id.setText("设置");
		ic_back_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button logout_btn = (Button) findViewById(R.id.logout_btn);
		logout_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the app's stored preferences through SharedPreferencesUtil.
				SharedPreferencesUtil.clear(getApplicationContext());
				// The static mine page is null when it has not been created, and then only the
				// preferences are cleared.
				if (MineFragment.mineFragment != null) {
					MineFragment.mineFragment.logout();
				}
				finish();
			}
		});
	}
}
