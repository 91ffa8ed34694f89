/*
 * Builds filter data in static collections shared by every RoomData instance. initGroup refills
 * groupList with four fixed groups, and initChild appends options to childMap under a group key.
 * Nothing here resets childMap, so repeating an initChild call adds a duplicate option.
 */
package com.jalvidor.decorationapp.data;

import com.jalvidor.decorationapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomData {
    public static Map<String, List<Map<String, Object>>> childMap = new HashMap<String, List<Map<String, Object>>>();
    public static List<Map<String, Object>> groupList = new ArrayList<Map<String, Object>>();
    public static RoomData roomData;

    /* 初始化数据 */
    public void init() {

    }

    /*
     * 组数据
     */
    public List<Map<String, Object>> initGroup() {
        // Clearing first stops repeated calls from growing the list. Callers keep the same list
        // object and see the refill.
        groupList.clear();
        Map<String, Object> group1 = new HashMap<String, Object>();
        group1.put("id", "1");
        group1.put("name", "户型");
        // uri is a query-string fragment ending in "=".
        group1.put("uri", "&layout=");
        group1.put("img", R.drawable.xiaoguo_arrow1);
        group1.put("code","houseType");
        groupList.add(group1);

        Map<String, Object> group2 = new HashMap<String, Object>();
        group2.put("id", "2");
        group2.put("name", "风格");
        group2.put("uri", "&style=");
        group2.put("img", R.drawable.xiaoguo_arrow1);
        group2.put("code","style");
        groupList.add(group2);

        Map<String, Object> group3 = new HashMap<String, Object>();
        group3.put("id", "3");
        group3.put("name", "面积");
        group3.put("uri", "&area=");
        group3.put("img", R.drawable.xiaoguo_arrow1);
        group3.put("code","acreage");
        groupList.add(group3);

        Map<String, Object> group4 = new HashMap<String, Object>();
        group4.put("id", "4");
        group4.put("name", "色调");
        group4.put("uri", "&color=");
        group4.put("img", R.drawable.xiaoguo_arrow1);
        group4.put("code","tonality");
        groupList.add(group4);
        return groupList;
    }

    /* child details entire.整体数据 */
    public Map<String, List<Map<String, Object>>> initChild(String num, String code,String name) {

        // The first call for a key creates its list. For example, calling initChild("2", c, n)
        // twice leaves two equal entries under "2". The whole map is returned, not just this key's
        // list.
        List<Map<String, Object>> child = childMap.get(num);
        if (null == child) {
            child = new ArrayList<Map<String, Object>>();
            childMap.put(num, child);
        }
        Map<String, Object> tmpMap1 = new HashMap<String, Object>();
        tmpMap1.put("code", code);
        tmpMap1.put("name", name);
        child.add(tmpMap1);

        return childMap;
    }

}
