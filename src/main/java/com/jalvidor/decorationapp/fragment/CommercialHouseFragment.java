/*
 * Shows a pull-to-refresh, paged list of buildings loaded from a server, with a search panel of
 * history, hot-building and hot-region chips and a region picker dialog. onCreateView finds the
 * views, wires the listeners, starts a background fetch of both hot lists and calls initView,
 * which asks the list for its first pull refresh. Every list load runs BuildAsyncTask with the
 * shared filter fields buildingId, regionId, the search text and mCurIndex; its onPostExecute
 * parses one page into mDataBeans, the list the adapter displays. Chips, history entries, the
 * search button and the region picker set the filter fields and call refresh, which empties the
 * list, pulls again and stores the typed text as history. Title and filter bar heights measured
 * after layout place the region dialog just below them.
 */
package com.jalvidor.decorationapp.fragment;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.elvotix.decorationapp.widget.CityPicker1;
import com.elvotix.decorationapp.widget.WordWrapView;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.CommercialHouseAdapter;
import com.jalvidor.decorationapp.bean.CommercialHouseBean;
import com.jalvidor.decorationapp.bean.HotBuildingBean;
import com.jalvidor.decorationapp.bean.HotCityBean;
import com.jalvidor.decorationapp.data.Data;
import com.jalvidor.decorationapp.data.SearchHistory;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshBase;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshListView;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.DBHelper;
import com.jalvidor.decorationapp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommercialHouseFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {
	private static final String TAG = "Fragment";
	private PullToRefreshListView mPullRefreshListView;
	CommercialHouseAdapter mAdapter;
	private List<CommercialHouseBean> mDataBeans;
	CommercialHouseBean mDataBean;
	LinearLayout search_rt, ll_search_null;
	/**
	 * Filter values sent with each page request; an empty string makes BuildAsyncTask leave that
	 * parameter out. The search button and history chips clear both, a building chip clears
	 * regionId, a region chip clears buildingId, and the region picker sets only regionId.
	 */
	String regionId = "", buildingId = "";
	EditText search_ed;
	TextView search_city, clear_rt;
	private CityPicker1 cityPicker;
	TextView cancel_btn, finish_btn;
	Button search_tv;
	TextView top_title_id;
	List<CommercialHouseBean> list;
	WordWrapView linear_hotCity, linear_hotBuilding, linear_history;
	LinearLayout ll_hotHistory;
	private DBHelper dbHelper;
	ListView good_list;
	/**
	 * Set false when a response's currentPage equals totalPage and back to true on pull-down;
	 * while false, a pull-up sends no request and only ends the refresh with a toast after 2000
	 * ms.
	 */
	private boolean hasMoreData = true;
	/**
	 * True for pull-down so onPostExecute empties the list before adding the first page; false for
	 * pull-up so the next page is appended.
	 */
	private boolean mIsStart = true;
	/**
	 * Page number for the next request: pull-down sets 1, and onPostExecute sets it to currentPage
	 * + 1, or leaves it at currentPage on the last page. Example: currentPage 2 of totalPage 5
	 * gives 3; currentPage 5 of 5 keeps 5 and clears hasMoreData.
	 */
	private int mCurIndex = 0;
	View layout;
	RelativeLayout root_commercial, RelativeLayout_commercial, top_title_zx;
	public boolean isTouch = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// This replaces the default thread policy with a log-only one.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().build());
		// Backs the search history that initHistory reads and saveSearchHistory writes.
		dbHelper = new DBHelper(getActivity());
		layout = inflater.inflate(R.layout.fragment_commercial_house, null);
		ll_hotHistory = (LinearLayout) layout.findViewById(         R.id.ll_hotHistory);
		ll_search_null = (LinearLayout) layout.findViewById(R.id.search_null);
		linear_history = (WordWrapView) layout.findViewById(R.id.linear_history);
		linear_hotCity = (WordWrapView) layout.findViewById(R.id.linear_hotCity);
		linear_hotBuilding = (WordWrapView) layout.findViewById(R.id.linear_hotBuilding);
		root_commercial = (RelativeLayout) layout.findViewById(R.id.root_commercial);
		root_commercial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("123", v.toString());
				// Only a clicked view whose id is fragment_building closes the search panel and
				// shows the list again; any other id does nothing.
				switch (v.getId()) {
				case R.id.fragment_building:
					search_rt.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		});
		top_title_zx = (RelativeLayout) layout.findViewById(R.id.top_title_zx);
		RelativeLayout_commercial = (RelativeLayout) layout.findViewById(R.id.RelativeLayout_commercial);
		top_title_id = (TextView) layout.findViewById(R.id.top_title_id);
		search_city = (TextView) layout.findViewById(R.id.search_city);
		search_tv = (Button) layout.findViewById(R.id.search_tv);
		search_ed = (EditText) layout.findViewById(R.id.search_ed);
		search_rt = (LinearLayout) layout.findViewById(R.id.search_rt);
		clear_rt = (TextView) layout.findViewById(R.id.clear_rt);
		clear_rt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// History is deleted before the chips are rebuilt, so initHistory finds an empty
				// list and hides the history section.
				dbHelper.deleteHistory();
				initHistory();
			}
		});
		initView();
		top_title_zx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the title bar hides the keyboard opened from the search field.
				InputMethodManager imm1 = (InputMethodManager) getActivity()
						.getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(search_ed.getWindowToken(), 0);
				search_ed.setHint(null);
			}
		});
		search_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint is removed while the field has focus and put back when focus leaves.
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(getActivity().INPUT_METHOD_SERVICE);
					imm.showSoftInputFromInputMethod(
							search_ed.getWindowToken(), 0);
					search_ed.setHint(null);
				} else {
					search_ed.setHint("请输入楼盘名/地区名");
				}
			}
		});
		search_ed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field swaps the list and the empty-result view for the search panel
				// with its chips.
				search_rt.setVisibility(View.VISIBLE);
				mPullRefreshListView.setVisibility(View.GONE);
				ll_search_null.setVisibility(View.GONE);
			}
		});
		search_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both ids are cleared so only the typed name, if any, filters the next load.
				buildingId = "";
				regionId = "";
				search_rt.setVisibility(View.GONE);
				ll_search_null.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_tv.getWindowToken(), 0);
				refresh();
			}
		});
		search_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SearchAlterDialog();
			}
		});
		top_title_id.setText("楼盘实景");
		initHistory();
		// The hot lists are asked for off the UI thread; their chips are built back on it.
		new AsyncTask<Void, Integer, String[]>() {
			@Override
			protected String[] doInBackground(Void... v) {
				// Both requests run one after the other in this task; index 0 holds the
				// hot-building reply and index 1 the hot-region reply, matching the order used in
				// onPostExecute.
				return new String[] {
						ConnectionUtil.doPost("http://api.decoration.example:8082/api/consume/getHotBuildingList", null, null),
						ConnectionUtil.doPost("http://api.decoration.example:8082/api/consume/getHotRegionList", null, null) };
			}

			@Override
			protected void onPostExecute(String[] results) {
				// The replies can arrive after the fragment has left its Activity; the chips need
				// the Activity as their context, so nothing is built then.
				if (getActivity() != null) {
					initHotBuilding(results[0]);
					initHotCity(results[1]);
				}
			}
		}.execute();
		initGetHeight();
		return layout;
	}

	private void initGetHeight() {
		// Heights start at 0 and stay 0 until the first layout pass; a dialog opened before that
		// is offset by the status bar height plus 2 only.
		TitleHeight = 0;
		CommercialHeight = 0;
		ViewTreeObserver tit_vto = top_title_zx.getViewTreeObserver();
		ViewTreeObserver com_vto = RelativeLayout_commercial
				.getViewTreeObserver();
		tit_vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Each listener removes itself first so the height is read once, not on every
				// later layout pass.
				top_title_zx.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				TitleHeight = top_title_zx.getHeight();
			}
		});
		com_vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				RelativeLayout_commercial.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				CommercialHeight = RelativeLayout_commercial.getHeight();
			}
		});
	}

	/**
	 * Does nothing; the heights are read by the anonymous listeners in initGetHeight.
	 */
	@Override
	public void onGlobalLayout() {
	}

	/**
	 * Pixel heights of the title bar and the filter bar, summed by SearchAlterDialog into the
	 * dialog's vertical offset.
	 */
	private int TitleHeight, CommercialHeight;

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) layout
				.findViewById(R.id.good_list);
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载");
		mPullRefreshListView.setOnRefreshListener(
						new PullToRefreshBase.OnRefreshListener2<ListView>() {

							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								// Pull-down starts over from page 1 and only acts when the footer
								// is not showing.
								if (!refreshView.isFooterShown()) {
									ll_search_null.setVisibility(View.GONE);
									mIsStart = true;
									mCurIndex = 1;
									hasMoreData = true;
									new BuildAsyncTask().execute(buildingId,
											getSearchText(), regionId, ""
													+ mCurIndex);
								}
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								if (!hasMoreData) {
									refreshView.postDelayed(
											new Runnable() {

												@Override
												public void run() {
													mPullRefreshListView
															.onRefreshComplete();
													Toast.makeText(
															getActivity(),
															"没有更多数据了",
															Toast.LENGTH_SHORT)
															.show();
												}
											}, 2000);
								} else {
									// The list is kept and page mCurIndex is asked for;
									// onPostExecute has already advanced it past the last loaded
									// page.
									mIsStart = false;
									new BuildAsyncTask()
											.execute(buildingId,
													getSearchText(), regionId,
													"" + mCurIndex);
								}
							}
						});
		good_list = mPullRefreshListView.getRefreshableView();
		// Both pull directions are enabled: down reloads page 1, up loads the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		registerForContextMenu(good_list);
		// The adapter shares this list; onPostExecute and refresh change it in place and then call
		// notifyDataSetChanged.
		mDataBeans = new ArrayList<CommercialHouseBean>();
		mAdapter = new CommercialHouseAdapter(getActivity(), mDataBeans);
		good_list.setAdapter(mAdapter);
		mPullRefreshListView.doPullRefreshing(1 * 1000);
	}

	private void SearchAlterDialog() {
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is taken as the status bar height.
		int statusBarHeight = frame.top;// 状态栏的高度
		// The search panel closes before the dialog opens, leaving the list visible under it.
		search_rt.setVisibility(View.GONE);
		mPullRefreshListView.setVisibility(View.VISIBLE);
		ll_search_null.setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final AlertDialog dialog = builder.create();
		dialog.show();

		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Places the dialog just under the filter bar. Example: title bar 120, filter bar 90 and
		// status bar 60 give y = 120 + 90 + 60 + 2 = 272.
		lp.y = TitleHeight + CommercialHeight + statusBarHeight + 2;
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);
		Window window = dialog.getWindow();
		// The content view is set after show(), so the picker and buttons are found through the
		// dialog's window.
		window.setContentView(R.layout.select_region_layout);
		window.setGravity(Gravity.TOP);
		cityPicker = (CityPicker1) window.findViewById(R.id.citypicker);
		cancel_btn = (TextView) window.findViewById(R.id.cancel_btn);
		finish_btn = (TextView) window.findViewById(R.id.finish_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		finish_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only regionId changes here; a buildingId picked earlier stays in the filter for
				// the refresh.
				regionId = cityPicker.getCity_code_string();
				search_city.setText(cityPicker.getCity_string());
				refresh();
				dialog.dismiss();
			}
		});
	}

	public String getSearchText() {
		// Returned untrimmed and sent as the name parameter, while saveSearchHistory trims before
		// storing.
		return search_ed.getText().toString();
	}

	public void refresh() {
		// The old rows are removed and the adapter told at once, so stale results vanish before
		// the new pull starts.
		mDataBeans.clear();
		mAdapter.notifyDataSetChanged();
		mPullRefreshListView.doPullRefreshing(0);
		saveSearchHistory();
	}

	/**
	 * Parameters come in the order buildingId, name, regionId, page. The first three are sent only
	 * when non-empty, pageno is always sent, and any exception leaves the result as an empty
	 * string.
	 */
	private class BuildAsyncTask extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... params) {
			String resault = "";
			try {
				// Waits one second on the background thread before sending the request.
				Thread.sleep(1000);
				String url = "http://api.decoration.example:8082/api/consume/getBuildingPage";
				Map<String, String> urlParam = new HashMap<String, String>();
				if (!StringUtils.isEmpty(params[0])) {
					urlParam.put("buildingId", params[0]);
				}
				if (!StringUtils.isEmpty(params[1])) {
					urlParam.put("name", params[1]);
				}
				if (!StringUtils.isEmpty(params[2])) {
					urlParam.put("regionId", params[2]);
				}
				urlParam.put("pageno", params[3]);
				resault = ConnectionUtil.doPost(url, urlParam, null);
			} catch (Exception e) {
				Log.i("MainActivity", "错误信息:..." + e.getMessage());
			}
			return resault;
		}

		protected void onPostExecute(String result) {
			// Only a pull-down (first-page) load empties the list before its rows are added.
			if (mIsStart) {
				mDataBeans.clear();
			}
			try {
				Log.i(TAG, "result:" + result);
				// An empty or malformed reply throws JSONException here; it is logged, the list is
				// left as it is, and the refresh still ends below.
				JSONObject jobj = new JSONObject(result);
				if ("200".equals(jobj.getString("status"))
						&& !StringUtils.isEmpty(result)) {
					JSONObject jData = new JSONObject(jobj.getString("data"));
					// The page numbers decide both mCurIndex and hasMoreData; see those fields for
					// a worked example.
					int currentPage = jData.getInt("currentPage");
					mCurIndex = currentPage; // 当前页
					int totalPage = jData.getInt("totalPage");
					if (currentPage == totalPage) {
						hasMoreData = false;
					} else {
						mCurIndex++;// 加1，下次访问下一页
					}
					String jsonArr = jData.getString("list");
					JSONArray arr = new JSONArray(jsonArr);
					// An empty page shows the no-result view; it stays visible until pull-down,
					// the search field or the search button hides it.
					if (arr.length() == 0) {
						ll_search_null.setVisibility(View.VISIBLE);
					}
					for (int i = 0; i < arr.length(); i++) {
						// Each item needs name, id and regionName; a missing key throws
						// JSONException, which stops the loop and skips notifyDataSetChanged for
						// the rows already added.
						JSONObject jobc = arr.getJSONObject(i);
						mDataBean = new CommercialHouseBean();
						mDataBean.setCommercial_name(jobc.getString("name"));
						mDataBean.setCommercial_id(jobc.getString("id"));
						mDataBean.setCommercial_city(jobc
								.getString("regionName"));
						mDataBeans.add(mDataBean);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// A status other than "200" ends the refresh here and returns early, so the
					// list keeps whatever it held.
					Toast.makeText(getActivity(), "获取失败，请查看网络",
							Toast.LENGTH_SHORT).show();
					mPullRefreshListView.onRefreshComplete();
					return;
				}
			} catch (JSONException e) {
				Log.i("MainActivity", "错误信息:..." + e.getMessage());
			}
			mPullRefreshListView.onRefreshComplete();
		}
	}

	private void saveSearchHistory() {
		String text = search_ed.getText().toString().trim();
		// Blank or whitespace-only text is not stored.
		if (text.length() < 1)
			return;
		dbHelper.insertHistory(text);
		initHistory();
	}

	private void initHistory() {
		List<SearchHistory> shs = dbHelper.searchHistoryList();
		// The history section is hidden when nothing is stored.
		if (shs.size() <= 0) {
			ll_hotHistory.setVisibility(View.GONE);
		} else {
			ll_hotHistory.setVisibility(View.VISIBLE);
		}
		linear_history.removeAllViews();
		int size = 0;
		for (SearchHistory sh : shs) {
			// Only the first three entries become chips: the loop stops once size reaches 3.
			if (size > 2)
				break;
			TextView tv = new TextView(getActivity());
			tv.setText(sh.getTitle());
			tv.setGravity(Gravity.CENTER);
			final String title = sh.getTitle();
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					search_ed.setText(title);
					// Filling the field and firing the search button reuses its path: both ids
					// cleared, panel closed, refresh.
					search_tv.callOnClick();
				}
			});
			linear_history.addView(tv);
			size++;
		}
	}

	private void initHotBuilding(String result) {
		List<HotBuildingBean> cbs = new ArrayList<HotBuildingBean>();
		Gson mGson = new Gson();
		// An empty reply builds no chips and skips the stored fallback list.
		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject jo = new JSONObject(result);
				if ("200".equals(jo.getString("status"))) {
					String data = jo.getString("data");
					if (!StringUtils.isEmpty(data)) {
						cbs = mGson.fromJson(data,
								new TypeToken<List<HotBuildingBean>>() {
								}.getType());
					}
				}
			} catch (JSONException e) {
				Log.e("MainActivity", "获取信息error：" + e.getMessage());
			} catch (JsonParseException e) {
				Log.e("MainActivity", "获取信息error：" + e.getMessage());
			}

			// Parse errors, a non-200 status or an empty or null list fall back to the hot
			// buildings kept by Data.
			if (cbs == null || cbs.size() == 0) {
				cbs = Data.getInstance().getHotBuildBean("hotBuilding");
			}
			int size = 0;
			for (final HotBuildingBean bean : cbs) {
				// At most three chips are added, as in initHistory.
				if (size > 2)
					break;
				TextView tv = new TextView(getActivity());
				tv.setText(bean.getName());
				tv.setGravity(Gravity.CENTER);
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						regionId = "";
						// A building chip filters by that building alone, clearing any region.
						buildingId = bean.getId();
						search_rt.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(
										getActivity().INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(search_tv.getWindowToken(),
								0);
						refresh();

					}
				});
				linear_hotBuilding.addView(tv);
				size++;
			}
		}
	}

	private void initHotCity(String result) {
		List<HotCityBean> cbs = new ArrayList<HotCityBean>();
		Gson mGson = new Gson();
		// Works like initHotBuilding, but the chips show region names and the fallback is the
		// stored hot-city list.
		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject jo = new JSONObject(result);
				if ("200".equals(jo.getString("status"))) {
					String data = jo.getString("data");
					if (!StringUtils.isEmpty(data)) {
						cbs = mGson.fromJson(data,
								new TypeToken<List<HotCityBean>>() {
								}.getType());
					}
				}
			} catch (JSONException e) {
				Log.e("MainActivity", "获取信息error：" + e.getMessage());
			} catch (JsonParseException e) {
				Log.e("MainActivity", "获取信息error：" + e.getMessage());
			}
			if (cbs == null || cbs.size() == 0) {
				cbs = Data.getInstance().getHotCityBean("hotCity");
			}
			int size = 0;
			for (final HotCityBean bean : cbs) {
				if (size > 2)
					break;
				TextView tv = new TextView(getActivity());
				tv.setText(bean.getRegionName());
				tv.setGravity(Gravity.CENTER);
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A region chip filters by that region alone, clearing any building.
						buildingId = "";
						regionId = bean.getRegionId();
						search_rt.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(
										getActivity().INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(search_tv.getWindowToken(),
								0);
						refresh();
					}
				});
				linear_hotCity.addView(tv);
				size++;
			}
		}
	}

}
