/*
 * Persists app settings and the signed-in member's profile in Android SharedPreferences, spread
 * over five separate preference files: the main one named by PREFERENCE_NAME, three that each hold
 * a single boolean under the key "flag", and one for content version numbers. Every method opens
 * its file by name with MODE, reads with a fixed default when a key is absent, and writes through
 * an Editor followed by commit, which writes to disk before returning. Login state comes from the
 * main file: saveMember or saveMemberId put a MemberId there, isLogined and getMemberId read it
 * back, and clear empties that file alone, leaving the flag and version files untouched.
 */
package com.jalvidor.decorationapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalvidor.decorationapp.bean.MemberBean;
import com.jalvidor.decorationapp.model.Member;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SharedPreferencesUtil {
	/**
	 * These constants are preference file names passed to getSharedPreferences, not keys inside
	 * one file, so each one names its own store.
	 */
	public static final String PREFERENCE_NAME = "DecorationappSetting"; 
	public static final String FIRSTLOGIN_NAME = "firstLoginFlag"; 
	public static final String ONELOGIN_NAME = "oneLoginFlag"; 
	public static final String TOWLOGIN_NAME = "towLoginFlag"; 
	public static final String VERSION_NAME = "versionName"; 
	/**
	 * Every read and write below passes this value, so reassigning it changes how each later call
	 * opens its file.
	 */
	public static int MODE = Context.MODE_PRIVATE; 

	/**
	 * Returns false until savePreferences has stored true, because an unset "flag" falls back to
	 * the default false.
	 */
	public static boolean firstLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FIRSTLOGIN_NAME,MODE);
		Boolean flag = sp.getBoolean("flag", false);
		return flag;
	}
	public static boolean firstLogin1(Context context) {
		SharedPreferences sp = context.getSharedPreferences(ONELOGIN_NAME,MODE);
		Boolean flag = sp.getBoolean("flag", false);
		return flag;
	}

	public static boolean firstLogin2(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TOWLOGIN_NAME,MODE);
		Boolean flag = sp.getBoolean("flag", false);
		return flag;
	}
	/**
	 * True only when a non-empty MemberId is stored; a missing key and an empty string both count
	 * as logged out, so after clear this returns false.
	 */
	public static boolean isLogined(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, MODE);
		String memberId = sp.getString("MemberId", "");
		boolean flag = false;

		if (TextUtils.isEmpty(memberId)){
			flag = false;

		}else{
			flag =true;
		}
		return flag;
	}
	/**
	 * Each saver pairs with the reader that opens the same file: savePreferences with firstLogin,
	 * savePreferences1 with firstLogin1, savePreferences2 with firstLogin2; a flag written through
	 * one pair is never seen by the others.
	 */
	public static void savePreferences(Context context, Boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(FIRSTLOGIN_NAME, MODE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("flag", flag);
		editor.commit();
	}

	public static void savePreferences1(Context context, Boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(ONELOGIN_NAME, MODE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("flag", flag);
		editor.commit();
	}

	public static void savePreferences2(Context context, Boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(TOWLOGIN_NAME, MODE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("flag", flag);
		editor.commit();
	}
	public static void saveMember(Context context,Member member){
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = sp.edit();

		// Each field is written only when non-empty, so an empty or null value leaves the previous
		// entry in place; a member with no email, for example, keeps the Email saved by an earlier
		// call. All changes wait in the editor until the single commit at the end.
		if (!TextUtils.isEmpty(member.getLoginId())){
			editor.putString("LoginId",member.getLoginId());
		}
		if (!TextUtils.isEmpty(member.getMobile())){
			editor.putString("Mobile",member.getMobile());
		}
		if (!TextUtils.isEmpty(member.getNickName())){
			editor.putString("NickName",member.getNickName());
		}
		if (!TextUtils.isEmpty(member.getEmail())){
			editor.putString("Email",member.getEmail());
		}
		if (!TextUtils.isEmpty(member.getMemberId())){
			editor.putString("MemberId",member.getMemberId());
		}
		if (!TextUtils.isEmpty(member.getGradeId())){
			editor.putString("GradeId",member.getGradeId());
		}
		if (!TextUtils.isEmpty(member.getAvatar())){
			editor.putString("Avatar",member.getAvatar());
		}
		editor.commit();
	}
	/**
	 * Unlike saveMember, both values are written unconditionally, so passing an empty MemberId
	 * makes isLogined return false afterwards.
	 */
	public static void saveMemberId(Context context, String Mobile,String MemberId) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("Mobile", Mobile);
		editor.putString("MemberId",MemberId);
		editor.commit();
	}
	public static void saveIsChecked(Context context, boolean isCheck) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isCheck",isCheck);
		editor.commit();
	}
	public static void saveSpaceType(Context context, String spaceType) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("spaceType",spaceType);
		editor.commit();
	}

	/**
	 * The caller's typeId is used directly as the key in the main file, so it shares one key space
	 * with the member fields; a typeId equal to "MemberId" would replace the stored id.
	 */
	public static void saveRightCode(Context context, String typeId, String code) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(typeId,code);
		editor.commit();
	}
	/**
	 * Versions go into the VERSION_NAME file, which clear does not touch; getDesignVersion returns
	 * 0 until a value is saved.
	 */
	public static void saveDesignVersion(Context context, int version) {
		SharedPreferences sp = context.getSharedPreferences(VERSION_NAME, MODE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("design_version",version);
		editor.commit();
	}
	public static void saveDiscoverVersion(Context context, int version) {
		SharedPreferences sp = context.getSharedPreferences(VERSION_NAME, MODE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("discover_version",version);
		editor.commit();
	}

	public static int getDesignVersion(Context context){
		SharedPreferences sp = context.getSharedPreferences(VERSION_NAME, MODE);
		int objVersion = sp.getInt("design_version",0);
		return  objVersion;
	}
	public static int getDiscoverVersion(Context context){
		SharedPreferences sp = context.getSharedPreferences(VERSION_NAME, MODE);
		int objVersion = sp.getInt("discover_version",0);
		return  objVersion;
	}
	/**
	 * Stored beside the version numbers; getHasDesignVersion reads false until this stores true.
	 */
	public static void saveHasDesignVersion(Context context, boolean has) {
		SharedPreferences sp = context.getSharedPreferences(VERSION_NAME, MODE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("has_design_version", has);
		editor.commit();

	}
	public static boolean getHasDesignVersion(Context context){
		SharedPreferences sp = context.getSharedPreferences(VERSION_NAME, MODE);
		boolean has = sp.getBoolean("has_design_version",false);
		return  has;
	}
	public static void saveHasDiscoverVersion(Context context, boolean has) {
		SharedPreferences sp = context.getSharedPreferences(VERSION_NAME, MODE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("has_discover_version", has);
		editor.commit();

	}
	public static boolean getHasDiscoverVersion(Context context){
		SharedPreferences sp = context.getSharedPreferences(VERSION_NAME, MODE);
		boolean has = sp.getBoolean("has_discover_version",false);
		return  has;
	}
	/**
	 * Keys here are lower-case ("mobile", "email") and keys are case-sensitive, so these are
	 * separate entries from the "Mobile" and "Email" written by saveMember.
	 */
	public static void saveMemberInfo(Context context, MemberBean member){
		try {
			SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, MODE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("iconURL", member.getIconURL());
			String name = member.getName();
			// Percent-encoded text is decoded as UTF-8, so "a%20b+c" becomes "a b c"; a null or
			// empty name is stored as it is.
			if (!StringUtils.isEmpty(name)){
				name = java.net.URLDecoder.decode(name, "utf-8");
			}
			editor.putString("name", name);
			editor.putString("no", member.getNo());
			editor.putString("type", member.getType());
			editor.putString("grade", member.getGrade());
			editor.putString("mobile", member.getMobile());
			editor.putString("newMobile", member.getNewMobile());
			editor.putString("email", member.getEmail());
			editor.putString("sex", member.getSex());
			// Derives a display label: the code "1" gives the first label, any other non-empty
			// code the second, and an empty code leaves any earlier sexName unchanged.
			if (!StringUtils.isEmpty(member.getSex())) {
				if (member.getSex().equals("1")) {
					editor.putString("sexName", "男");
				} else {
					editor.putString("sexName", "女");
				}
			}
			editor.putString("birthday", member.getBirthday());
			String job = member.getOccupation();
			if (!StringUtils.isEmpty(job)){
				job = java.net.URLDecoder.decode(job, "utf-8");
			}
			editor.putString("job", job);
			String location = member.getRegion();
			if (!StringUtils.isEmpty(location)){
				location = java.net.URLDecoder.decode(location, "utf-8");
			}
			editor.putString("location", location);
			String likes = member.getLikes();
			if (!StringUtils.isEmpty(likes)){
				likes = java.net.URLDecoder.decode(likes, "utf-8");
			}
			editor.putString("likes", likes);
			// registerDt must be a millisecond timestamp in decimal; null or non-numeric text
			// throws NumberFormatException here, before commit, so none of this call's values are
			// saved. Formatting uses the device time zone, so "0" gives "1970-01-01" in UTC and
			// "1969-12-31" in zones west of it.
			long rgdt = Long.parseLong(member.getRegisterDt());
			String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date(rgdt));
			editor.putString("registerDt", dateStr);
			editor.commit();
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}
	public static String getSpaceType(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, MODE);
		String spaceType = sp.getString("spaceType", "");
		return spaceType;
	}

	/**
	 * Returns "" for a typeId that was never saved.
	 */
	public static String getRightCode(Context context,String typeId) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, MODE);
		String code = sp.getString(typeId, "");
		return code;
	}
	/**
	 * Reads the "type" value that saveMemberInfo writes.
	 */
	public static String getObjType(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, MODE);
		String type = sp.getString("type", "");
		return type;
	}
	public static String getAccount(Context context) {
		return getProperty(context, "account");
	}

	public static String getId(Context context) {
		return getProperty(context, "id");
	}
	public static String getMemberId(Context context) {
		return getProperty(context, "MemberId");
	}
	public static boolean getIsChecked(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, MODE);
		boolean isCheck = sp.getBoolean("isCheck", false);
		return isCheck;
	}
	/**
	 * The default "" means a missing key yields "" rather than null.
	 */
	public static String getProperty(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, MODE);
		if (StringUtils.isEmpty(sp.getString(key, "")))
			return "";
		return sp.getString(key, "");

	}
	/**
	 * Writes any key into the main file, so it can overwrite member fields; a null value removes
	 * the key, as Editor.putString does with null.
	 */
	public static void setProperty(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}


	/**
	 * Removes every key in the main file, including right codes and spaceType, so isLogined
	 * returns false afterwards.
	 */
	public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear().commit();
	}
}
