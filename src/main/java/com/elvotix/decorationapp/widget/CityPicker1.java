/*
 * Shows three linked ScrollerNumberPicker wheels (province, city, county) inside a LinearLayout
 * and tracks the code and name of the current choice. Each constructor sets StrictMode policies
 * and then calls getaddressinfo(), which posts a request synchronously, parses the JSON reply and
 * fills province_list, city_map and couny_map through RegionResolve. onFinishInflate then fills
 * the wheels by way of CitycodeUtil and attaches listeners. On each endSelect, a wheel refills the
 * wheels below it, rewrites city_code_string and city_string, and posts REFRESH_VIEW so that
 * handler calls the OnSelectingListener.
 */
package com.elvotix.decorationapp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.Cityinfo1;
import com.jalvidor.decorationapp.bean.RegionBean1;
import com.jalvidor.decorationapp.util.CitycodeUtil;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.JSONHelper;
import com.jalvidor.decorationapp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityPicker1 extends LinearLayout {

	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker counyPicker;
	private CitycodeUtil citycodeUtil;
	/**
	 * handler acts only on this message; any other what value is ignored.
	 */
	private static final int REFRESH_VIEW = 0x001;//刷新控件
	private OnSelectingListener onSelectingListener;


	//点击区域的编号
	private String city_code_string;
	/**
	 * Display name that goes with city_code_string; both are always written together.
	 */
	private String city_string;
	/**
	 * -1 means the wheel has not reported a pick yet, so its first endSelect is always treated as
	 * a change and refills the wheels below.
	 */
	private int tempProvinceIndex=-1,temCityIndex=-1,tempCounyIndex=-1;
	private List<Cityinfo1> province_list=new ArrayList<Cityinfo1>();
	/**
	 * Keyed by a province id; each list starts with a "不限" entry whose id is empty.
	 */
	private HashMap<String, List<Cityinfo1>> city_map=new HashMap<String, List<Cityinfo1>>();
	/**
	 * Keyed by a city id; only cities that have children get an entry.
	 */
	private HashMap<String, List<Cityinfo1>> couny_map=new HashMap<String, List<Cityinfo1>>();
	private Context context;
	/**
	 * Listener calls go through a message, so they run after endSelect returns, on the looper of
	 * the thread that built this view.
	 */
	Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case REFRESH_VIEW:
					if (onSelectingListener != null)
						onSelectingListener.selected(true);
					break;
				default:
					break;
			}
		};
	};
	public CityPicker1(Context context) {
		super(context);
		this.context=context;
		// These policies apply to the whole thread and process, not just this view. The VM policy
		// logs a leaked closeable or SQLite object. They are set before getaddressinfo(), so the
		// request it makes is checked.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads()
				.detectDiskWrites()
				.detectNetwork()
				.penaltyLog()
				.build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects()
				.detectLeakedClosableObjects()
				.penaltyLog()
				.build());
		getaddressinfo();
	}

	public CityPicker1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;

		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads()
				.detectDiskWrites()
				.detectNetwork()
				.penaltyLog()
				.build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects()
				.detectLeakedClosableObjects()
				.penaltyLog()
				.build());
		getaddressinfo();
	}

	/**
	 * Runs during construction, before inflation finishes, so onFinishInflate can read the three
	 * fields. If the request fails, the status is not "200" or parsing throws, the fields keep
	 * their empty defaults and the wheels come up empty.
	 */
	private void getaddressinfo(){
		String url="http://region.example:8082/api/consume/region";
		String result = ConnectionUtil.doPost(url, null,null);
		Log.i("MainActivity", "result:..."+result);
		try{
			JSONObject jobj=new JSONObject(result);
			// A reply without a "status" key throws JSONException and is only logged by the catch
			// below.
			if("200".equals(jobj.getString("status"))
					&&!StringUtils.isEmpty(result)){
				JSONArray jData=new JSONArray(jobj.getString("data"));
				List<RegionBean1> RegionBean1s=new ArrayList<RegionBean1>();
				List<RegionBean1> rbs=(List<RegionBean1>) JSONHelper.parseCollection(jData, List.class, RegionBean1.class);

				// Prepended entry with an empty id and no children, so it becomes province row 0
				// and RegionResolve gives it a city list holding only "不限".
				RegionBean1 rb=new RegionBean1();
				rb.setId("");
				rb.setName("全国");
				RegionBean1s.add(rb);

				RegionBean1s.addAll(rbs);

				RegionResolve resolve=new RegionResolve(RegionBean1s);
				province_list=resolve.getProvinceList();
				city_map=resolve.getCityMap();
				couny_map=resolve.getCounyMap();
				Log.i("MainActivity", "couny数量:..."+couny_map.keySet().size());

			}else{
				Toast.makeText(getContext(), "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
			}
		}catch (Exception ex){
			Log.i("MainActivity", "错误信息:"+ex.getMessage());
			ex.printStackTrace();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must run before the findViewById calls, which look up wheels inside the inflated layout.
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);
		citycodeUtil=CitycodeUtil.getSingleton();
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		counyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);


		// Names come back in one list, and codes are read from getProvince_list_code() at the same
		// index, so the two lists are used in parallel.
		ArrayList<String> pro=citycodeUtil.getProvince1(province_list);
		provincePicker.setData(pro);
		if (pro.size() > 0) {
			city_code_string=citycodeUtil.getProvince_list_code().get(0);
			city_string=pro.get(0);
			provincePicker.setDefault(0);
		}

		// Each level below overwrites the selection fields, so afterwards they describe row 0 of
		// the lowest wheel that has rows.
		ArrayList<String> city;

		if(citycodeUtil.getProvince_list_code().size()>0){
			city= citycodeUtil.getCity1(city_map, citycodeUtil.getProvince_list_code().get(0));
		}else{
			city=new ArrayList<String>();
		}

		cityPicker.setData(city);
		if (city.size() > 0) {
			cityPicker.setDefault(0);
			city_code_string=citycodeUtil.getCity_list_code().get(0);
			city_string=city.get(0);
		}

		ArrayList<String> couny;

		if(citycodeUtil.getCity_list_code().size()>0){
			couny= citycodeUtil.getCouny1(couny_map, citycodeUtil.getCity_list_code().get(0));
		}else{
			couny=new ArrayList<String>();
		}

		counyPicker.setData(couny);
		if (couny.size() > 0) {
			counyPicker.setDefault(0);
			city_code_string=citycodeUtil.getCouny_list_code().get(0);
			city_string=couny.get(0);
		}

		// Only a change of index refills the city and county wheels; a repeated pick on the same
		// row still notifies the listener.
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			public void endSelect(int id, String text) {
				if( text.equals("") || text == null)
					return;
				if(tempProvinceIndex!=id){
					ArrayList<String> cityTemp;
					if(citycodeUtil.getProvince_list_code().size()>=0){
						// id is the wheel row, so it indexes the code list built for the names
						// shown on the province wheel.
						cityTemp= citycodeUtil.getCity1(city_map,citycodeUtil.getProvince_list_code().get(id));
						city_code_string=citycodeUtil.getProvince_list_code().get(id);
						city_string=text;
					}else{
						cityTemp=new ArrayList<String>();
					}

					cityPicker.setData(cityTemp);
					cityPicker.setDefault(0);

					// When a province's first city row has an empty code ("不限"), the province code
					// and name stay as the selection. Example: cities ["不限", A] keep the province
					// chosen.
					if (cityTemp.size() > 0 && !StringUtils.isEmpty(citycodeUtil.getCity_list_code().get(0))) {
						city_code_string=citycodeUtil.getCity_list_code().get(0);
						city_string=cityTemp.get(0);
					}


					ArrayList<String> counyTemp;

					if(citycodeUtil.getCity_list_code().size()>0){
						counyTemp= citycodeUtil.getCouny1(couny_map, citycodeUtil.getCity_list_code().get(0));
					}else{
						counyTemp=new ArrayList<String>();
					}

					counyPicker.setData(counyTemp);
					counyPicker.setDefault(0);
					if (counyTemp.size() > 0 && !StringUtils.isEmpty(citycodeUtil.getCouny_list_code().get(0))) {
						city_code_string=citycodeUtil.getCouny_list_code().get(0);
						city_string=counyTemp.get(0);
					}
					// The lower pickers are back at their first row, so their next pick counts as new.
					temCityIndex=-1;
					tempCounyIndex=-1;
					int listSize = provincePicker.getListSize();
					if (id > listSize) {
						provincePicker.setDefault(listSize - 1);
					}
				}
				// Stored after the refill, so the next endSelect compares against this row.
				tempProvinceIndex=id;
				// Posted on every endSelect, changed or not.
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}

			public void selecting(int id, String text) {

			}
		});

		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null)
					return;
				// Refills the county wheel only when the city row changed.
				if(temCityIndex!=id){

					ArrayList<String> counyTemp;
					if(citycodeUtil.getCity_list_code().size()>0){
						city_code_string=citycodeUtil.getCity_list_code().get(id);
						city_string=text;
						// The "不限" row (empty code) stands for the chosen province, as elsewhere.
						if (StringUtils.isEmpty(city_code_string)) {
							// Math.max maps -1 (province never picked) to row 0. Example:
							// tempProvinceIndex -1 gives index 0, the first province.
							city_code_string=citycodeUtil.getProvince_list_code().get(Math.max(tempProvinceIndex, 0));
							city_string=provincePicker.getSelectedText();
						}
						// Counties are looked up by the code of the row that was picked, not by
						// the province code set above.
						counyTemp=citycodeUtil.getCouny1(couny_map,citycodeUtil.getCity_list_code().get(id));
					}else{
						counyTemp=new ArrayList<String>();
					}
					counyPicker.setData(counyTemp);
					counyPicker.setDefault(0);
					// Same rule as on the province wheel: an empty first county code keeps the
					// city as the selection.
					if (counyTemp.size() > 0 && !StringUtils.isEmpty(citycodeUtil.getCouny_list_code().get(0))) {
						city_code_string=citycodeUtil.getCouny_list_code().get(0);
						city_string=counyTemp.get(0);

					}
					// Makes the next county pick count as new after the county list changes.
					tempCounyIndex=-1;

					int listSize = cityPicker.getListSize();
					if (id > listSize) {
						cityPicker.setDefault(listSize - 1);
					}
				}

				temCityIndex=id;

				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}

			public void selecting(int id, String text) {

			}
		});


		counyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			public void endSelect(int id, String text) {
				if( text.equals("") || text == null)
					return;
				if(tempCounyIndex!=id){

					// County picks are ignored while either upper wheel has no selected text, and
					// the index is then not stored.
					String selectedProvince = provincePicker.getSelectedText();
					if(selectedProvince == null || selectedProvince.equals(""))
						return;
					String selectedCity = cityPicker.getSelectedText();
					if (selectedCity == null || selectedCity.equals(""))
						return;
					if(citycodeUtil.getCouny_list_code().size()>0){
						if(!StringUtils.isEmpty(citycodeUtil.getCouny_list_code().get(id))){
							city_code_string=citycodeUtil.getCouny_list_code().get(id);
							city_string=text;
						}else{
							// The "不限" row stands for the chosen city.
							city_code_string=citycodeUtil.getCity_list_code().get(temCityIndex);
							city_string=selectedCity;
						}

					}else{
						// No county list means no code; city_string keeps its last value.
						city_code_string="";
					}



					int listSize = counyPicker.getListSize();
					if (id > listSize) {
						counyPicker.setDefault(listSize - 1);
					}
				}
				tempCounyIndex=id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}

			public void selecting(int id, String text) {

			}
		});
	}


	/**
	 * handler always passes true.
	 */
	public interface OnSelectingListener {

		public void selected(boolean selected);
	}

	/**
	 * Pass null to stop notifications; handler checks for null before each call.
	 */
	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	/**
	 * Flattens a three-level region tree into a province list, a map from province id to its
	 * cities and a map from city id to its counties. Every city list and county list starts with a
	 * "不限" entry with an empty id. A duplicate id replaces the earlier map entry.
	 */
	public static class RegionResolve{
		private List<Cityinfo1> provinceList=new ArrayList<Cityinfo1>();
		private HashMap<String, List<Cityinfo1>> cityMap=new HashMap<String, List<Cityinfo1>>();
		private HashMap<String, List<Cityinfo1>> counyMap=new HashMap<String, List<Cityinfo1>>();

		public RegionResolve(List<RegionBean1> regionBean1s){
			for(RegionBean1 rb:regionBean1s){
				Cityinfo1 province=new Cityinfo1();
				province.setCity_name(rb.getName());
				province.setId(rb.getId());
				provinceList.add(province);

				List<Cityinfo1> cityList=new ArrayList<Cityinfo1>();
				Cityinfo1 bx=new Cityinfo1();
				bx.setCity_name("不限");
				bx.setId("");
				cityList.add(bx);

				// Both branches store the list under the province id, so a province with no
				// children still maps to a list holding only "不限".
				if(rb.getChildList()!=null&&rb.getChildList().size()>=1){
					for(RegionBean1 rb1:rb.getChildList()){
						Cityinfo1 cityinfo=new Cityinfo1();
						cityinfo.setCity_name(rb1.getName());
						cityinfo.setId(rb1.getId());
						cityList.add(cityinfo);

						// Cities without children get no county entry, so lookups by their id find
						// nothing in counyMap.
						if(rb1.getChildList()!=null&&rb1.getChildList().size()>=1){
							List<Cityinfo1> counyList=new ArrayList<Cityinfo1>();
							Cityinfo1 bxCouny=new Cityinfo1();
							bxCouny.setCity_name("不限");
							bxCouny.setId("");
							counyList.add(bxCouny);


							for(RegionBean1 rb2:rb1.getChildList()){
								Cityinfo1 counyinfo=new Cityinfo1();
								counyinfo.setCity_name(rb2.getName());
								counyinfo.setId(rb2.getId());
								counyList.add(counyinfo);
							}

							// County lists are keyed by city id alone, so two cities with the same
							// id in different provinces share one entry.
							counyMap.put(rb1.getId(), counyList);

						}
					}

					cityMap.put(rb.getId(),cityList);

				}else{
					cityMap.put(rb.getId(), cityList);
				}
			}
		}

		public List<Cityinfo1> getProvinceList() {
			return provinceList;
		}

		public void setProvinceList(List<Cityinfo1> provinceList) {
			this.provinceList = provinceList;
		}

		public HashMap<String, List<Cityinfo1>> getCityMap() {
			return cityMap;
		}

		public void setCityMap(HashMap<String, List<Cityinfo1>> cityMap) {
			this.cityMap = cityMap;
		}

		public HashMap<String, List<Cityinfo1>> getCounyMap() {
			return counyMap;
		}

		public void setCounyMap(HashMap<String, List<Cityinfo1>> counyMap) {
			this.counyMap = counyMap;
		}
	}

	/**
	 * Null until a wheel or onFinishInflate sets it; empty when a city has no counties.
	 */
	public String getCity_code_string() {
		return city_code_string;
	}

	public String getCity_string() {
		return city_string;
	}
}
