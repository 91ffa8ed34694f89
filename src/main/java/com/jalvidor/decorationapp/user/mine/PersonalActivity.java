/*
 * Shows the profile of the member whose mobile number is stored in SharedPreferences, and lets the
 * user change its fields one at a time. onCreate calls initView, which routes every row, value
 * button and the photo to vOnClick, disables the value buttons and calls getData. When the profile
 * arrives it is kept in mMember and mMemberMap, the buttons are enabled and showData fills the
 * screen. Each edit dialog validates its input, posts the change with the member id, and on status
 * "0" updates the shown value (for some fields SharedPreferences too) before closing; the address
 * row opens AddressActivity instead. The job and liked-style dictionaries are fetched lazily on
 * background threads through loadDic and cached. A new avatar goes from camera or gallery through
 * a crop activity into a file, is uploaded, and the returned URL is then saved on the profile.
 */
package com.jalvidor.decorationapp.user.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.elvotix.decorationapp.widget.DatePickerView;
import com.elvotix.decorationapp.widget.DatePickerView.OnDateSetListener;
import com.elvotix.decorationapp.widget.NRollGridView;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.CitySpinnerAdapter;
import com.jalvidor.decorationapp.adapter.EditProfessionAdapter;
import com.jalvidor.decorationapp.adapter.LikeStyleDialogAdapter;
import com.jalvidor.decorationapp.adapter.PersonalLikeAdapter;
import com.jalvidor.decorationapp.app.MDApplication;
import com.jalvidor.decorationapp.bean.LikeStyleBean;
import com.jalvidor.decorationapp.bean.RegionBean;
import com.jalvidor.decorationapp.model.user.DefaultAddress;
import com.jalvidor.decorationapp.model.user.JobDic;
import com.jalvidor.decorationapp.model.user.LikeStyleSend;
import com.jalvidor.decorationapp.model.user.MemberContent;
import com.jalvidor.decorationapp.model.user.MemberResponse;
import com.jalvidor.decorationapp.model.user.Style;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.okhttp.OkUploadHttpHelper;
import com.jalvidor.decorationapp.okhttp.OnProgressListener;
import com.jalvidor.decorationapp.okhttp.SimpleCallback;
import com.jalvidor.decorationapp.okhttp.SpotsCallBack;
import com.jalvidor.decorationapp.user.BaseActivity;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.FileUtil;
import com.jalvidor.decorationapp.util.ImageFactory;
import com.jalvidor.decorationapp.util.ImageUtil;
import com.jalvidor.decorationapp.util.JSONHelper;
import com.jalvidor.decorationapp.util.PublicWay;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;
import com.squareup.okhttp.Response;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most edit dialogs here share one closing scheme. Their OK handler first sets Dialog's private
 * mShowing field to false by reflection; while it is false, dismiss() returns without closing, so
 * the dialog stays open through validation failures and the network round trip. The success path
 * and the cancel button set the field back to true and then call dismiss(). Any new dialog that
 * copies this must restore the flag before dismissing, or it will not close.
 */
public class PersonalActivity extends BaseActivity {

	private static final int DATE_DIALOG_ID = 1;
	private static final String TAG = "MainActivity";
	private OkHttpHelper mOkHttpHelper;
	private Gson mGson;
	private Context mContext;
	public static PersonalActivity instance;
	Button email_person,name_person,mumu_person,pwd_person,phone_person,sex_person,like_person,address_person,age_person,work_person;
	TextView username_person,regist_time_person;
	private TextView readdr_city,readdr_detail,readdr_name_tv,readdr_phone_tv,readdr_province,readdr_district;
	ImageView user_photo,mumuedit_view;
	RelativeLayout username_per;
	LinearLayout readdr_ll,like_ll;
	private EditProfessionAdapter editProfessionAdapter;
	private LikeStyleDialogAdapter likeAdapter;
	/**
	 * Job dictionary sorted by orderId. It is null until loadDic(true, ...) succeeds; showWork and
	 * WorkDialog both start a load when it is null or empty.
	 */
	private List<JobDic> mJobDics;
	/**
	 * Liked-style dictionary sorted by orderId. It is filled by loadDic(false, ...) and read by
	 * showLike, setStyleText and LikeAlertDialog.
	 */
	private List<LikeStyleBean> mLikeStyleBeans;
	/**
	 * Seconds left on the SMS-code countdown. It is set to 60 just before each schedule and
	 * decremented once per tick on the UI thread.
	 */
	private int time=60;
	TimerTask task;
	/**
	 * Countdown timer shared by the phone dialog's text watcher, the countdown itself and
	 * onDestroy, which all cancel it. A fresh Timer is created for each code request.
	 */
	private Timer timer;
	private List<String> list;
	/**
	 * When false, the next province or city selection callback skips rebuilding its child spinner
	 * and sets the flag back to true. AddressDialog clears it before preselecting saved regions,
	 * so that the child adapter it has just set is kept.
	 */
	private boolean isReloadCity=true;
	private RelativeLayout mName_persons,mNumu_persons,mPwd_persons,mPhone_persons,mMmail_persons,mSex_persons,mAge_persons,mWork_persons,mLike_persons,mAddress_persons;
	/**
	 * Region trees parsed from area.json for AddressDialog. The city and district lists are the
	 * children of the current province or city.
	 */
	private List<RegionBean> provinceRbs,cityRbs,districtRbs;
	/**
	 * The regions chosen in AddressDialog. They are reset to null each time the dialog opens, and
	 * the OK handler refuses to save while any of them is null.
	 */
	RegionBean proviceRb,cityRb,districtRb;
	private Button take_photo_btn,choose_photo_btn,cancel_photo_btn;
	/**
	 * Profile loaded by getData. Every save reads getMemberId() from it, so saving depends on
	 * getData having succeeded first.
	 */
	private MemberResponse mMember;
    /**
     * Flattened profile values that showData reads. initMemberMap fills it once; later edits
     * update the views rather than this map.
     */
    private HashMap<String,Object> mMemberMap=new HashMap<String, Object>();
	NRollGridView like_gv;
	private final int REQUEST_CODE_CAMERA=1000;
	/**
	 * Request code passed to GalleryFinal. Its result comes back through selectPicCallback, not
	 * through onActivityResult.
	 */
	private final int REQUEST_CODE_GALLERY=1001;
	private SpotsDialog spotsDialog;
	String type;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running SMS countdown, so its task no longer posts updates to an activity that
		// is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override  
	protected void onCreate(Bundle savedInstanceState) {
	    // Both policies only log: disk and network use on the main thread, plus leaked SQLite and
	    // closable objects. penaltyLog does not throw, so these policies do not change behaviour.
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
		super.onCreate(savedInstanceState);
		// Adds this activity to the shared list that PublicWay.finishAllActivity closes. Both the
		// title bar back button and the back key rely on it.
		PublicWay.activityList.add(this);
		setContentView(R.layout.activity_personal);
		// Creates the image folder on external storage up front, because the camera intent and
		// setPicToView write files into it.
		new File(Environment.getExternalStorageDirectory(), "MMJZ/img").mkdirs();
		mContext=PersonalActivity.this;
		mOkHttpHelper =OkHttpHelper.getInstance();
		mGson=new Gson();
		initView();
	}
	private void initView() {
		MDApplication.getApplication().getImgLoader();
	getIntent().getStringExtra("regist");
	ImageButton ic_back_id=(ImageButton)findViewById(R.id.ic_back_id);
	TextView top_title_id=(TextView)findViewById(R.id.top_title_id);
	top_title_id.setText("个人信息");
	// The title back button closes every activity in PublicWay's list, not only this one.
	ic_back_id.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			PublicWay.finishAllActivity();
		}
	});
	mName_persons=(RelativeLayout)findViewById(R.id.name_persons);
	mNumu_persons=(RelativeLayout)findViewById(R.id.mumu_persons);
	mPhone_persons=(RelativeLayout)findViewById(R.id.phone_persons);
	mPwd_persons=(RelativeLayout)findViewById(R.id.pwd_persons);
	mMmail_persons=(RelativeLayout)findViewById(R.id.email_persons);
	mSex_persons=(RelativeLayout)findViewById(R.id.sex_persons);
	mAge_persons=(RelativeLayout)findViewById(R.id.age_persons);
	mWork_persons=(RelativeLayout)findViewById(R.id.work_persons);
	mLike_persons=(RelativeLayout)findViewById(R.id.like_persons);
	mAddress_persons=(RelativeLayout)findViewById(R.id.address_persons);
	user_photo=(ImageView)findViewById(R.id.user_photo);
	name_person=(Button)findViewById(R.id.name_person);
	mumu_person=(Button)findViewById(R.id.mumu_person);
	mumuedit_view=(ImageView)findViewById(R.id.grxx_arrow10);
	pwd_person=(Button)findViewById(R.id.pwd_person);
	phone_person=(Button)findViewById(R.id.phone_person);
	email_person=(Button)findViewById(R.id.email_person);
	sex_person=(Button)findViewById(R.id.sex_person);
	age_person=(Button)findViewById(R.id.age_person);
	work_person=(Button)findViewById(R.id.work_person);
	like_person=(Button)findViewById(R.id.like_person);
	address_person=(Button)findViewById(R.id.address_person);
	regist_time_person=(TextView)findViewById(R.id.regist_time_person);
	readdr_ll=(LinearLayout)findViewById(R.id.readdr_ll);
	readdr_name_tv=(TextView)findViewById(R.id.readdr_name_tv);
	readdr_phone_tv=(TextView)findViewById(R.id.readdr_phone_tv);
	readdr_province=(TextView)findViewById(R.id.readdr_province);
	readdr_city=(TextView)findViewById(R.id.readdr_city);
	readdr_district=(TextView)findViewById(R.id.readdr_district);
	readdr_detail=(TextView)findViewById(R.id.readdr_detail);
	like_gv=(NRollGridView)findViewById(R.id.like_gv);
	like_gv.setClickable(false);
	like_ll=(LinearLayout)findViewById(R.id.like_ll);
	// Each row layout and its value button go to the same vOnClick, which maps both ids to one
	// dialog.
	mName_persons.setOnClickListener(vOnClick);
	mNumu_persons.setOnClickListener(vOnClick);
	mPhone_persons.setOnClickListener(vOnClick);
	mPwd_persons.setOnClickListener(vOnClick);
	mMmail_persons.setOnClickListener(vOnClick);
	mSex_persons.setOnClickListener(vOnClick);
	mAge_persons.setOnClickListener(vOnClick);
	mWork_persons.setOnClickListener(vOnClick);
	mLike_persons.setOnClickListener(vOnClick);
	mAddress_persons.setOnClickListener(vOnClick);
	name_person.setOnClickListener(vOnClick);
	mumu_person.setOnClickListener(vOnClick);
	pwd_person.setOnClickListener(vOnClick);
	user_photo.setOnClickListener(vOnClick);
	email_person.setOnClickListener(vOnClick);
	sex_person.setOnClickListener(vOnClick);
	age_person.setOnClickListener(vOnClick);
	work_person.setOnClickListener(vOnClick);
	phone_person.setOnClickListener(vOnClick);
	like_person.setOnClickListener(vOnClick);
	address_person.setOnClickListener(vOnClick);
	// Must come after the setOnClickListener calls, because setting a listener makes a view
	// clickable again. Only the value buttons are turned off here; the row layouts and the photo
	// keep responding.
	setClickFalse();
	// Loads the profile. The buttons stay disabled until it succeeds.
	getData();
	}
	private void setClickFalse(){
		name_person.setClickable(false);
		mumu_person.setClickable(false);
		pwd_person.setClickable(false);
		email_person.setClickable(false);
		sex_person.setClickable(false);
		age_person.setClickable(false);
		work_person.setClickable(false);
		phone_person.setClickable(false);
		like_person.setClickable(false);
		address_person.setClickable(false);
	}
	/**
	 * Called only after a profile has been parsed, so that tapping a value button has a member id
	 * to save against.
	 */
	private void setClickEnable(){
		name_person.setClickable(true);
		mumu_person.setClickable(true);
		pwd_person.setClickable(true);
		user_photo.setClickable(true);
		email_person.setClickable(true);
		sex_person.setClickable(true);
		age_person.setClickable(true);
		work_person.setClickable(true);
		phone_person.setClickable(true);
		like_person.setClickable(true);
		address_person.setClickable(true);
	}
	/**
	 * Posts the stored mobile number as userName. On status "0" it parses content into a
	 * MemberContent, fills mMember and mMemberMap, enables the buttons and renders. Any other
	 * status shows the server's info text.
	 */
	private void getData(){
		String url="http://oa.shop.example:8082/api/user/getUser";
		Map<String, Object> params = new HashMap<String, Object>();
		// The mobile number saved in SharedPreferences is the only lookup key for the profile, so
		// PhoneDialog rewrites it after a successful change.
		String userName= SharedPreferencesUtil.getProperty(mContext, "Mobile");
		params.put("userName", userName);
		Log.e("OKHTTP", "userName="+userName);
		mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {
			@Override
			public void onSuccess(Response response, String result) {
				Log.e(TAG, "====>presonal_result:"+result);
				try {
					JSONObject jo=new JSONObject(result);
					if(jo.getString("status").equals("0")){
						String content=jo.getString("content");
						try {
							// A JsonParseException is swallowed here. The screen then stays empty
							// and the value buttons stay disabled.
							MemberContent memberContent=mGson.fromJson(content, MemberContent.class);
							if(memberContent!=null){
								mMember =memberContent.getMember();
								// The order matters: showData reads from mMemberMap, so the map
								// must be built first.
								initMemberMap() ;
								setClickEnable();
								showData();
							}
						} catch (JsonParseException e2) {}
					}else {
						String info=jo.getString("info");
						Toast.makeText(getApplicationContext(),info, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			@Override
			public void onError(Response response, int code, Exception e) {
				
				Toast.makeText(getApplicationContext(),getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void initMemberMap(){
		mMemberMap.put("MemberId", mMember.getMemberId());
		mMemberMap.put("MicroMsgNo", null);
		mMemberMap.put("QQ", null);
		// Avatar, nickname, login id and mobile come from SharedPreferences rather than from the
		// server member. The dialogs write these four back there after a successful save, so the
		// next getData shows the new values.
		mMemberMap.put("Avatar", SharedPreferencesUtil.getProperty(mContext, "Avatar"));
		mMemberMap.put("TaobaoNo", null);
		mMemberMap.put("Channel", null);
		mMemberMap.put("Alipay", null);
		mMemberMap.put("Province", mMember.getProvince());
		mMemberMap.put("City", mMember.getCity());
		mMemberMap.put("District", mMember.getDistrict());
		mMemberMap.put("Job", mMember.getJob());
		mMemberMap.put("Recommend",  null);
		mMemberMap.put("NickName", SharedPreferencesUtil.getProperty(mContext, "NickName"));
		mMemberMap.put("Email", mMember.getEmail());
		mMemberMap.put("LoginId", SharedPreferencesUtil.getProperty(mContext, "LoginId"));
		mMemberMap.put("Mobile", SharedPreferencesUtil.getProperty(mContext, "Mobile"));
		mMemberMap.put("Sex", mMember.getSex());
		mMemberMap.put("Birthday",mMember.getBirthday());
	}
	private void showData(){
		if(mMember!=null){
			// The avatar is loaded only when a URL is stored; otherwise the layout's default image
			// stays.
			final String avatar=(String)mMemberMap.get("Avatar");
			if(!TextUtils.isEmpty(avatar)){
				ImageUtil.displayAvatar(avatar, user_photo);
			}
			name_person.setText((String)mMemberMap.get("NickName"));
			// A non-empty login id is shown read-only: the button stops responding and the edit
			// arrow is hidden. mumuDialog does the same after a successful save.
			if(!TextUtils.isEmpty((String)mMemberMap.get("LoginId"))){
				mumu_person.setText((String)mMemberMap.get("LoginId"));
				mumu_person.setClickable(false);
				mumuedit_view.setVisibility(View.INVISIBLE);
			}else{
				mumu_person.setText("");
			}
			phone_person.setText((String)mMemberMap.get("Mobile"));
			email_person.setText((String)mMemberMap.get("Email"));
			
			String sex=(String)mMemberMap.get("Sex");
			// Sex is stored as a code: "1" shows 男, "2" shows 女, and anything else shows nothing.
			// SexDialog sends the same codes back.
			if(sex.equals("1")){
				sex_person.setText("男");
			}else if(sex.equals("2")){
				sex_person.setText("女");
			}else{
				sex_person.setText("");
			}
			
			final String birthday=(String)mMemberMap.get("Birthday");
			if(!TextUtils.isEmpty(birthday)){
				// Keeps only the date part of a timestamp, e.g. "1990-07-15 00:00:00" splits on
				// whitespace into ["1990-07-15", "00:00:00"], and the first part is shown.
				// BirthDialog later parses that text as year-month-day.
				String[] bir=birthday.split("\\s+");
				if(bir.length>0){
					age_person.setText(bir[0]);
				}
			}else{
				age_person.setText("");
			}
			// showWork and showLike may first fetch their dictionary on a background thread, so
			// their views can be filled after this method returns.
			showWork();
			showLike();
			showAddress();
			// The join date comes straight from mMember and is trimmed to its date part the same
			// way as the birthday.
			String registTime=mMember.getJoinDate();
			if(!TextUtils.isEmpty(registTime)){
				String[] reg=registTime.split("\\s+");
				if(reg.length>0){
					regist_time_person.setText(reg[0]);
				}
			}else{
				regist_time_person.setText("");
			}
		}
	}
	/**
	 * Shows the job's display text by matching the member's job code against the dictionary. If
	 * the dictionary is missing, it loads it and calls itself again once the list has come.
	 */
	private void showWork(){
		if(mMember!=null&&!TextUtils.isEmpty(mMember.getJob())){
			// loadDic runs the retry only when the fetched list is non-empty, so an empty
			// dictionary from the server cannot cause endless reloading.
			if(mJobDics==null||mJobDics.isEmpty()){
				loadDic(true, new Runnable() {
					@Override
					public void run() {
						showWork();
					}
				});
				return;
			}
			// Codes are compared exactly. With no match, the job button keeps its previous text.
			for (JobDic jobDic : mJobDics) {
				if(jobDic.getCode().equals(mMember.getJob())){
					work_person.setText(jobDic.getText());
					return;
				}
			}
		}
	}
	/**
	 * Fills each liked style's display text from the dictionary, then shows the styles in the
	 * grid. The section is hidden when the member has no styles.
	 */
	private void showLike(){
		if(mMember!=null&&mMember.getStyleList()!=null){
			// Without a dictionary there are no texts to fill, so it loads one and runs again when
			// the list has come.
			if(mLikeStyleBeans==null||mLikeStyleBeans.isEmpty()){
				loadDic(false, new Runnable() {
					@Override
					public void run() {
						showLike();
					}
				});
				return;
			}
			// This mutates the Style objects held by mMember, so the texts stay on them for later
			// calls.
			for (Style style : mMember.getStyleList()) {
				setStyleText(style);
			}
			if(mMember.getStyleList().isEmpty()){
				like_ll.setVisibility(View.GONE);
			}else{
				like_ll.setVisibility(View.VISIBLE);
			}
			// A new adapter is built on every call, so the grid always reflects the current style
			// list, including after LikeAlertDialog replaces it.
			PersonalLikeAdapter likeAdapter=new PersonalLikeAdapter(mMember.getStyleList(), mContext);
			like_gv.setAdapter(likeAdapter);
		}
	}
	/**
	 * Linear search by code; the first match wins. A style whose code is not in the dictionary
	 * keeps whatever text it had.
	 */
	private void setStyleText(Style style) {
		for (LikeStyleBean likeStyleBean : mLikeStyleBeans) {
			if(style.getStyle().equals(likeStyleBean.getCode())){
				style.setStyleText(likeStyleBean.getText());
				break;
			}
		}
	}
	/**
	 * Shows the default address and resolves its province, city and district codes into names.
	 */
	private void showAddress(){
		// Round-trips the stored object through Gson, so whatever object getDefaultAddress holds
		// becomes a DefaultAddress. When it is null, toJson gives "null" and fromJson returns
		// null.
		String defAddrString=mGson.toJson(mMember.getDefaultAddress());
		DefaultAddress address=null;
		try {
			address=mGson.fromJson(defAddrString, DefaultAddress.class);
		} catch (JsonParseException e1) {}
		// With no address, the address block keeps its current visibility and texts.
		if(address!=null){
			readdr_ll.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(address.getName())){
				readdr_name_tv.setText(address.getName());
			}
			if(!TextUtils.isEmpty(address.getTel())){
				readdr_phone_tv.setText(address.getTel());
			}
			if(!TextUtils.isEmpty(address.getAddress())){
				readdr_detail.setText(address.getAddress());
			}
			// area.json from assets is parsed on every call and walked province, then city, then
			// district by value code. A level is searched only when the level above matched; e.g.
			// a province code that matches no entry leaves all three region views unchanged.
			String area_str=FileUtil.readAssets(mContext, "area.json");
			List<RegionBean> showProvinceRbs=mGson.fromJson(area_str, new TypeToken<List<RegionBean>>() {}.getType());
			if(showProvinceRbs!=null){
				for (RegionBean tmpProviceRb : showProvinceRbs) {
					if(tmpProviceRb.getValue().equals(address.getProvince())){
						address.setProvinceText(tmpProviceRb.getText());
						readdr_province.setText(tmpProviceRb.getText());
						if(tmpProviceRb.getChildren()!=null){
							for (RegionBean tmpCityRb : tmpProviceRb.getChildren()) {
								if(tmpCityRb.getValue().equals(address.getCity())){
									address.setCityText(tmpCityRb.getText());
									readdr_city.setText(tmpCityRb.getText());
									if(tmpCityRb.getChildren()!=null){
										for (RegionBean tmpDistrictRb : tmpCityRb.getChildren()) {
											if(tmpDistrictRb.getValue().equals(address.getDistrict())){
												address.setDistrictText(tmpDistrictRb.getText());
												readdr_district.setText(tmpDistrictRb.getText());
												break;
											}
										}
									}
									break;
								}
							}
						}
						break;
					}
				}
			}
		}
		// Stores the converted DefaultAddress, or null, back on the member. Later readers, such as
		// openAddressActivity, then see the resolved region names.
		mMember.setDefaultAddress(address);
	}
	/**
	 * Opens the date picker, starting from the date on the birthday button when it has one.
	 */
	private void BirthDialog(){
		String birthday=age_person.getText().toString();
		if(!StringUtils.isEmpty(birthday)){
			try {
				// Expects "yyyy-MM-dd", e.g. "1990-07-15" gives mYear 1990, mMonth 6, mDay 15.
				String[] dateStr= birthday.split("-");
				if(dateStr.length>0){
					mYear=Integer.parseInt(dateStr[0]);
					// DatePicker months are zero-based, so July, stored as 07, becomes 6 here;
					// updateDateDisplay adds the 1 back.
					mMonth=Integer.parseInt(dateStr[1])-1;
					mDay=Integer.parseInt(dateStr[2]);
				}
			} catch (Exception e) {
				// On text that does not parse into three numbers, the exception is only logged and
				// mYear, mMonth and mDay keep their previous values.
				Log.i(TAG, "获取信息error："+e.getMessage());
			}
		}else{
			// With no birthday yet, the picker starts at 1 January 1985 (month 0).
			mYear=1985;
			mMonth=0;
			mDay=1;
		}
		DatePickerView datePickerView=new DatePickerView(this, mDateSetListener, mYear, mMonth, mDay);
		View view = datePickerView.getView();
		setButton(view,datePickerView);
		datePickerView.myShow();
	}
	/**
	 * Replaces the picker's own buttons with OK and cancel handlers. OK copies the chosen date,
	 * formats it into birth and posts it as Birthday.
	 */
	private void setButton(View view,final DatePickerView dpv) {
		TextView qd=(TextView)view.findViewById(R.id.date_picker_ok);
		TextView qx=(TextView)view.findViewById(R.id.date_picker_cancel);
		qd.setText("确定");
		qx.setText("取消");
		qd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Pushes the picker's current values through the callback into mYear, mMonth and
				// mDay. updateDateDisplay needs them there before it formats birth.
				OnDateSetListener mCallBack= dpv.getmCallBack();
				DatePicker mDatePicker=dpv.getmDatePicker();
				if (mCallBack!=null) {
					mDatePicker.clearFocus();
					mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(),mDatePicker.getMonth(),mDatePicker.getDayOfMonth());
				}
				updateDateDisplay();
				Map<String, Object> params = new HashMap<String, Object>();
				Log.e("TAG", "=====>birth:"+birth);
				params.put("Birthday", birth);
				params.put("MemberId", mMember.getMemberId());
				String url="http://oa.shop.example:8082/api/user/updateUser";
				mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {
					@Override
					public void onSuccess(Response response, String result) {
						Log.e("MainActivity", "birth======>result:" + result);
						try {
							JSONObject jo = new JSONObject(result);
							
							if (jo.getString("status").equals("0")) {
								Toast.makeText(PersonalActivity.this, "修改成功",
										Toast.LENGTH_SHORT).show();
								age_person.setText(birth);
								// The picker closes only on success. On a refusal or a network
								// error it stays open, so the user can pick again.
								dpv.dismiss();
							} else {
								String info = jo.getString("info");
								Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
					}
					@Override
					public void onError(Response response, int code, Exception e) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.server_error), Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		qx.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dpv.dismiss();
			}
		});
	}
	
	// 性别
	private void SexDialog(){
		// Shows a full-width sex picker. It is titled for editing or choosing depending on whether
		// a sex is already shown, and it is preselected from the button text.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.show();
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);
		final Window window = dialog.getWindow();
		// The window's content is replaced after show(), so every view is looked up through
		// window.findViewById.
		window.setContentView(R.layout.activity_my_edit_sex);
		window.setGravity(Gravity.CENTER);// 设置显示在屏幕正中间
		final RadioGroup sex_tv=(RadioGroup)window.findViewById(R.id.sex_group);
        TextView sex_cancel=(TextView)window.findViewById(R.id.sex_cancel);
        TextView sex_ok=(TextView)window.findViewById(R.id.sex_ok);
        TextView edit_sex_tv=(TextView)window.findViewById(R.id.edit_sex_tv);
        if(!StringUtils.isEmpty(sex_person.getText().toString())){
        	edit_sex_tv.setText("修改性别");
        	// Any non-empty text other than 女 preselects the male button.
        	if(sex_person.getText().toString().equals("女")){
        		RadioButton rb=(RadioButton)window.findViewById(R.id.sex_girl);
        		rb.setChecked(true);
        	}else{
        		RadioButton rb=(RadioButton)window.findViewById(R.id.sex_boy);
        		rb.setChecked(true);
        	}
		}else{
			edit_sex_tv.setText("选择性别");
		}
        sex_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
        			// Sets mShowing back to true so that the dismiss() that follows actually
        			// closes the dialog (see the class comment).
        			Field field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        			field.setAccessible(true);
                    //恢复显示标记, 使dismiss生效
        			field.set(dialog, true);
        			dialog.dismiss();
        		} catch (Exception e) {
        			Log.i(TAG, "获取信息error："+e.getMessage());
        		}
			}
		});
        sex_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Field field =null;
				try {
        			// Clears mShowing so that the dialog stays open until the save succeeds. The
        			// Field is kept so that the success callback can restore it.
        			field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        			field.setAccessible(true);
                    //清除显示标记, 阻止对话框被关闭
        			field.set(dialog, false);
        		} catch (Exception e) {
        			Log.i(TAG, "获取信息error："+e.getMessage());
        		}
				int radioButtonId = sex_tv.getCheckedRadioButtonId();
				RadioButton rb=(RadioButton)window.findViewById(radioButtonId);
				//根据ID获取RadioButton的实例
				if(rb==null){
					Toast.makeText(PersonalActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
				}else{
					final String sexName=rb.getText().toString();
					// Maps the radio text back to the code that showData understands: 男 gives "1",
					// 女 gives "2", anything else gives "0".
					String sex="0";
					if(sexName.equals("男")){
						sex="1";
					}else if(sexName.equals("女")){
						sex="2";
					}
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("Sex", sex);
					params.put("MemberId", mMember.getMemberId());
					String url="http://oa.shop.example:8082/api/user/updateUser";
					final Field finalField = field;
					mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {
						@Override
						public void onSuccess(Response response, String result) {
							Log.e("MainActivity", "sex======>result:" + result);
							try {
								JSONObject jo = new JSONObject(result);
								if (jo.getString("status").equals("0")) {
									Toast.makeText(PersonalActivity.this, "修改成功",
											Toast.LENGTH_SHORT).show();
									sex_person.setText(sexName);
									try {
					        			// Restores the flag and then dismisses, closing the dialog
					        			// only after the server has accepted the change.
					        			finalField.set(dialog, true);
										dialog.dismiss();
									} catch (IllegalAccessException e2) {
										e2.printStackTrace();
									}
								} else {
									String info = jo.getString("info");
									Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e2) {
								e2.printStackTrace();
							}

						}
						@Override
						public void onError(Response response, int code, Exception e) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.server_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	//职业
	private void WorkDialog(){
		// Shows the job list as a selectable grid and saves the chosen job's code.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.show();
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_my_edit_profession);
		window.setGravity(Gravity.CENTER);// 设置显示在屏幕正中间
		// The dictionary is needed to build the grid. The half-built dialog is closed, and this
		// method runs again once loadDic has a non-empty list.
		if(mJobDics==null||mJobDics.isEmpty()){
			// the dialog opens again once the list has come
			dialog.dismiss();
			loadDic(true, new Runnable() {
				@Override
				public void run() {
					WorkDialog();
				}
			});
			return;
		}
		final GridView gridView1=(GridView)window.findViewById(R.id.edit_profession);
        // The adapter receives the current job text, so the shown job can start selected.
        editProfessionAdapter=new EditProfessionAdapter(this, mJobDics,work_person.getText().toString());
        gridView1.setAdapter(editProfessionAdapter);
        TextView work_cancel=(TextView)window.findViewById(R.id.work_cancel);
        TextView work_ok=(TextView)window.findViewById(R.id.work_ok);
        work_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
        			Field field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        			field.setAccessible(true);
                    //恢复显示标记, 使dismiss生效
        			field.set(dialog, true);
        			dialog.dismiss();
        		} catch (Exception e) {
        			Log.i(TAG, "获取信息error："+e.getMessage());
        		}
			}
		});
        work_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Field field =null;
				try {
        			field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        			field.setAccessible(true);
                    //清除显示标记, 阻止对话框被关闭
        			field.set(dialog, false);
        		} catch (Exception e) {
        			Log.i(TAG, "获取信息error："+e.getMessage());
        		}
        		JobDic workDic=null;
        		EditProfessionAdapter editProfessionAdapter=(EditProfessionAdapter)gridView1.getAdapter();
        		// One flag per dictionary entry. If several are set, the last selected index wins.
        		boolean[] isChice=editProfessionAdapter.getIsChice();
				for(int i=0;i<isChice.length;i++){
					if(isChice[i]){
						workDic=(JobDic)editProfessionAdapter.getList().get(i);
					}
				}
				if(workDic==null){
					Toast.makeText(PersonalActivity.this, "请选择职业", Toast.LENGTH_SHORT).show();
				}else {
					Map<String, Object> params = new HashMap<String, Object>();
					// The code is sent to the server, while finalWork keeps the display text for
					// the button after success.
					params.put("Job", workDic.getCode());
					params.put("MemberId", mMember.getMemberId());
					String url="http://oa.shop.example:8082/api/user/updateUser";
					final Field finalField = field;
					final String finalWork = workDic.getText();
					mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {
						@Override
						public void onSuccess(Response response, String result) {
							try {
								JSONObject jo = new JSONObject(result);
								if (jo.getString("status").equals("0")) {
									Toast.makeText(PersonalActivity.this, "修改成功",
											Toast.LENGTH_SHORT).show();
									work_person.setText(finalWork);
									try {
					        			finalField.set(dialog, true);
										dialog.dismiss();
									} catch (IllegalAccessException e) {
										e.printStackTrace();
									}
								} else {
									String info = jo.getString("info");
									Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						@Override
						public void onError(Response response, int code, Exception e) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.server_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
        
	}
	
	// 手机号
	private void PhoneDialog(){
		// Changes the mobile number, which needs an SMS code sent to the new number. The number
		// shown on screen is prefilled.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		// This inflated view is replaced by setContentView below, so all lookups go through the
		// window.
		View view = LayoutInflater.from(PersonalActivity.this).inflate(R.layout.activity_my_edit_phone, null);
		dialog.setView(view);
		dialog.show();
		
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_my_edit_phone);
		window.setGravity(Gravity.CENTER);// 设置显示在屏幕正中间
		final EditText account_tv=(EditText)window.findViewById(R.id.account_tv);
        final EditText modify_code=(EditText)window.findViewById(R.id.modify_code);
        final Button get_code=(Button)window.findViewById(R.id.get_code);
        TextView phone_cancel=(TextView)window.findViewById(R.id.phone_cancel);
        TextView phone_ok=(TextView)window.findViewById(R.id.phone_ok);
        // Any edit cancels a running countdown and resets the code button. The button is enabled
        // only at exactly 11 characters, e.g. 10 digits keep it disabled.
        account_tv.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					if (timer!=null) {
						timer.cancel();
					}
					get_code.setText("短信验证码");
					get_code.setTextColor(Color.parseColor("#ffffff"));
					if (s.toString().length() == 11) {
						get_code.setEnabled(true);
						get_code.setBackgroundResource(R.drawable.editext_code_enable);
					} else {
						get_code.setEnabled(false);
						get_code.setBackgroundResource(R.drawable.editext_code);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
        // Prefilling fires the watcher, so the code button starts enabled only when the current
        // number is 11 characters long.
        account_tv.setText(phone_person.getText());
        get_code.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String mobile = account_tv.getText().toString();
				// 11 digits: a 1, then a digit 3 to 9, then nine more digits. "13912345678"
				// passes; "12345678901" fails on its second digit.
				String check = "^1[3-9]\\d{9}$";
				Pattern regex = Pattern.compile(check); 
				Matcher matcher = regex.matcher(mobile);
				if (!matcher.matches()) {
					Toast.makeText(PersonalActivity.this, "请输入正确的手机号",
							Toast.LENGTH_SHORT).show();
				} else {
					// 发送验证码
					final String url = "http://oa.shop.example:8082/api/user/sendValidateCode";
					final Map<String, String> params = new HashMap<String, String>();
					params.put("Mobile", mobile);
					// Disabled before the request so repeated taps send only once. Both failure
					// paths below enable it again.
					get_code.setEnabled(false);
					// ConnectionUtil.doPost is called on a worker thread, and its result is
					// handled back on the UI thread through runOnUiThread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							final String resault = ConnectionUtil.doPost(url, params, null);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Log.i(TAG, "code:..." + resault);
									try {
										// A reply that is not JSON lands in the catch block, which
										// shows a busy message and enables the button again.
										JSONObject jo = new JSONObject(resault);
										if (!"0".equals(jo.getString("status"))) {
											Toast.makeText(getApplicationContext(), jo.getString("info"), Toast.LENGTH_SHORT).show();
											get_code.setEnabled(true);
											return;
										}
									} catch (JSONException e) {
										Toast.makeText(getApplicationContext(), "当前服务繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
										get_code.setEnabled(true);
										return;
									}
									get_code.setEnabled(false);
									get_code.setBackgroundResource(R.drawable.daojishi);
									// Starts a one-second countdown on a new Timer. The field
									// replaces any earlier timer, which the watcher or the last
									// tick will already have cancelled.
									timer = new Timer();
									task = new TimerTask() {
										@Override
										public void run() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// Trace: time starts at 60, so the first tick shows
													// 60 and leaves 59. The tick showing 1 leaves 0, and
													// the next tick restores the button and cancels the
													// timer: 61 ticks about a second apart.
													if (time <= 0) {
														String phone = account_tv.getText().toString();
														// After the countdown the button is enabled again
														// only if the field still holds 11 characters.
														if (!TextUtils.isEmpty(phone)
																&& phone.length() == 11) {
															get_code.setEnabled(true);
															get_code.setBackgroundResource(R.drawable.editext_code_enable);
														} else {
															get_code.setEnabled(false);
															get_code.setBackgroundResource(R.drawable.editext_code);
														}
														get_code.setTextColor(Color
																.parseColor("#ffffff"));
														get_code.setText("短信验证码");
														task.cancel();
														timer.cancel();
													} else {
														get_code.setText(time + "秒后重试");
														get_code.setTextColor(Color.rgb(125, 125,
																125));
													}
													time--;
												}
											});
										}
									};
									// Reset before scheduling. The first tick runs through
									// runOnUiThread after this UI-thread task finishes, so it
									// reads 60.
									time = 60;
									timer.schedule(task, 0, 1000);
								}
							});
						}
					}).start();
				}
			}
		});
        phone_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restores the flag so that dismiss() closes the dialog, discarding the entered
				// number.
				try {
        			Field field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        			field.setAccessible(true);
        			field.set(dialog, true);
        			dialog.dismiss();
        		} catch (Exception e) {
        			Log.i(TAG, "获取信息error："+e.getMessage());
        		}
			}
		});
        phone_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Field field =null;
				try {
        			field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        			field.setAccessible(true);
        			field.set(dialog, false);
        		} catch (Exception e) {
        			Log.i(TAG, "获取信息error："+e.getMessage());
        		}
				// Checks in order: a code must be entered, then the number must match the same
				// 11-digit pattern, and only then is the update posted.
				String code = modify_code.getText().toString();
				if(StringUtils.isEmpty(code)){
					Toast.makeText(PersonalActivity.this, "请输入验证码",Toast.LENGTH_SHORT).show();
				}else{
					final String mobile = account_tv.getText().toString();
					String check = "^1[3-9]\\d{9}$";
					Pattern regex = Pattern.compile(check); 
					Matcher matcher = regex.matcher(mobile);
					if (!matcher.matches()) {
						Toast.makeText(PersonalActivity.this, "请输入正确的手机号",Toast.LENGTH_SHORT).show();
					}else{
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("Mobile", mobile);
						// The code is posted with the new number, and the member is updated in the
						// same request.
						params.put("checkcode", code);
						params.put("MemberId", mMember.getMemberId());
						String url="http://oa.shop.example:8082/api/user/updateUser";
						final Field finalField = field;
						mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {
							@Override
							public void onSuccess(Response response, String result) {
								Log.e("MainActivity", "phone======>result:" + result);
								try {
									JSONObject jo = new JSONObject(result);
									if (jo.getString("status").equals("0")) {
										Toast.makeText(PersonalActivity.this, "修改成功",
												Toast.LENGTH_SHORT).show();
										phone_person.setText(mobile);
										// The stored mobile is getData's lookup key, so it must
										// follow the number the server has just accepted.
										SharedPreferencesUtil.setProperty(mContext, "Mobile", mobile);
										try {
						        			finalField.set(dialog, true);
											dialog.dismiss();
										} catch (IllegalAccessException e2) {
											e2.printStackTrace();
										}
									} else {
										String info = jo.getString("info");
										Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e2) {
									e2.printStackTrace();
								}

							}
							@Override
							public void onError(Response response, int code, Exception e) {
								Toast.makeText(getApplicationContext(),
										getString(R.string.server_error), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		});
	}
	//邮箱
	private void EmailDialog(){
		// Edits the email. The field is prefilled from the email button; when that is empty, the
		// title switches to a fill-in prompt.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		View view = LayoutInflater.from(PersonalActivity.this).inflate(R.layout.activity_my_edit_email, null);
		dialog.setView(view);
		dialog.show();
		
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_my_edit_email);
		window.setGravity(Gravity.CENTER);// 设置显示在屏幕正中间
		TextView edit_email_tv=(TextView)window.findViewById(R.id.edit_email_tv);
		final EditText email_edit=(EditText)window.findViewById(R.id.email_edit);
        TextView email_cancel=(TextView)window.findViewById(R.id.email_cancel);
        TextView email_ok=(TextView)window.findViewById(R.id.email_ok);
        if(StringUtils.isEmpty(email_person.getText().toString())){
        	edit_email_tv.setText("填写邮箱");
        }
        
        email_edit.setText(email_person.getText());
        email_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
        			Field field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        			field.setAccessible(true);
        			field.set(dialog, true);
        			// Restores the flag so that dismiss() takes effect, closing without saving.
        			dialog.dismiss();
        		} catch (Exception e) {
        			Log.i(TAG, "获取信息error："+e.getMessage());
        		}
			}
		});
        email_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Field field =null;
				try {
        			field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        			field.setAccessible(true);
        			// Clears the flag so that the dialog survives invalid input and the request.
        			field.set(dialog, false);
        		} catch (Exception e) {
        			Log.i(TAG, "获取信息error："+e.getMessage());
        		}
				final String email = email_edit.getText().toString();
				String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
				Pattern regex = Pattern.compile(check); 
				Matcher matcher = regex.matcher(email);
				if (!matcher.matches()) {
					Toast.makeText(PersonalActivity.this, "请输入正确的邮箱",Toast.LENGTH_SHORT).show();
				}else{
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("Email", email);
					params.put("MemberId", mMember.getMemberId());
					String url="http://oa.shop.example:8082/api/user/updateUser";
					final Field finalField = field;
					mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {
						@Override
						public void onSuccess(Response response, String result) {
							try {
								JSONObject jo = new JSONObject(result);
								// Any non-"0" status shows the server's info, and unparsable JSON
								// shows the server-error text. Both return early, leaving the
								// dialog open.
								if (!jo.getString("status").equals("0")) {
									Toast.makeText(getApplicationContext(), jo.getString("info"), Toast.LENGTH_SHORT).show();
									return;
								}
							} catch (JSONException e) {
								Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
								return;
							}
							Toast.makeText(PersonalActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							email_person.setText(email);
							try {
								email_person.setText(email);
			        			// Restores the flag, then dismisses, so the dialog closes only
			        			// after a confirmed save.
			        			finalField.set(dialog, true);
								dialog.dismiss();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onError(Response response, int code, Exception e) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.server_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
	
	//昵称
	private void NameDialog(){
		// Edits the nickname. The only check is that it is not empty; on success the new name is
		// also saved to SharedPreferences.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		View view = LayoutInflater.from(PersonalActivity.this).inflate(R.layout.activity_my_edit_name, null);
		dialog.setView(view);
		dialog.show();
		
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_my_edit_name);
		window.setGravity(Gravity.CENTER);// 设置显示在屏幕正中间
		TextView edit_name_tv=(TextView)window.findViewById(R.id.edit_name_tv);
		final EditText name_tv=(EditText)window.findViewById(R.id.name_edit);
        TextView name_cancel=(TextView)window.findViewById(R.id.name_cancel);
        TextView name_ok=(TextView)window.findViewById(R.id.name_ok);
        if(StringUtils.isEmpty(name_person.getText().toString())){
        	edit_name_tv.setText("填写昵称");
        }
		
        // Prefills the current nickname, so that OK without changes resends it.
        name_tv.setText(name_person.getText());
        name_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
        			Field field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        			field.setAccessible(true);
        			field.set(dialog, true);
        			dialog.dismiss();
        		} catch (Exception e) {
        			Log.i(TAG, "获取信息error："+e.getMessage());
        		}

			}
		});
        name_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Field field =null;
				try {
        			field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        			field.setAccessible(true);
                    //清除显示标记, 阻止对话框被关闭
        			field.set(dialog, false);
        		} catch (Exception e) {
        			Log.i(TAG, "获取信息error："+e.getMessage());
        		}
				final String name = name_tv.getText().toString();
				if(StringUtils.isEmpty(name)){
					Toast.makeText(PersonalActivity.this, "请输入昵称",Toast.LENGTH_SHORT).show();
				}else{
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("NickName", name);
					params.put("MemberId", mMember.getMemberId());
					String url="http://oa.shop.example:8082/api/user/updateUser";
					final Field finalField = field;
					mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {
						@Override
						public void onSuccess(Response response, String result) {
							Log.e("MainActivity", "phone======>result:" + result);
							try {
								JSONObject jo = new JSONObject(result);
								if (jo.getString("status").equals("0")) {
									Toast.makeText(PersonalActivity.this, "修改成功",
											Toast.LENGTH_SHORT).show();
									name_person.setText(name);
									// initMemberMap reads the nickname from SharedPreferences, so
									// it is kept there for the next load.
									SharedPreferencesUtil.setProperty(mContext, "NickName", name);
									try {
					        			finalField.set(dialog, true);
										dialog.dismiss();
									} catch (IllegalAccessException e2) {
										e2.printStackTrace();
									}
								} else {
									String info = jo.getString("info");
									Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e2) {
								e2.printStackTrace();
							}

						}
						@Override
						public void onError(Response response, int code, Exception e) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.server_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
	
	//木木号
	private void  mumuDialog(){
		// Sets the login id. Once saved, the button is locked just as in showData.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		View view = LayoutInflater.from(PersonalActivity.this).inflate(R.layout.activity_my_edit_mumu, null);
		dialog.setView(view);
		dialog.show();
		
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_my_edit_mumu);
		window.setGravity(Gravity.CENTER);// 设置显示在屏幕正中间
		TextView edit_name_tv=(TextView)window.findViewById(R.id.edit_name_tv);
		TextView name_tv=(TextView)window.findViewById(R.id.name_tv);
		final EditText name_edit=(EditText)window.findViewById(R.id.name_edit);
        TextView name_cancel=(TextView)window.findViewById(R.id.name_cancel);
        TextView name_ok=(TextView)window.findViewById(R.id.name_ok);
        // The same layout as the nickname dialog is reused, with its title, label and hint
        // replaced.
        edit_name_tv.setText("修改木木号");
        name_tv.setText("木木号");
        name_edit.setHint("字母+数字，6至20位");
		
        name_edit.setText(mumu_person.getText());
        name_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
        			Field field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        			field.setAccessible(true);
        			field.set(dialog, true);
        			dialog.dismiss();
        		} catch (Exception e) {
        			Log.i(TAG, "获取信息error："+e.getMessage());
        		}

			}
		});
        name_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Field field =null;
				try {
        			field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        			field.setAccessible(true);
                    //清除显示标记, 阻止对话框被关闭
        			field.set(dialog, false);
        		} catch (Exception e) {
        			Log.i(TAG, "获取信息error："+e.getMessage());
        		}
				final String name = name_edit.getText().toString();
				if(StringUtils.isEmpty(name)){
					Toast.makeText(PersonalActivity.this, "请输入木木号",Toast.LENGTH_SHORT).show();
				}else{
					// 6 to 20 characters: a letter, then 5 to 19 letters, digits or underscores.
					// "abcdef" and "a_1234" pass; "1abcde" fails.
					String check = "^[a-zA-Z][0-9A-Za-z_]{5,19}$";
					Pattern regex = Pattern.compile(check); 
					Matcher matcher = regex.matcher(name);
					if (!matcher.matches()) {
						Toast.makeText(PersonalActivity.this, "木木号在6至20位之间,必须以字母开头,只包含数字和字母和 _ ",Toast.LENGTH_SHORT).show();
					}else{
						// The pattern already guarantees a leading letter, so the digit check
						// looks only at the rest; e.g. "abcdef" is rejected here, while "abc123"
						// passes.
						String substring = name.substring(1, name.length());
						Log.e("OKHTTP", "不匹"+substring+"配了"+containsDigit(substring));
						if(!containsDigit(substring)){
							Toast.makeText(PersonalActivity.this, "必须以字母开头,且必须包含一个数字以上",Toast.LENGTH_SHORT).show();
						}else{
							String memberId=mMember.getMemberId();
							Log.e("OKHTTP", "name="+name+"------------MemberId="+memberId);
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("LoginId", name);
							params.put("MemberId", memberId);
							String url="http://oa.shop.example:8082/api/user/updateUser";
							final Field finalField = field;
							mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {
								@Override
								public void onSuccess(Response response, String result) {
									Log.e("MainActivity", "phone======>result:" + result);
									try {
										JSONObject jo = new JSONObject(result);
										if (jo.getString("status").equals("0")) {
											Toast.makeText(PersonalActivity.this, "修改成功",
											Toast.LENGTH_SHORT).show();
											mumu_person.setText(name);
											mumuedit_view.setVisibility(View.INVISIBLE);
											mumu_person.setClickable(false);
											// initMemberMap reads LoginId from SharedPreferences,
											// so storing it keeps the field locked after the next
											// load.
											SharedPreferencesUtil.setProperty(mContext, "LoginId", name);
											try {
												finalField.set(dialog, true);
												dialog.dismiss();
											} catch (IllegalAccessException e4) {
												e4.printStackTrace();
											}
										} else {
										String info = jo.getString("info");
										Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e4) {
										e4.printStackTrace();
									}
									
								}
								@Override
								public void onError(Response response, int code, Exception e) {
									Toast.makeText(getApplicationContext(),
											getString(R.string.server_error), Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
			}
		});
	}
	/** 验证字符串是否包含数字, 包含时返回true
	 */
	 private boolean containsDigit(String name){
		 // True when any character is one of 0 to 9, e.g. "bc_12" gives true and "bc_de" gives
		 // false. An empty string gives false.
		 if(name.contains("0")||name.contains("1")||name.contains("2")||name.contains("3")||name.contains("4")
				 ||name.contains("5")||name.contains("6")||name.contains("7")||name.contains("8")||name.contains("9")){
			 return true;
		 }else{
			 return false;
		 }
	    }
	 //密码
	 private void pwdDialog(){
		 // Changes the password. It needs the old and the new one, checks the new one's format
		 // locally and posts both to the password endpoint.
		 final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog dialog = builder.create();
			View view = LayoutInflater.from(PersonalActivity.this).inflate(R.layout.activity_my_edit_pwd, null);
			dialog.setView(view);
			dialog.show();
			
			WindowManager windowManager = this.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = display.getWidth(); // 设置宽度
			dialog.getWindow().setAttributes(lp);
			final Window window = dialog.getWindow();
			window.setContentView(R.layout.activity_my_edit_pwd);
			window.setGravity(Gravity.CENTER);// 设置显示在屏幕正中间
			final EditText oldpwd_edit=(EditText)window.findViewById(R.id.oldpwd_edit);
	        final EditText newpwd_edit=(EditText)window.findViewById(R.id.newpwd_edit);
	        TextView name_cancel=(TextView)window.findViewById(R.id.name_cancel);
	        TextView name_ok=(TextView)window.findViewById(R.id.name_ok);
	        name_cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
	        			Field field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
	        			field.setAccessible(true);
	        			field.set(dialog, true);
	        			dialog.dismiss();
	        		} catch (Exception e) {
	        			Log.i(TAG, "获取信息error："+e.getMessage());
	        		}

				}
			});
	        name_ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Field field =null;
					try {
	        			field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
	        			field.setAccessible(true);
	                    //清除显示标记, 阻止对话框被关闭
	        			field.set(dialog, false);
	        		} catch (Exception e) {
	        			Log.i(TAG, "获取信息error："+e.getMessage());
	        		}
					String oldPwd = oldpwd_edit.getText().toString();
					String newPwd = newpwd_edit.getText().toString();
					// The old password is checked only for being non-empty; the server decides
					// whether it is right.
					if(TextUtils.isEmpty(oldPwd)){
						Toast.makeText(PersonalActivity.this, "请输入原密码",Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(newPwd)){
						Toast.makeText(PersonalActivity.this, "请输入新密码",Toast.LENGTH_SHORT).show();
					}else {
						// 6 to 20 letters or digits, not all digits and not all letters. "123456"
						// and "abcdef" fail; "abc123" passes.
						String checkPwd = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
						Pattern regexPwd = Pattern.compile(checkPwd);
						Matcher matcherPwd = regexPwd.matcher(newPwd);
						if (!matcherPwd.matches()) {
							Toast.makeText(PersonalActivity.this, "密码格式错误,请输入包含字母和数字的6-20位密码",
									Toast.LENGTH_SHORT).show();
						} else {
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("oldpwd", oldPwd);
							params.put("pwd", newPwd);
							// The password endpoint receives the id under the key MemberID,
							// spelled differently from the MemberId used by updateUser.
							params.put("MemberID", mMember.getMemberId());
							String url="http://oa.shop.example:8082/api/user/updatePasswd";
							final Field finalField = field;
							mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {
								@Override
								public void onSuccess(Response response, String result) {
									Log.e("MainActivity", "pwd======>result:" + result);
									try {
										JSONObject jo = new JSONObject(result);
										if (jo.getString("status").equals("0")) {
											Toast.makeText(PersonalActivity.this, "修改成功",
													Toast.LENGTH_SHORT).show();
											// Success only closes the dialog. No field on screen
											// or in SharedPreferences changes.
											try {
												finalField.set(dialog, true);
												dialog.dismiss();
											} catch (IllegalAccessException e2) {
												e2.printStackTrace();
											}
										} else {
											String info = jo.getString("info");
											Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT)
													.show();
										}
									} catch (JSONException e2) {
										e2.printStackTrace();
									}

								}
								@Override
								public void onError(Response response, int code, Exception e) {
									Toast.makeText(getApplicationContext(),
											getString(R.string.server_error), Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
			});
	 }
	 
	 /** Fetches the job (true) or the liked-style dictionary off the UI thread, then runs then on it once the list has come, or says the network failed. */
	 private void loadDic(final boolean job, final Runnable then){
		 // Fetches the dictionary on a worker thread, because getJobDic and getLikeStyleBean block
		 // on the network.
		 new Thread(new Runnable() {
			 @Override
			 public void run() {
				 // The success flag is computed off the UI thread, while the toast and the then
				 // callback run on it.
				 final boolean success=job?getJobDic():getLikeStyleBean();
				 runOnUiThread(new Runnable() {
					 @Override
					 public void run() {
						 if(!success){
							 Toast.makeText(mContext, "网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
						 }else if(!(job?mJobDics:mLikeStyleBeans).isEmpty()){
							 then.run();
						 }
					 }
				 });
			 }
		 }).start();
	 }
	 //工作
	 private boolean getJobDic(){
		 // Runs on loadDic's worker thread. It returns true only when the status is "0" and the
		 // content parses into an array, and mJobDics is replaced only in that case.
		 boolean success=false;
		 String url="http://oa.shop.example:8082/api/user/getDic";
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("dicCode", "ZY");
		 String result=ConnectionUtil.doPost(url, params, null);
		 try {
			JSONObject jo=new JSONObject(result);
			if(jo.getString("status").equals("0")){
				String content=jo.getString("content");
				JSONArray jarr=new JSONArray(content);
				// JSONHelper builds JobDic objects from the array, which orderJobDic then sorts
				// into mJobDics.
				List<JobDic> tmpJobDics=(List<JobDic>) JSONHelper.parseCollection(jarr, List.class, JobDic.class);
				 orderJobDic(tmpJobDics);
				 success=true;
			}
		} catch (JSONException e) {
			Log.i(TAG, "获取信息error："+e.getMessage());
		}
		return success;
	 }
	 /**
	  * Builds mJobDics by picking, for each i from 1 to the list size, the first entry whose
	  * orderId equals i. e.g. orderIds [3, 1, 2] give [1, 2, 3], while [1, 5] give only [1],
	  * because 5 exceeds the size of 2.
	  */
	 private void orderJobDic(List<JobDic> jobDics) {
		List<JobDic> ordered=new ArrayList<JobDic>();
		if(jobDics!=null&&jobDics.size()>=1){
			// Quadratic in the list size. Entries with duplicate or out-of-range orderIds are
			// dropped or collapsed to the first match.
			for (int i = 1; i <= jobDics.size(); i++) {
				for(JobDic jobDic:jobDics){
					if(i==jobDic.getOrderId()){
						ordered.add(jobDic);
						break;
					}
				}
			}
		}
		mJobDics=ordered;
	 }
	 //喜好
	 private boolean getLikeStyleBean() {
		 // The same flow as getJobDic, for the liked-style dictionary, with orderLikeStyleBean
		 // filling mLikeStyleBeans.
		 boolean success=false;
		 String url="http://oa.shop.example:8082/api/user/getDic";
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("dicCode", "JJXQFG");
		 String result=ConnectionUtil.doPost(url, params, null);
		 try {
			JSONObject jo=new JSONObject(result);
			if(jo.getString("status").equals("0")){
				String content=jo.getString("content");
				JSONArray jarr=new JSONArray(content);
				List<LikeStyleBean> tmpLikeStyleBeens=(List<LikeStyleBean>) JSONHelper.parseCollection(jarr, List.class, LikeStyleBean.class);
				orderLikeStyleBean(tmpLikeStyleBeens);
				success=true;
			}
		} catch (JSONException e) {
			Log.i(TAG, "获取信息error："+e.getMessage());
		}
		 return success;
		}
	/**
	 * Same ordering rule as orderJobDic: slot i takes the first entry with orderId i, for i from 1
	 * to the size, and the result replaces mLikeStyleBeans.
	 */
	private void orderLikeStyleBean (List<LikeStyleBean> likeStyleBeens) {
		List<LikeStyleBean> ordered=new ArrayList<LikeStyleBean>();
		if(likeStyleBeens!=null&&likeStyleBeens.size()>=1){	
			for (int i = 1; i <= likeStyleBeens.size(); i++) {
				for( LikeStyleBean likeStyleBeen:likeStyleBeens){
					if(i==likeStyleBeen.getOrderId()){
						ordered.add(likeStyleBeen);
						break;
					}
				}
			}
		}
		mLikeStyleBeans=ordered;
	}
	/**
	 * Lets the user pick several liked styles and saves them as the member's new style list.
	 */
	private void LikeAlertDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.show();
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);
		// Without a dictionary, the dialog just shown is closed at once, with the flag set so that
		// dismiss works, and this method reruns after loading.
		if(mLikeStyleBeans==null||mLikeStyleBeans.isEmpty()){
			try {
    			Field field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
    			field.setAccessible(true);
                //恢复显示标记, 使dismiss生效
    			field.set(dialog, true);
    			dialog.dismiss();
    		} catch (Exception e) {
    			Log.i(TAG, "获取信息error："+e.getMessage());
    		}
			// the dialog opens again once the list has come
			loadDic(false, new Runnable() {
				@Override
				public void run() {
					LikeAlertDialog();
				}
			});
			return;
		}
		Window window = dialog.getWindow();
		window.setContentView(R.layout.like_person_dialog);
		window.setGravity(Gravity.CENTER);// 设置显示在屏幕正中间
		TextView like_cancel=(TextView)window.findViewById(R.id.like_cancel);
        TextView like_ok=(TextView)window.findViewById(R.id.like_ok);
        final GridView gridView=(GridView)window.findViewById(R.id.grid_view);
        // An empty preselection string is passed, so the grid opens with nothing chosen and a save
        // replaces the whole list.
        likeAdapter = new LikeStyleDialogAdapter(this, mLikeStyleBeans,"");
		gridView.setAdapter(likeAdapter);
		like_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
        			Field field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        			field.setAccessible(true);
        			field.set(dialog, true);
        			dialog.dismiss();
        		} catch (Exception e) {
        			Log.i(TAG, "获取信息error："+e.getMessage());
        		}

			}
		});
		like_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Field field =null;
    			try {
        			field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        			field.setAccessible(true);
                    //清除显示标记, 阻止对话框被关闭
        			field.set(dialog, false);
        		} catch (Exception e) {
        			Log.i(TAG, "获取信息error："+e.getMessage());
        		}
    			String likes="";
    			final List<String>likestyles=new ArrayList<String>();
    			final List<Style> likeStyleShows=new ArrayList<Style>();
    			LikeStyleDialogAdapter adapt=(LikeStyleDialogAdapter)gridView.getAdapter();
    			boolean[] isChice=adapt.getIsChice();
				// One flag per dictionary entry. For each chosen entry, a JSON string is built for
				// the server and a Style is built for local display.
				for(int i=0;i<isChice.length;i++){
					if(isChice[i]==true){
						LikeStyleSend likeStyle=new LikeStyleSend();
						likeStyle.setMemberId(mMember.getMemberId());
						likeStyle.setStyle(adapt.getLikeStyleBeans().get(i).getCode());
						// Each element is a separately serialised LikeStyleSend, so StyleList is
						// sent as a list of JSON strings.
						likestyles.add(mGson.toJson(likeStyle));
						Style styleShow=new Style();
						styleShow.setStyle(adapt.getLikeStyleBeans().get(i).getCode());
						likeStyleShows.add(styleShow);
						likes=likes+adapt.getLikeStyleBeans().get(i).getText()+",";
					}
				}
 				// At least one style must be chosen; otherwise the dialog stays open with a
 				// prompt.
 				if(likestyles.isEmpty()){
 					Toast.makeText(PersonalActivity.this, "请选择喜好",Toast.LENGTH_SHORT).show();
				}
 				else{
 					// Drops the trailing comma, e.g. "A,B," becomes "A,B".
 					likes=likes.substring(0,likes.length()-1);
 					Map<String, Object> params = new HashMap<String, Object>();
					params.put("StyleList", likestyles);
					params.put("MemberId", mMember.getMemberId());
					String url="http://oa.shop.example:8082/api/user/updateUser";
					final Field finalField = field;
					mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {
						@Override
						public void onSuccess(Response response, String result) {
							Log.e("MainActivity", "phone======>result:" + result);
							try {
								JSONObject jo = new JSONObject(result);
								if (jo.getString("status").equals("0")) {
									Toast.makeText(PersonalActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
									try {
										// The new Style objects hold codes only; showLike fills
										// their texts from the dictionary and rebuilds the grid.
										mMember.setStyleList(likeStyleShows);
										showLike();
					        			finalField.set(dialog, true);
										dialog.dismiss();
									} catch (IllegalAccessException e2) {
										e2.printStackTrace();
									}
								} else {
									String info = jo.getString("info");
									Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e2) {
								e2.printStackTrace();
							}

						}
						@Override
						public void onError(Response response, int code, Exception e) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.server_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
	//地址
	private void openAddressActivity() {
		// Opens the address screen only when a member with an id is loaded; otherwise the tap does
		// nothing.
		if(mMember!=null&&!TextUtils.isEmpty(mMember.getMemberId())){
			String defAddrString=mGson.toJson(mMember.getDefaultAddress());
			DefaultAddress address=null;
			try {
				// Converts the stored address into a DefaultAddress the same way showAddress does,
				// so it can be passed as an extra.
				address=mGson.fromJson(defAddrString, DefaultAddress.class);
			} catch (JsonParseException e1) {}
			Intent mIntent=new Intent(this,AddressActivity.class);
			mIntent.putExtra("memberId", mMember.getMemberId());
			if(address!=null){
				mIntent.putExtra("address", address);
			}
			// Request code 5 is handled in onActivityResult, which shows the address returned by
			// AddressActivity.
			startActivityForResult(mIntent, 5);
		}
	}
	
	/**
	 * Edits the default address in a dialog with province, city and district spinners built from
	 * area.json, preselecting the member's saved regions.
	 */
	private void AddressDialog() {
		RegionBean nullRegionBean=new RegionBean();
		nullRegionBean.setText("");
		nullRegionBean.setValue("");
		// Clears the region lists and choices left over from a previous opening, so the OK checks
		// start from nothing chosen.
		cityRbs=new ArrayList<RegionBean>();
		districtRbs=new ArrayList<RegionBean>();
		proviceRb=null;
		cityRb=null;
		districtRb=null;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		View view = LayoutInflater.from(PersonalActivity.this).inflate(R.layout.activity_my_edit_address, null);
		dialog.setView(view);
		dialog.show();
		
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_my_edit_address);
		window.setGravity(Gravity.CENTER);// 设置显示在屏幕正中间
		final EditText linkman_name_tv=(EditText)window.findViewById(R.id.linkman_name_tv);
		final EditText phone_num_tv=(EditText)window.findViewById(R.id.phone_num_tv);
		final EditText address_account_tv =(EditText)window.findViewById(R.id.address_account_tv);
		final EditText postcode_edit =(EditText)window.findViewById(R.id.postcode_edit);
        TextView phone_cancel=(TextView)window.findViewById(R.id.phone_cancel);
        TextView phone_ok=(TextView)window.findViewById(R.id.phone_ok);
        final Spinner province_spin = (Spinner) window.findViewById(R.id.province_spin);
        final Spinner city_spin = (Spinner) window.findViewById(R.id.city_spin);
        final Spinner district_spin = (Spinner) window.findViewById(R.id.district_spin);
        String area_str=FileUtil.readAssets(mContext, "area.json");
        // provinceRbs is null when area.json yields nothing; the listeners then leave the
        // selections null.
        provinceRbs=mGson.fromJson(area_str, new TypeToken<List<RegionBean>>() {}.getType());
        CitySpinnerAdapter provinceAdapter=new CitySpinnerAdapter(provinceRbs,mContext);
        province_spin.setAdapter(provinceAdapter);
        province_spin.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A province pick rebuilds the city spinner from that province's children, which
				// in turn fires the city listener and rebuilds the district spinner.
				if(isReloadCity){
					if(provinceRbs!=null){
						proviceRb=provinceRbs.get(position);
						cityRbs=provinceRbs.get(position).getChildren();
					}
					if(cityRbs!=null){
						CitySpinnerAdapter cityAdapter=new CitySpinnerAdapter(cityRbs,mContext);
						city_spin.setAdapter(cityAdapter);
					}
				}else{
					isReloadCity=true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        city_spin.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(isReloadCity){
					if(cityRbs!=null){
						cityRb=cityRbs.get(position);
						districtRbs=cityRbs.get(position).getChildren();
					}
					if(districtRbs!=null){
						CitySpinnerAdapter districtAdapter=new CitySpinnerAdapter(districtRbs,mContext);
						district_spin.setAdapter(districtAdapter);
					}
				}else{
					isReloadCity=true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        district_spin.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the district. The saved value is the region's value code, not its text.
				if(districtRbs!=null){
					districtRb=districtRbs.get(position);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        // The same Gson round trip as showAddress, so a missing address gives null and leaves the
        // fields blank.
        String defaulAddressString=mGson.toJson(mMember.getDefaultAddress());
        DefaultAddress defaultAddress=null;
		if (!TextUtils.isEmpty(defaulAddressString)) {
			try {
				defaultAddress = mGson.fromJson(defaulAddressString,DefaultAddress.class);
			} catch (JsonParseException e1) {
			}
		}
        if(defaultAddress!=null){
        	if(!TextUtils.isEmpty(defaultAddress.getName())){
        		linkman_name_tv.setText(defaultAddress.getName());
        	}
        	if(!TextUtils.isEmpty(defaultAddress.getTel())){
        		phone_num_tv.setText(defaultAddress.getTel());
        	}
        	if(!TextUtils.isEmpty(defaultAddress.getAddress())){
        		address_account_tv.setText(defaultAddress.getAddress());
        	}
        	if(!TextUtils.isEmpty(defaultAddress.getPostcode())){
        		postcode_edit.setText(defaultAddress.getPostcode());
        	}
        }
        /**
         * 设置默认地址选项
         */
        if(defaultAddress!=null&&provinceRbs!=null){
        	// Counts the entries before the matching province, which becomes the spinner position
        	// to select.
        	int proviceRbsNum=0;
        	for(RegionBean provice:provinceRbs){
        		if(provice.getValue().equals(defaultAddress.getProvince())){
        			this.proviceRb=provice;
        			this.cityRbs=provice.getChildren();
        			if(cityRbs!=null){
						CitySpinnerAdapter cityAdapter=new CitySpinnerAdapter(cityRbs,mContext);
						city_spin.setAdapter(cityAdapter);
					}
        			break;
        		}else{
        			proviceRbsNum++;
        		}
        	}
        	// Cleared so that the callback from the setSelection below skips rebuilding the city
        	// list that was just set up.
        	isReloadCity=false;
        	province_spin.setSelection(proviceRbsNum);
        }
        // The same preselection one level down, using the city list chosen by the province match.
        if(defaultAddress!=null&&cityRbs!=null){
        	int cityNum=0;
        	for(RegionBean city:cityRbs){
        		if(city.getValue().equals(defaultAddress.getCity())){
        			this.cityRb=city;
        			this.districtRbs=city.getChildren();
        			if(districtRbs!=null){
						CitySpinnerAdapter districtAdapter=new CitySpinnerAdapter(districtRbs,mContext);
						district_spin.setAdapter(districtAdapter);
					}
        			break;
        		}else{
        			cityNum++;
        		}
        	}
        	isReloadCity=false;
        	city_spin.setSelection(cityNum);
        }
        // The district is recorded directly; its listener reads the same list, so no flag is
        // needed here.
        if(defaultAddress!=null&&districtRbs!=null){
        	int districtNum=0;
        	for(RegionBean dis:districtRbs){
        		if(dis.getValue().equals(defaultAddress.getDistrict())){
        			this.districtRb=dis;
        			break;
        		}else{
        			districtNum++;
        		}
        	}
        	district_spin.setSelection(districtNum);
        }
        phone_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
        			Field field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        			field.setAccessible(true);
        			field.set(dialog, true);
        			dialog.dismiss();
        		} catch (Exception e) {
        			Log.i(TAG, "获取信息error："+e.getMessage());
        		}
			}
		});
        phone_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Field field =null;
				try {
        			field=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        			field.setAccessible(true);
        			field.set(dialog, false);
        		} catch (Exception e) {
        			Log.i(TAG, "获取信息error："+e.getMessage());
        		}
				// Checks in order: receiver name, 11-digit mobile, detail address, province, city,
				// district, postcode. The first failure shows its prompt and keeps the dialog
				// open.
				String linkman = linkman_name_tv.getText().toString();
				if(StringUtils.isEmpty(linkman)){
					Toast.makeText(PersonalActivity.this, "请输入收货人",Toast.LENGTH_SHORT).show();
				}else{
					String mobile = phone_num_tv.getText().toString();
					String check = "^1[3-9]\\d{9}$";
					Pattern regex = Pattern.compile(check); 
					Matcher matcher = regex.matcher(mobile);
					if (!matcher.matches()) {
						Toast.makeText(PersonalActivity.this, "请输入正确的手机号",Toast.LENGTH_SHORT).show();
					}else{
						String address = address_account_tv.getText().toString();
						if(StringUtils.isEmpty(address)){
							Toast.makeText(PersonalActivity.this, "请输入地址",Toast.LENGTH_SHORT).show();
						}else if(proviceRb==null){
							Toast.makeText(PersonalActivity.this, "请选择省",Toast.LENGTH_SHORT).show();
						}else if(cityRb==null){
							Toast.makeText(PersonalActivity.this, "请选择市",Toast.LENGTH_SHORT).show();
						}else if(districtRb==null){
							Toast.makeText(PersonalActivity.this, "请选择区",Toast.LENGTH_SHORT).show();
						}else{
							String postcode = postcode_edit.getText().toString();
							if(StringUtils.isEmpty(postcode)){
								Toast.makeText(PersonalActivity.this, "请输入邮政编码",Toast.LENGTH_SHORT).show();
							}else{
								final DefaultAddress defaultAddress=new DefaultAddress();
								defaultAddress.setProvince(proviceRb.getValue());
								defaultAddress.setCity(cityRb.getValue());
								defaultAddress.setDistrict(districtRb.getValue());
								defaultAddress.setAddress(address);
								defaultAddress.setPostcode(postcode);
								defaultAddress.setName(linkman);
								defaultAddress.setTel(mobile);
								Map<String, Object> params = new HashMap<String, Object>();
								// The whole address is sent as one JSON string under
								// DefaultAddress.
								params.put("DefaultAddress", mGson.toJson(defaultAddress));
 								params.put("MemberId", mMember.getMemberId());
								Log.e("TAG", "=====>params:"+mGson.toJson(params));
								String url="http://oa.shop.example:8082/api/user/updateUser";
								final Field finalField = field;
								mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {
									@Override
									public void onSuccess(Response response, String result) {
										Log.e("MainActivity", "address======>result:" + result);
										try {
											JSONObject jo = new JSONObject(result);
											if (jo.getString("status").equals("0")) {
												Toast.makeText(PersonalActivity.this, "修改成功",
														Toast.LENGTH_SHORT).show();
												// showAddress redraws the block and resolves the
												// region codes of the saved address into names.
												mMember.setDefaultAddress(defaultAddress);
												showAddress();
												try {
								        			finalField.set(dialog, true);
													dialog.dismiss();
												} catch (IllegalAccessException e4) {
													e4.printStackTrace();
												}
											} else {
												String info = jo.getString("info");
												Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT)
														.show();
											}
										} catch (JSONException e4) {
											e4.printStackTrace();
										}
										
									}
									@Override
									public void onError(Response response, int code, Exception e) {
										Toast.makeText(getApplicationContext(),
												getString(R.string.server_error), Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Bottom sheet with camera, gallery and cancel. Both picture paths end in startPhotoZoom.
	 */
	private void photoDialog(){
    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.show();
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.photo_dialog_layout);
		window.setGravity(Gravity.BOTTOM);// 设置显示在屏幕底部
		take_photo_btn=(Button)window.findViewById(R.id.take_photo_btn);
		choose_photo_btn=(Button)window.findViewById(R.id.choose_photo_btn);
		cancel_photo_btn=(Button)window.findViewById(R.id.cancel_photo_btn);
		take_photo_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full-size picture to a fixed file, which request 2 in
				// onActivityResult then crops.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(), "/MMJZ/img/nickIcon.jpg")));
				startActivityForResult(intent, 2);
				dialog.dismiss();
			}
		});
		choose_photo_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// GalleryFinal returns through selectPicCallback rather than onActivityResult.
				GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, MDApplication.getApplication().getFunctionConfig(), selectPicCallback);
				dialog.dismiss();
			}
		});
		cancel_photo_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Uploads the cropped file as the "pic" part. This endpoint signals success with status "200"
	 * and the image URL in data, unlike the "0" used by updateUser.
	 */
	private void upLoadAvatar(String filePath){
		String url="http://oa.shop.example:8082/api/user/updateAvatar";
		OkUploadHttpHelper uploadHttpHelper=OkUploadHttpHelper.getInstance();
		File file=new File(filePath);
		uploadHttpHelper.upload(url, getApplicationContext(),file,"pic",
				new OnProgressListener() {
					
					@Override
					public void onProgress(int progress) {
					}
				},new SimpleCallback<String>(getApplicationContext()) {

					@Override
					public void onSuccess(Response response, String result) {
						try {
							JSONObject jo=new JSONObject(result);
							// Only after the upload succeeds is the URL saved on the profile by
							// updateAvatar.
							if(jo.getString("status").equals("200")){
								String picUrl=jo.getString("data");
								updateAvatar(picUrl);
							}else{
								Toast.makeText(PersonalActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Response response, int code, Exception e) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.server_error), Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Saves the uploaded image URL as the member's avatar, then shows it and stores it in
	 * SharedPreferences.
	 */
	private void updateAvatar(final String picUrl){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Avatar", picUrl);
		params.put("MemberId", mMember.getMemberId());
		String url="http://oa.shop.example:8082/api/user/updateUser";
		mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {
			@Override
			public void onSuccess(Response response, String result) {
				Log.e("MainActivity", "phone======>result:" + result);
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getString("status").equals("0")) {
						Toast.makeText(PersonalActivity.this, "修改成功",
								Toast.LENGTH_SHORT).show();
						ImageUtil.displayAvatar(picUrl, user_photo);
						// initMemberMap reads Avatar from SharedPreferences, so this keeps the new
						// picture on the next load.
						SharedPreferencesUtil.setProperty(mContext, "Avatar", picUrl);
					} else {
						String info = jo.getString("info");
						Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
			@Override
			public void onError(Response response, int code, Exception e) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/*--------------------生日（时间选择）要用的参数和方法-------------------------*/
	private int mYear;
    /**
     * mYear, mMonth (zero-based) and mDay carry the picker's date from BirthDialog through
     * mDateSetListener to updateDateDisplay.
     */
    private int mMonth;
    private int mDay;
    /**
     * The formatted birthday last sent by the picker's OK button, shown on the button after the
     * server accepts it.
     */
    private String birth;
    /**
     * Formats the date as yyyy-MM-dd with zero padding, e.g. mYear 1985, mMonth 0, mDay 1 give
     * "1985-01-01".
     */
    private void updateDateDisplay() {
		birth = new StringBuilder().append(
                (mYear)).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                .append((mDay < 10) ? "0" + mDay : mDay).toString();
	}
	private OnDateSetListener mDateSetListener = 
		new OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Reads the values from the picker itself rather than from the parameters; setButton
			// passes the same picker, so both agree.
			mYear = view.getYear();
            mMonth = view.getMonth();
            mDay = view.getDayOfMonth();
		}
	};
	
	/**
	 * Single click handler for all rows and value buttons. Each row and its button open the same
	 * dialog, and the address pair opens AddressActivity.
	 */
	OnClickListener vOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_photo:
				photoDialog();
				break;
			case R.id.name_persons:
				NameDialog();
				break;
			case R.id.name_person:
 				NameDialog();
				break;
			case R.id.mumu_persons:
				if (StringUtils.isEmpty(name_person.getText().toString())) {
				}
				mumuDialog();
				break;
			case R.id.mumu_person:
				mumuDialog();
				break;
			case R.id.phone_persons:
				PhoneDialog();
				break;
			case R.id.phone_person:
				PhoneDialog();
				break;
			case R.id.pwd_persons:
				pwdDialog();
				break;
			case R.id.pwd_person:
				pwdDialog();
				break;
			case R.id.email_persons:
				EmailDialog();
				break;
			case R.id.email_person:
				EmailDialog();
				break;
			case R.id.sex_persons:
				SexDialog();
				break;
			case R.id.sex_person:
				SexDialog();
				break;
			case R.id.age_persons:
				BirthDialog();
				break;
			case R.id.age_person:
				BirthDialog();
				break;
			case R.id.work_persons:
				WorkDialog();
				break;
			case R.id.work_person:
				WorkDialog();
				break;
			case R.id.like_persons:
				LikeAlertDialog();
				break;
			case R.id.like_person:
				LikeAlertDialog();
				break;
			case R.id.address_persons:
				openAddressActivity();
				break;
			case R.id.address_person:
				openAddressActivity();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Handles a gallery pick: the first photo's path is cropped if the file exists; otherwise a
	 * missing-picture toast is shown.
	 */
	private GalleryFinal.OnHanlderResultCallback selectPicCallback = new OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int requestCode,
                                     List<PhotoInfo> resultList) {
			if (resultList != null) {
				String path = null;
				// Only the first result is used, matching the single-selection gallery call.
				if(resultList.get(0)!=null){
					path = resultList.get(0).getPhotoPath();
				}
				if (path != null&& new File(path).exists()) {
					File tempFile = new File(path);
					Uri uri = Uri.fromFile(tempFile);
					startPhotoZoom(uri);
				} else {
					Toast.makeText(PersonalActivity.this, "图片不存在", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			
		}
	};
	
	/**
	 * Continues the avatar chain: a picked image or the camera file goes to cropping, the crop
	 * result is saved and uploaded. Address results come back under request code 5.
	 */
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "resultCode:..."+ resultCode+"；requestCode:..."+requestCode);  
        switch (requestCode) {  
        // Crops the image URI carried by the result data.
        case 1:  
        	if(data!=null){
        		startPhotoZoom(data.getData());
        	}
        	break;  
        // Crops the fixed camera file. The result code and data are not checked here.
        case 2:  
        	File temp = new File(Environment.getExternalStorageDirectory() + "/MMJZ/img/nickIcon.jpg");  
        	startPhotoZoom(Uri.fromFile(temp));  
        	break;  
        // Request 3 is the crop started by startPhotoZoom; its result carries the cropped bitmap.
        case 3:
        	if(data!=null){
        		setPicToView(data);
        	}
        	break;
        // Shows the address returned by AddressActivity; a missing or null extra leaves the screen
        // as it was.
        case 5://地址
        	if(data!=null){
        		DefaultAddress address=(DefaultAddress)data.getSerializableExtra("address");
        		if(address!=null){
        			mMember.setDefaultAddress(address);
        			showAddress();
        		}
        	}
        	break;
        default:
			break;
        } 
    }
	
	/**
	 * Asks the system crop activity for a square 120 x 120 image. With return-data true, the
	 * bitmap comes back in the extras under "data", which setPicToView reads.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);
		intent.putExtra("scale", true); // 去黑边
		intent.putExtra("scaleUpIfNeeded", true); // 去黑边
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Saves the cropped bitmap to a fixed avatar file and uploads it. When storing throws
	 * FileNotFoundException, a toast is shown, but the upload is still started.
	 */
	private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = (Bitmap) extras.getParcelable("data");
    		String outPath = Environment.getExternalStorageDirectory() + "/MMJZ/img/avatar.jpg";
    		ImageFactory imageFactory=new ImageFactory();
    		try {
    			imageFactory.storeImage(photo, outPath);
    		} catch (FileNotFoundException e) {
    			Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
    		}
    		upLoadAvatar(outPath);
        }
	  }
	
	/**
	 * The back key closes every activity in PublicWay's list. Returning true consumes every key,
	 * so no key reaches the default handling.
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	if(keyCode == KeyEvent.KEYCODE_BACK){
		PublicWay.finishAllActivity(); 
	}
	return true;
	}  
}
