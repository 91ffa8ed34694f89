/*
 * Shows the order page, which only has a title and a back button.
 */
package com.jalvidor.decorationapp.user.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.user.BaseActivity;

/**
 * 我的订单: 还没有订单可显示
 */
public class MyOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout draws the page on its own, and no orders are loaded.
		setContentView(R.layout.activity_my_order);
		ImageButton ic_back_id = (ImageButton) findViewById(R.id.ic_back_id);
		TextView top_title_id = (TextView) findViewById(R.id.top_title_id);
		top_title_id.setText("我的订单");
		ic_back_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
