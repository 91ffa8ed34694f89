package com.jalvidor.decorationapp.util;

import com.jalvidor.decorationapp.bean.Cityinfo;
import com.jalvidor.decorationapp.bean.Cityinfo1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns the region lists of the city pickers into the names a wheel shows. Each get* call
 * returns the names and refills the code list of its level, so that index i of the names and
 * index i of getXxx_list_code() are the same region. A code with no entry in the map gives
 * empty lists.
 */
public class CitycodeUtil {

	private static CitycodeUtil model;

	private ArrayList<String> province_list_code = new ArrayList<String>();
	private ArrayList<String> city_list_code = new ArrayList<String>();
	private ArrayList<String> couny_list_code = new ArrayList<String>();

	private CitycodeUtil() {
	}

	public static CitycodeUtil getSingleton() {
		if (model == null) {
			model = new CitycodeUtil();
		}
		return model;
	}

	public ArrayList<String> getProvince_list_code() {
		return province_list_code;
	}

	public ArrayList<String> getCity_list_code() {
		return city_list_code;
	}

	public ArrayList<String> getCouny_list_code() {
		return couny_list_code;
	}

	public ArrayList<String> getProvince(List<Cityinfo> provinces) {
		province_list_code = new ArrayList<String>();
		return names(provinces, province_list_code);
	}

	public ArrayList<String> getCity(HashMap<String, List<Cityinfo>> cityHashMap, String provincecode) {
		city_list_code = new ArrayList<String>();
		return names(cityHashMap.get(provincecode), city_list_code);
	}

	public ArrayList<String> getCouny(HashMap<String, List<Cityinfo>> counyHashMap, String citycode) {
		couny_list_code = new ArrayList<String>();
		return names(counyHashMap.get(citycode), couny_list_code);
	}

	public ArrayList<String> getProvince1(List<Cityinfo1> provinces) {
		province_list_code = new ArrayList<String>();
		return names1(provinces, province_list_code);
	}

	public ArrayList<String> getCity1(HashMap<String, List<Cityinfo1>> cityHashMap, String provincecode) {
		city_list_code = new ArrayList<String>();
		return names1(cityHashMap.get(provincecode), city_list_code);
	}

	public ArrayList<String> getCouny1(HashMap<String, List<Cityinfo1>> counyHashMap, String citycode) {
		couny_list_code = new ArrayList<String>();
		return names1(counyHashMap.get(citycode), couny_list_code);
	}

	private static ArrayList<String> names(List<Cityinfo> infos, ArrayList<String> codes) {
		ArrayList<String> names = new ArrayList<String>();
		if (infos != null) {
			for (Cityinfo info : infos) {
				names.add(info.getText());
				codes.add(info.getValue());
			}
		}
		return names;
	}

	private static ArrayList<String> names1(List<Cityinfo1> infos, ArrayList<String> codes) {
		ArrayList<String> names = new ArrayList<String>();
		if (infos != null) {
			for (Cityinfo1 info : infos) {
				names.add(info.getCity_name());
				codes.add(info.getId());
			}
		}
		return names;
	}
}
