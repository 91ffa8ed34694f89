/*
 * A simple about page with a back button and a line giving the app name and version.
 */
package com.jalvidor.decorationapp.user.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.user.BaseActivity;
import com.jalvidor.decorationapp.util.Config;

/**
 * 关于我们: 应用名称和版本号
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		ImageButton ic_back_id = (ImageButton) findViewById(R.id.ic_back_id);
		TextView top_title_id = (TextView) findViewById(R.id.top_title_id);
		top_title_id.setText("关于我们");
		ic_back_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView about_version = (TextView) findViewById(R.id.about_version);
		// The line is the app name, a space, "V", then the version name that Config reads for this
		// app.
		about_version.setText(getString(R.string.app_name) + " V" + Config.getVerName(this));
	}
}
