/*
 * Builds the city list for a picker. It reads the bundled area.json asset, parses it with Gson
 * into a tree of RegionBean, and turns every child of each top-level region into a CityItem paired
 * with the pinyin of its text. The result is flat and in file order, and top-level regions are not
 * added.
 */
package com.jalvidor.decorationapp.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvidor.decorationapp.bean.CityItem;
import com.jalvidor.decorationapp.bean.RegionBean;
import com.jalvidor.decorationapp.util.FileUtil;
import com.jalvidor.decorationapp.wheel.widget.widget.ContactItemInterface;
import com.jalvidor.decorationapp.wheel.widget.widget.pinyin.PinYin;

import java.util.ArrayList;
import java.util.List;

public class CityData {
    public static List<ContactItemInterface> getSampleContactList(Context context) {
        Gson mGson = new Gson();


        List<ContactItemInterface> list = new ArrayList<>();
        String  area_str = FileUtil.readAssets(context, "area.json");
        // If the asset text is empty, Gson yields null and the loop below throws.
        List<RegionBean> rbs=mGson.fromJson(area_str,new TypeToken<List<RegionBean>>(){}.getType());
        List<RegionBean> curRbs=new ArrayList<>();
        for (RegionBean bean:rbs){
            List<RegionBean> cityRbs=bean.getChildren();
            // Only the second level is visited, so deeper levels are ignored; a region whose
            // children list is null would throw here.
            for (RegionBean citB:cityRbs){
                list.add(new CityItem(citB.getText(), PinYin.getPinYin(
                        citB.getText())));
            }
        }

        return list;
    }
}
