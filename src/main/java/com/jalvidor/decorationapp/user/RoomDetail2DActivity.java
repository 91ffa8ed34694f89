/*
 * Shows a paged, pull-to-refresh list of 2D design images for one building, and opens a design's
 * detail screen when its image is tapped. onCreate and onResume check connectivity. With no
 * network, a dialog leads to the system settings; otherwise initView wires the refresh listener
 * and starts the first pull. Each pull runs Room2DAsyncTask, which posts the building id, a page
 * number and four filter codes, then lays out rows from the returned list: two consecutive
 * non-wide images share a row, and a wide one gets a full row. The fields mIsStart, mCurIndex and
 * hasMoreData carry paging state between the refresh listener and the task's result handler.
 */
package com.jalvidor.decorationapp.user;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalvidor.decorationapp.MainActivity;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.DesignBeen;
import com.jalvidor.decorationapp.download.AppUtil;
import com.jalvidor.decorationapp.download.DownLoadFileUtil;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshBase;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.JSONHelper;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomDetail2DActivity extends BaseActivity{
	private final static String TAG = "MainActivity";
	/**
	 * Building id taken from the launching intent's "buildingId" extra; it is always sent as the
	 * first request parameter.
	 */
	private String id;
	/**
	 * Assigned by checkNetworkState and read again by isNetworkAvailable and onResume, so a check
	 * must run before those reads.
	 */
	private ConnectivityManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_detail2d); 
		
		// checkNetworkState has to come first, because it is the call that assigns the manager
		// field that isNetworkAvailable reads.
		if (!checkNetworkState()) {
			setNetwork();
		} else {
			isNetworkAvailable();
		}
		Intent intent = getIntent();
		// The id is read after initView has registered the refresh listener; the listener reads
		// this field each time it builds a request, not when it is registered.
		id = intent.getStringExtra("buildingId");
		
	}
	/**
	 * Returns true only when an active network exists and reports itself available; a null active
	 * network gives false.
	 */
	private boolean checkNetworkState() {
		boolean flag = false;
		manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}
	/**
	 * Shows a short toast plus a dialog whose positive button opens the system network settings;
	 * the dialog is shown again on every call.
	 */
	private void setNetwork() {
		Toast.makeText(this, "wifi is closed!", Toast.LENGTH_SHORT).show();
		// (1)创建对话框构造器
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// (2)给对话框构造器设置基本属性
		builder.setIcon(R.drawable.ic_luch);
		builder.setTitle("网络提示信息");
		builder.setMessage("网络不可用，如果继续，请先设置网络！");
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				// 先判断手机系统的版本 如果API大于10 就是3.0+
				if (Build.VERSION.SDK_INT > 10) {
					intent = new Intent(
							android.provider.Settings.ACTION_WIFI_SETTINGS);
				} else {
					intent = new Intent();
					ComponentName component = new ComponentName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction("android.intent.action.VIEW");
				}
				RoomDetail2DActivity.this.startActivity(intent);
				
				
			}
		});
		// The negative button has no action of its own; the dialog just closes.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create();
		builder.show();
	
	}
	/**
	 * Calls initView with an empty filter type in each branch where mobile or Wi-Fi is connected
	 * or connecting. The empty type matches no case in initView's switch, so the filter fields
	 * keep their current values.
	 */
	private void isNetworkAvailable() {
		// 设备不支持某种网络类型时返回null(如只有wifi的平板)
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State gprs = mobileInfo != null ? mobileInfo.getState() : null;
		NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		if (gprs == NetworkInfo.State.CONNECTED
				|| gprs == NetworkInfo.State.CONNECTING) {
			// Warns that mobile data is in use before loading.
			Toast.makeText(this, "您当前的网络是2G/3G网络,请注意您的流量哦!",
					Toast.LENGTH_SHORT).show();
			this.initView("","");
		}
		if (wifi == NetworkInfo.State.CONNECTED
				|| wifi == NetworkInfo.State.CONNECTING) {
			this.initView("","");
		}
	
	}

	LayoutInflater inflater;
	LinearLayout room_img_linear;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	/**
	 * 加载更多判断
	 */
	private boolean hasMoreData = true;
	/**
	 * True when the next response should replace the list (pull-down); false when it should append
	 * (pull-up).
	 */
	private boolean mIsStart = true;
	/**
	 * Page number for the next pull-up request; the result handler sets it from the server's
	 * currentPage.
	 */
	private int mCurIndex = 0;
	/**
	 * Filter codes, sent as the layout (hx), style (fg), area (mj) and color (sd) request
	 * parameters.
	 */
	String hx = "";
	String fg = "";
	String mj ="";
	String sd="";
	/**
	 * Stores one filter code, registers the refresh listener, and starts a refresh. Filters build
	 * up across calls: initView("2","X") sets only fg to "X", and later requests send style=X with
	 * the other three codes unchanged.
	 */
	public void initView(String typeId,String code) {

		room_img_linear = (LinearLayout) findViewById(R.id.room_img_linear);
		// typeId must not be null, because a switch on a null String throws NullPointerException;
		// values other than "1" to "4" change no filter.
		switch(typeId){
		case "1":
			hx = code;
			break;
		case "2":
			fg = code;
			break;
		case "3":
			mj = code;
			break;
		case "4":
			sd = code;
			break;
		}
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						// With no active network at all, the refresh indicator is simply closed
						// with no dialog; the dialog appears only when a network exists but is
						// unavailable.
						if (manager.getActiveNetworkInfo() != null) {
							if (!manager.getActiveNetworkInfo().isAvailable()) {

								setNetwork();
								mPullRefreshScrollView.onRefreshComplete();
							} else {
								// Pull-down restarts paging: page 1 is requested, and mIsStart
								// makes the result clear the list first.
								mIsStart = true;
								mCurIndex = 1;
								hasMoreData = true;
								new Room2DAsyncTask().execute(id, "2D", mCurIndex + "",hx,fg,mj,sd);
							}
						} else {
							mPullRefreshScrollView.onRefreshComplete();
						}
						
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						if (manager.getActiveNetworkInfo() != null) {
							if (!manager.getActiveNetworkInfo().isAvailable()) {

								setNetwork();
								mPullRefreshScrollView.onRefreshComplete();
							} else {
								// hasMoreData is cleared once the last page arrives and is reset
								// only by a pull-down, so pull-ups after that only show a toast.
								if (!hasMoreData) {
									mPullRefreshScrollView.onRefreshComplete();
									Toast.makeText(getApplicationContext(), "没有更多数据了",
											Toast.LENGTH_SHORT).show();
								} else {
									mIsStart = false;
									new Room2DAsyncTask().execute(id, "2D", mCurIndex + "",hx,fg,mj,sd);
									
								}
							}
						} else {
							mPullRefreshScrollView.onRefreshComplete();
						}
					}
				});

		mScrollView = mPullRefreshScrollView.getRefreshableView();

		// The result handler inflates rows with this inflater, so it has to be set before the
		// refresh below can produce a response.
		inflater = LayoutInflater.from(this);
		mPullRefreshScrollView.doPullRefreshing(1000);
	}
	
	/**
	 * Adjusts the like (type 1 up, 2 down) or favorite (3 up, 4 down) count shown on the tile
	 * tagged with this design id; any other type changes nothing.
	 */
	public void updateNum(String id,int type){
		 room_img_linear = (LinearLayout) findViewById(R.id.room_img_linear);
		// The id must match a tile currently in the list, since tiles are found by the tag set
		// from the design id.
		View view = room_img_linear.findViewWithTag(id);
		TextView wddz_zan_num = (TextView) view.findViewById(R.id.wddz_zan_num);
		TextView wddz_sc_num = (TextView) view.findViewById(R.id.wddz_sc_num);
		// Both labels are parsed even when only one changes, so each must hold a plain integer; a
		// label reading "1W+" makes parseInt throw NumberFormatException.
		int zan_num = Integer.parseInt(wddz_zan_num.getText().toString());
		int sc_num = Integer.parseInt(wddz_sc_num.getText().toString());
		Log.i(TAG, "type:"+type);
		switch(type){
		case 1://赞加
			zan_num++;
			wddz_zan_num.setText(zan_num +"");
			break;
		case 2://赞减
			zan_num--;
			wddz_zan_num.setText(zan_num +"");
			break;
		case 3://收藏加
			sc_num++;
			wddz_sc_num.setText(sc_num +"");
			break;
		case 4://收藏减
			sc_num--;
			wddz_sc_num.setText(sc_num +"");
			break;
		}
	}
	
	
	private class Room2DAsyncTask extends AsyncTask<String, Integer, String> {

		
		@Override
		protected String doInBackground(String... params) {
			// 发送HTTP地址

			
			String resault = "";
			try {
				
				// Waits one second before posting.
				Thread.sleep(1000);
				String url = "http://api.example:8082/api/consume/designPage";
				Map<String, String> urlParam = new HashMap<String, String>();
				// The params order is fixed by callers: building id, "2D", page number, then the
				// hx, fg, mj and sd filter codes.
				urlParam.put("buildingId", params[0]);
				urlParam.put("type", params[1]);
				urlParam.put("pageno", params[2]);
				urlParam.put("layout", params[3]);
				urlParam.put("style", params[4]);
				urlParam.put("area", params[5]);
				urlParam.put("color", params[6]);

				resault = ConnectionUtil.doPost(url, urlParam, null);

			} catch (Exception e) {
				// Any failure is only logged and an empty string is returned, which the result
				// handler then fails to parse.
				Log.i(TAG, "错误信息:..." + e.getMessage());
			}

			return resault;
		}

		@Override
		protected void onPostExecute(String result) {
			// For a pull-down, old rows are removed before parsing, so a failed reload leaves the
			// list empty.
			if (mIsStart) {
				room_img_linear.removeAllViews();
				mCurIndex = 0;
			}
			try {

				// An empty or non-JSON result throws JSONException here; the catch below logs it,
				// and the refresh indicator is still closed at the end.
				JSONObject jobj = new JSONObject(result);

				if ("200".equals(jobj.getString("status"))
						&& !StringUtils.isEmpty(result)) {

					JSONObject jData = new JSONObject(jobj.getString("data"));
					// Paging example: currentPage 2 of totalPage 5 leaves mCurIndex at 3 for the
					// next pull-up; currentPage 5 of 5 keeps it at 5 and clears hasMoreData.
					int currentPage = jData.getInt("currentPage");
					mCurIndex = currentPage;
					int totalPage = jData.getInt("totalPage");
					if(currentPage == totalPage){
						 hasMoreData = false;
					}else{
						 mCurIndex++;
					}
					String jsonArr = jData.getString("list");
					JSONArray arr = new JSONArray(jsonArr);
					List<DesignBeen> designBeens = (List) JSONHelper
							.parseCollection(arr, List.class, DesignBeen.class);
				
					// An empty first page shows a centered message instead of rows and closes the
					// refresh indicator before returning.
					if (designBeens.size() < 1&&currentPage==1) {
						mPullRefreshScrollView.onRefreshComplete();
						room_img_linear.addView(getMsgTextView("亲,暂时还没有数据哦!"));
						return;
					}
					for (int i = 0; i < designBeens.size(); i++) {
						DesignBeen next = null;
						// Looks ahead to classify the next item, so the current one can decide
						// whether to pair with it.
						if (i + 1 < designBeens.size()) {
							next = designBeens.get(i + 1);
							double width = next.getWidth() == null ? 1d : next
									.getWidth();
							double height = next.getHeight() == null ? 1d : next
									.getHeight();
							if (height / width < 0.6) {
								next.setBusinessType("1");
							} else {
								next.setBusinessType("0");
							}

						}

						DesignBeen item = designBeens.get(i);
						double width = item.getWidth() == null ? 1d : item
								.getWidth();
						double height = item.getHeight() == null ? 1d : item
								.getHeight();
						// Example: 1200×600 gives 0.5, so type "1" (wide, full row); 800×800 gives
						// 1.0, so type "0". A missing width or height counts as 1.
						if (height / width < 0.6) {// 根据高度和宽度的比例进行布局展示 大小
							item.setBusinessType("1");
						} else {
							item.setBusinessType("0");
						}
						LinearLayout ll_horizontal = new LinearLayout(
								getApplicationContext());
						ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);// 设置子控件的横向排列
						View convertView = inflater.inflate(
								R.layout.design_detail, null);
						ImageView room_img = (ImageView) convertView
								.findViewById(R.id.wddz_room_img);
						TextView wddz_zan_num = (TextView) convertView
								.findViewById(R.id.wddz_zan_num);
						TextView wddz_sc_num = (TextView) convertView
								.findViewById(R.id.wddz_sc_num);
						TextView wddz_room_tv = (TextView) convertView
								.findViewById(R.id.wddz_room_tv);
						ImageView room_img1 = null;
						TextView wddz_zan_num1 = null;
						TextView wddz_sc_num1 = null;
						TextView wddz_room_tv1 = null;
						// The tag is the design id, which lets updateNum find this tile later.
						convertView.setTag(item.getId());
						// Pairs only when both items are type "0"; a type "0" item followed by a
						// wide one, or the last item of the page, gets a full row.
						if (next != null // 如果当前和下一个都为小的时候,两个并排显示为小的view
								&& next.getBusinessType().equals("0")
								&& item.getBusinessType().equals("0")) {

							setSmallImgLayoutParams(room_img, item);

							ll_horizontal.addView(convertView);

							// 创建下一个小的view
							View convertViewNext = inflater.inflate(
									R.layout.design_detail, null);
							convertViewNext.setTag(next.getId());
							room_img1 = (ImageView) convertViewNext
									.findViewById(R.id.wddz_room_img);
							wddz_zan_num1 = (TextView) convertViewNext
									.findViewById(R.id.wddz_zan_num);
							wddz_sc_num1 = (TextView) convertViewNext
									.findViewById(R.id.wddz_sc_num);
							wddz_room_tv1 = (TextView) convertViewNext.findViewById(R.id.wddz_room_tv);
							setSmallImgLayoutParams(room_img1, next);

							ll_horizontal.addView(convertViewNext);

							i++;// 设置完小的要跳过 当前的view 布局 所以 i+1
						} else {
							// Wide items, and non-wide items that have no partner, fill the screen
							// width with height kept to the image's proportions.
							setBigImgLayoutParams(room_img, item);

							ll_horizontal.addView(convertView);
						}

						// Counts up to 10000 are shown as numbers; 10001 and above show "1W+".
						if (item.getCot() <= 10000) {
							wddz_zan_num.setText(String.valueOf(item.getCot()));
						} else {
							wddz_zan_num.setText("1W+");
						}
						if (item.getCou() <= 10000) {
							wddz_sc_num.setText(String.valueOf(item.getCou()));
						} else {
							wddz_sc_num.setText("1W+");
						}

						wddz_room_tv.setText(item.getName());
						// Images load from the server base path plus smallDiagram, with
						// placeholder and error drawables shown while loading or on failure.
						Glide.with(getApplicationContext())
								.load("http://api.example:8082/" + item.getSmallDiagram())
								.placeholder(R.drawable.background_larger)
								.error(R.drawable.background_larger)
								.into(room_img);
						// room_img1 is set only when a second tile was paired into this row.
						if (room_img1 != null) {
							if (next.getCot() <= 10000) {
								wddz_zan_num1.setText(String.valueOf(next.getCot()));
							} else {
								wddz_zan_num1.setText("1W+");
							}
							if (next.getCou() <= 10000) {
								wddz_sc_num1.setText(String.valueOf(next.getCou()));
							} else {
								wddz_sc_num1.setText("1W+");
							}
							wddz_room_tv1.setText( next.getName());
							Glide.with(getApplicationContext())
									.load("http://api.example:8082/" +  next.getSmallDiagram())
									.placeholder(R.drawable.background_small)
									.error(R.drawable.background_small)
									.into(room_img1);
							// next is assigned twice and so is not effectively final; the
							// anonymous listener can capture only this final copy.
							final DesignBeen finalNext = next;
							room_img1.setOnClickListener(new OnClickListener() {
       							
								@Override
								public void onClick(View v) {
									// The member id from shared preferences is posted as uid
									// together with the design id, to fetch current counts.
									String memberId = SharedPreferencesUtil.getMemberId(getApplicationContext());	
									DianZanSelecTask dianZanSelecTask = new DianZanSelecTask();
									dianZanSelecTask.execute(memberId,finalNext.getId());
									
						           
								}
								
								class DianZanSelecTask extends AsyncTask<String, Integer, String> {


									@Override
									protected String doInBackground(String... params) {
										// 发送HTTP地址
										String url = "http://api.example:8082/api/consume/upvoteState";
										Map<String, String> urlParams = new HashMap<String, String>();
										urlParams.put("uid",params[0]);
										urlParams.put("id",params[1]);
										return ConnectionUtil.doPost(url, urlParams, null);

									}

									@Override
									protected void onPostExecute(String result) {
										try {

											JSONObject jobj = new JSONObject(result);
											
											// On status 200, the data object supplies the fresh
											// cot and cou passed to the detail screen; any other
											// status shows a failure toast.
											if("200".equals(jobj.getString("status"))&&!StringUtils.isEmpty(result)){
												
												JSONObject jData = new JSONObject(jobj.getString("data"));
												
												// The building's download folder is
												// <downloadDir>/<buildingId>; if it exists, the
												// tours are opened from local files.
												String filepath = DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator+finalNext.getBuildingId();
												boolean existsFile = DownLoadFileUtil.isExistsFolder(filepath);
												
												String d3Url = finalNext.getD3Url();
												String d2Url = finalNext.getD2Url();
												if(existsFile){
													d2Url = "file://" + DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator+finalNext.getBuildingId() + File.separator +finalNext.getId() + File.separator + "tour2d.html";
										  			if (!StringUtils.isEmpty(finalNext.getRelationId())){
										  				d3Url = "file://" + DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator+finalNext.getBuildingId() + File.separator +finalNext.getRelationId() + File.separator + "tour.html";
										  				
										  			}
												}
								           		 	// The detail screen receives the design's fields,
								           		 	// the fresh counts, the chosen tour links, and fixed
								           		 	// "2", "2D" and "Room2D" markers.
								           		 	Intent intent = new Intent(getApplicationContext(), DetailImage2DActivity.class);
								           		 	intent.putExtra("id", finalNext.getId());//设计图片上Id
								           		 	intent.putExtra("shareTitle", finalNext.getShareTitle());//分享标题
								           		 	intent.putExtra("shareContent", finalNext.getShareContent());//分享内容
								           		 	intent.putExtra("cot", jData.getInt("cot"));//赞的个数
													intent.putExtra("cou", jData.getInt("cou"));//收藏的个数
													intent.putExtra("name", finalNext.getName());
							           				intent.putExtra("smallDiagram", finalNext.getSmallDiagram());
													intent.putExtra("url", finalNext.getUrl());// 图片的地址 ，
													intent.putExtra("recode", "2");
													intent.putExtra("zanType", "2D");
													intent.putExtra("detailType", "Room2D");//类型
													intent.putExtra("d2Url", d2Url); //2D效果图链接
													intent.putExtra("d3Url", d3Url);//3D效果图链接
													intent.putExtra("relationId3D", finalNext.getRelationId());
													startActivity(intent);
											
												
												}else{
													Toast.makeText(RoomDetail2DActivity.this, "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
												}
											
						        	 		} catch (JSONException e) {
						        	 		
						        				Log.i(TAG, "获取信息error：" + e.getMessage());
						        	 		}
									}
									
								}
							});
						}
						

						// The first tile's click works the same as the paired tile's; item is
						// assigned once, so it can be captured directly.
						room_img.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String memberId = SharedPreferencesUtil.getMemberId(getApplicationContext());
								DianZanSelecTask dianZanSelecTask = new DianZanSelecTask();
								dianZanSelecTask.execute(memberId,item.getId());
					           
							}
							class DianZanSelecTask extends AsyncTask<String, Integer, String> {


								@Override
								protected String doInBackground(String... params) {
									// 发送HTTP地址
									String url = "http://api.example:8082/api/consume/upvoteState";
									Map<String, String> urlParams = new HashMap<String, String>();
									urlParams.put("uid",params[0]);
									urlParams.put("id",params[1]);
									return ConnectionUtil.doPost(url, urlParams, null);

								}

								@Override
								protected void onPostExecute(String result) {
									try {

										JSONObject jobj = new JSONObject(result);
										
										if("200".equals(jobj.getString("status"))&&!StringUtils.isEmpty(result)){
											
											JSONObject jData = new JSONObject(jobj.getString("data"));
											
											String filepath = DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator+item.getBuildingId();
											boolean existsFile = DownLoadFileUtil.isExistsFolder(filepath);
											
											String d3Url = item.getD3Url();
											String d2Url = item.getD2Url();
											
											if(existsFile){
											      d2Url = "file://" + DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator+item.getBuildingId() + File.separator +item.getId() + File.separator + "tour2d.html";
									  			if (!StringUtils.isEmpty(item.getRelationId())){
									  				d3Url ="file://" + DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator+item.getBuildingId() + File.separator +item.getRelationId() + File.separator + "tour.html";
									  			}
											}
							           		 	Intent intent = new Intent(getApplicationContext(), DetailImage2DActivity.class);
							           		 	intent.putExtra("shareTitle", item.getShareTitle());//分享标题
							           		 	intent.putExtra("shareContent", item.getShareContent());//分享内容
							           		 	intent.putExtra("id", item.getId());
								           		intent.putExtra("cot", jData.getInt("cot"));//赞的个数
							           		 	intent.putExtra("cou", jData.getInt("cou"));//收藏的个数
								           		 	
							           		 	intent.putExtra("d2Url", d2Url); //2D效果图链接
							           		 	intent.putExtra("d3Url", d3Url);//3D效果图链接
							           		 	
												intent.putExtra("name", item.getName());
												intent.putExtra("zanType", "2D");
												intent.putExtra("smallDiagram", item.getSmallDiagram());
												intent.putExtra("url", item.getUrl());// 图片的地址 ，

												intent.putExtra("detailType", "Room2D");
												intent.putExtra("recode", "2");
												intent.putExtra("relationId3D", item.getRelationId());
												startActivity(intent);
										
											
											}else{
												Toast.makeText(RoomDetail2DActivity.this, "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
											}
										
					        	 		} catch (JSONException e) {
					        	 		
					        				Log.i(TAG, "获取信息error：" + e.getMessage());
					        	 		}
								}
								
							}
							
							
						});

						// Each row, with one or two tiles, is appended below the rows already
						// present, which is how pull-up pages accumulate.
						room_img_linear.addView(ll_horizontal);

					}
					
				} else {
					// A non-200 status closes the refresh indicator and returns early with a
					// toast.
					mPullRefreshScrollView.onRefreshComplete();
					Toast.makeText(getApplicationContext(), "获取失败，请查看网络",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				
			} catch (JSONException e) {

				Log.i(TAG, "获取信息error：" + e.getMessage());
			}

			// Reached after a successful layout or a caught parse error, so the refresh indicator
			// closes in both cases.
			mPullRefreshScrollView.onRefreshComplete();

			super.onPostExecute(result);
		}

	}
	
	/**
	 * 设置小的图片布局参数
	 * 
	 * @param img
	 * @param item
	 */
	private void setSmallImgLayoutParams(ImageView img, DesignBeen item) {
		// img is a child inside the inflated tile layout, so it already has layout params to
		// modify.
		ViewGroup.LayoutParams lp = img.getLayoutParams();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		double widthX = windowManager.getDefaultDisplay().getWidth();// 获取当前设备宽度
		double height = windowManager.getDefaultDisplay().getHeight();// 获取当前设备高度
		double width = item.getWidth() == null ? 1d : item.getWidth();
		double h = item.getHeight() == null ? 1d : item.getHeight();

		// Fixed 400 px height and half the screen width; on a 1080 px screen each of the two
		// paired tiles is 540 px wide.
		lp.height = 400; // 设置图片高度
		lp.width = (int) widthX / 2; // 设置图片宽度
		img.setLayoutParams(lp);
		img.setPadding(1, 8, 1, 0); // 设置图片间隔
		img.setScaleType(ScaleType.FIT_XY); // 设置图片缩放方式
	}

	/**
	 * 设置大的图片布局参数
	 * 
	 * @param img
	 * @param item
	 */
	private void setBigImgLayoutParams(ImageView img, DesignBeen item) {
		// Sizes a full-width tile whose height keeps the image's aspect ratio.
		ViewGroup.LayoutParams lp = img.getLayoutParams();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		double widthX = windowManager.getDefaultDisplay().getWidth();// 获取当前设备宽度
		double width = item.getWidth() == null ? 2d : item.getWidth();
		double height = item.getHeight() == null ? 1d : item.getHeight();
		lp.width = (int) widthX;
		// Example: screen width 1080 and image 1200×600 give height 1080/1200×600 = 540; a missing
		// width (2) and height (1) give half the screen width.
		lp.height = (int) ((widthX / width) * height); // 设置图片高度
		img.setLayoutParams(lp);
		img.setPadding(1, 8, 1, 0); // 设置图片间隔
		img.setScaleType(ScaleType.FIT_XY); // 设置图片缩放方式
	}
	
	/**
	 * Builds the centered black 16sp message shown when the first page is empty, with 50 px of top
	 * padding.
	 */
	private TextView getMsgTextView(String msg){
		TextView msgText = new TextView(this.getApplicationContext());
		msgText.setText(msg);
		msgText.setGravity(Gravity.CENTER);
		msgText.setTextSize(16);
		msgText.setTextColor(Color.BLACK);
		msgText.setPadding(0, 50, 0, 0);	
		return msgText;
	}
	 
	 @Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// While MainActivity.state is set, the touch is consumed without reaching any view:
			// RoomDetailActivity.showRight() is called, and the flag is cleared so that later
			// touches dispatch normally.
			if(MainActivity.state) {
				RoomDetailActivity.showRight();
				MainActivity.state = false;
				return false;
			} else
				return super.dispatchTouchEvent(ev);
		}
	 
	 @Override
		protected void onResume() {
			Log.i(TAG, "onResume");
			
			// Runs again on every return, including from the settings screen, so the dialog
			// reappears while the network stays down.
			if (!checkNetworkState()) {
				setNetwork();
			} else if (mPullRefreshScrollView == null) {
				isNetworkAvailable(); // 打开时无网络，列表尚未初始化
			} else {
				 // The list already exists here, so only the mobile-data warning is shown and
				 // nothing is reloaded.
				 NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				 NetworkInfo.State gprs = mobileInfo != null ? mobileInfo.getState() : null;
					
					if (gprs == NetworkInfo.State.CONNECTED
							|| gprs == NetworkInfo.State.CONNECTING) {
						Toast.makeText(this, "您当前的网络是2G/3G网络,请注意您的流量哦!",
								Toast.LENGTH_SHORT).show();
					}
			
			}
			
			super.onResume();
		}
		@Override
		protected void onDestroy() {
			// Only logs before the standard teardown.
			Log.i(TAG, "onDestroy");
			
			super.onDestroy();
		}

}
