/*
 * Lists the cities from CityData and saves the one tapped as the user's "location", then closes.
 * The same list feeds both the adapter and the click handler, so a tapped position always matches
 * its city.
 */
package com.jalvidor.decorationapp.user.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.CityAdapter;
import com.jalvidor.decorationapp.data.CityData;
import com.jalvidor.decorationapp.user.BaseActivity;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.wheel.widget.widget.ContactItemInterface;

import java.util.List;

/**
 * 我的地区: 城市列表(assets/area.json), 选中的城市存为 "location"
 */
public class MyAreaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_area);
		ImageButton ic_back_id = (ImageButton) findViewById(R.id.ic_back_id);
		TextView top_title_id = (TextView) findViewById(R.id.top_title_id);
		top_title_id.setText("我的地区");
		ic_back_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The list is declared final so the click handler below can index it directly.
		final List<ContactItemInterface> cities = CityData.getSampleContactList(this);
		ListView area_list = (ListView) findViewById(R.id.area_list);
		area_list.setAdapter(new CityAdapter(this, R.layout.city_item, cities));
		area_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The city's display text is stored under "location" through the application
				// context, and the screen closes straight away with no confirmation.
				SharedPreferencesUtil.setProperty(getApplicationContext(), "location", cities.get(position).getDisplayInfo());
				finish();
			}
		});
	}
}
