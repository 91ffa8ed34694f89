/*
 * Fetches filter dictionaries and hot building and city lists from the server and keeps them in
 * ACache for 604800 seconds (7 × 24 × 3600, one week). Each of the three endpoints has two fetch
 * paths. AsyncTask subclasses started by init, initHotBuilding and initHotCity write the cache on
 * the main thread in onPostExecute. Thread subclasses started by initData, initHotBuildData and
 * initHotCityData write it on the background thread and then call notifyAll on the Data instance.
 * The getters read the cache and, on a miss, start a thread without waiting for it. initGroup,
 * initPartGroup and initChild build static maps for an expandable filter list.
 */
package com.jalvidor.decorationapp.data;

import android.os.AsyncTask;
import android.util.Log;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.app.MDApplication;
import com.jalvidor.decorationapp.bean.CodeBean;
import com.jalvidor.decorationapp.bean.HotBuildingBean;
import com.jalvidor.decorationapp.bean.HotCityBean;
import com.jalvidor.decorationapp.util.ACache;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.JSONHelper;
import com.jalvidor.decorationapp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {

    /**
     * Static, so every instance and both initGroup and initPartGroup share it; each of those calls
     * clears and refills it, and a list returned earlier changes when either runs again.
     */
    public static List<Map<String, Object>> groupList = new ArrayList<Map<String, Object>>();
    /**
     * Keyed by a group's number string; only initChild adds to it and nothing in this class clears
     * it.
     */
    public static Map<String, List<Map<String, Object>>> childMap = new HashMap<String, List<Map<String, Object>>>();
    public static Data data;

    /**
     * Creates the shared instance on the first call; the worker threads use this object as their
     * notifyAll monitor.
     */
    public static Data getInstance() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    /**
     * Fills groupList with five groups, ids "1" to "5" in fixed order. Each entry carries a
     * display name, a query-string fragment such as "&houseType=", a drawable id and the
     * dictionary code that getCodeBean looks up in the cache.
     */
    public List<Map<String, Object>> initGroup() {
        groupList.clear();
        Map<String, Object> groupMap = new HashMap<String, Object>();
        groupMap.put("id", "1");
        groupMap.put("name", "户型");
        groupMap.put("uri", "&houseType=");
        groupMap.put("img", R.drawable.house);
        groupMap.put("code", "houseType");
        groupList.add(groupMap);
        groupMap = new HashMap<String, Object>();
        groupMap.put("id", "2");
        groupMap.put("name", "面积");
        groupMap.put("uri", "&acreage=");
        groupMap.put("img", R.drawable.area);
        groupMap.put("code", "acreage");
        groupList.add(groupMap);
        groupMap = new HashMap<String, Object>();
        groupMap.put("id", "3");
        groupMap.put("name", "预算");
        groupMap.put("uri", "&decorate_budget=");
        groupMap.put("img", R.drawable.budget);
        groupMap.put("code", "decorate_budget");
        groupList.add(groupMap);
        groupMap = new HashMap<String, Object>();
        groupMap.put("id", "4");
        groupMap.put("name", "风格");
        groupMap.put("uri", "&style=");
        groupMap.put("img", R.drawable.styleness);
        groupMap.put("code", "style");
        groupList.add(groupMap);
        groupMap = new HashMap<String, Object>();
        groupMap.put("id", "5");
        groupMap.put("name", "热度");
        groupMap.put("uri", "&orderby=");
        groupMap.put("img", R.drawable.hotness_star);
        groupMap.put("code", "orderby");
        groupList.add(groupMap);
        return groupList;
    }

    /**
     * Same shape as initGroup but for scene filters; ids 4 and 5 reuse the style and orderby
     * entries. Because it clears the same static list, calling it replaces whatever initGroup
     * built.
     */
    public List<Map<String, Object>> initPartGroup() {
        groupList.clear();
        Map<String, Object> groupMap = new HashMap<String, Object>();
        groupMap.put("id", "1");
        groupMap.put("name", "空间");
        groupMap.put("uri", "&sceneName=");
        groupMap.put("img", R.drawable.pictures_space);
        groupMap.put("code", "sceneName");
        groupList.add(groupMap);
        groupMap = new HashMap<String, Object>();
        groupMap.put("id", "2");
        groupMap.put("name", "面积");
        groupMap.put("uri", "&sceneAreaScope=");
        groupMap.put("img", R.drawable.area);
        groupMap.put("code", "sceneAreaScope");
        groupList.add(groupMap);
        groupMap = new HashMap<String, Object>();
        groupMap.put("id", "3");
        groupMap.put("name", "预算");
        groupMap.put("uri", "&sceneBudget=");
        groupMap.put("img", R.drawable.budget);
        groupMap.put("code", "sceneBudget");
        groupList.add(groupMap);
        groupMap = new HashMap<String, Object>();
        groupMap.put("id", "4");
        groupMap.put("name", "风格");
        groupMap.put("uri", "&style=");
        groupMap.put("img", R.drawable.styleness);
        groupMap.put("code", "style");
        groupList.add(groupMap);
        groupMap = new HashMap<String, Object>();
        groupMap.put("id", "5");
        groupMap.put("name", "热度");
        groupMap.put("uri", "&orderby=");
        groupMap.put("img", R.drawable.hotness_star);
        groupMap.put("code", "orderby");
        groupList.add(groupMap);
        return groupList;
    }

    /**
     * The comma list goes to the server as dicStr; onPostExecute reads one array per code.
     */
    public void init() {

        // A new task is created per call because an AsyncTask instance can be executed only once.
        ItemDataTask task = new ItemDataTask();
        task.execute("acreage,houseType,decorate_budget,style,sceneName,sceneAreaScope,sceneBudget,orderby,ArticleType");
    }

    /**
     * Fetches the hot building list and, on success, caches the raw data string under
     * "hotBuilding".
     */
    public void initHotBuilding() {

        HotBuildingTask task = new HotBuildingTask();
        task.execute();
    }

    /**
     * Fetches the hot city list and, on success, caches the raw data string under "hotCity".
     */
    public void initHotCity() {

        HotCityTask task = new HotCityTask();
        task.execute();
    }

    /**
     * Starts the dictionary fetch on a new thread and returns at once.
     */
    public void initData() {
        Thread t = new InitDataThread();
        t.start();
    }

    public void initHotBuildData() {
        Thread t = new InitHotBuildDataThread();
        t.start();
    }

    public void initHotCityData() {
        Thread t = new InitHotCityDataThread();
        t.start();
    }

    /**
     * Returns one code's cached dictionary as CodeBean objects. On a miss it starts initData
     * without waiting, so the re-check right after usually still misses and the result is an empty
     * list. For example, getCodeBean("style") before any fetch returns [] and starts another fetch
     * on each such call until the cache is filled. A parse error is printed and also yields an
     * empty list.
     */
    public List<CodeBean> getCodeBean(String code) {
        ACache mCache = ACache.get(MDApplication.getApplication());
        if (mCache.getAsJSONArray(code) == null) {
            initData();
        }
        List<CodeBean> cbeans = new ArrayList<CodeBean>();
        try {
            // The cache is read again rather than reused because the background thread may have
            // filled the entry since the first check.
            if (mCache.getAsJSONArray(code) != null) {
                cbeans = (List) JSONHelper.parseCollection(mCache.getAsJSONArray(code), List.class, CodeBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cbeans;
    }

    /**
     * Uses the same miss-then-recheck pattern as getCodeBean, but the cache holds the raw data
     * string, which is parsed here as a JSON array of objects with id and name. A missing key
     * throws, and beans already built stay in the returned list; e.g. if the third object lacks
     * name, two beans are returned.
     */
    public List<HotBuildingBean> getHotBuildBean(String code) {
        ACache mCache = ACache.get(MDApplication.getApplication());
        if (mCache.getAsString(code) == null) {
            initHotBuildData();
        }
        List<HotBuildingBean> cbeans = new ArrayList<HotBuildingBean>();
        try {
            if (mCache.getAsString(code) != null) {
                String data = mCache.getAsString(code);
                JSONArray jo = new JSONArray(data);
                for (int i = 0; i < jo.length(); i++) {
                    JSONObject jobc = jo.getJSONObject(i);
                    HotBuildingBean hotBuildingBean = new HotBuildingBean();
                    hotBuildingBean.setId(jobc.getString("id"));
                    hotBuildingBean.setName(jobc.getString("name"));
                    cbeans.add(hotBuildingBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cbeans;
    }

    /**
     * Mirror of getHotBuildBean for hot cities, reading regionId and regionName from each object
     * under the "hotCity" key.
     */
    public List<HotCityBean> getHotCityBean(String code) {
        ACache mCache = ACache.get(MDApplication.getApplication());
        if (mCache.getAsString(code) == null) {
            initHotCityData();
        }
        List<HotCityBean> cbeans = new ArrayList<HotCityBean>();
        try {
            if (mCache.getAsString(code) != null) {
                String data = mCache.getAsString(code);
                JSONArray jo = new JSONArray(data);
                for (int i = 0; i < jo.length(); i++) {
                    JSONObject jobc = jo.getJSONObject(i);
                    HotCityBean hotCityBean = new HotCityBean();
                    hotCityBean.setRegionId(jobc.getString("regionId"));
                    hotCityBean.setRegionName(jobc.getString("regionName"));
                    cbeans.add(hotCityBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cbeans;
    }


    /**
     * Posts the code list from init off the main thread, then onPostExecute, on the main thread,
     * stores each code's array in the cache.
     */
    private class ItemDataTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String url = "http://server.example:8082/api/consume/getPicLibDicList";
            Map<String, String> urlParam = new HashMap<String, String>();
            urlParam.put("dicStr", params[0]);
            // The POST result goes straight to onPostExecute; an empty result there means nothing
            // is cached.
            return ConnectionUtil.doPost(url, urlParam, null);
        }

        @Override
        protected void onPostExecute(String result) {
            ACache mCache = ACache.get(MDApplication.getApplication());
            if (StringUtils.isEmpty(result)) {
                return;
            } else {
                try {
                    // If any key is missing, getJSONArray throws and ends the loop: earlier keys
                    // stay cached and later ones are not written.
                    String[] codes = {"acreage", "houseType", "decorate_budget", "style",
                            "sceneName", "sceneAreaScope", "sceneBudget", "orderby", "ArticleType"};
                    JSONObject jo = new JSONObject(result);
                    // Only a status of "200" counts as success; a missing status key throws and is
                    // logged.
                    if ("200".equals(jo.getString("status"))) {
                        String data = jo.getString("data");
                        if (!StringUtils.isEmpty(data)) {
                            JSONObject jData = new JSONObject(data);
                            for (String code : codes) {
                                // Each array is cached for one week under its own code, the key
                                // getCodeBean reads.
                                mCache.put(code, jData.getJSONArray(code), 604800);
                            }
                        }
                    }

                } catch (JSONException e) {
                    Log.e("MainActivity", "获取信息error：" + e.getMessage());
                }
            }
        }
    }

    /**
     * Caches the response's data field verbatim as a string; getHotBuildBean parses it later.
     */
    private class HotBuildingTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String url = "http://server.example:8082/api/consume/getHotBuildingList";
            // Sends no parameters; the endpoint alone selects the hot building list.
            return ConnectionUtil.doPost(url, null, null);
        }

        @Override
        protected void onPostExecute(String result) {
            ACache mCache = ACache.get(MDApplication.getApplication());
            if (StringUtils.isEmpty(result)) {
                return;
            } else {
                try {
                    JSONObject jo = new JSONObject(result);
                    if ("200".equals(jo.getString("status"))) {
                        String data = jo.getString("data");
                        if (!StringUtils.isEmpty(data)) {
                            mCache.put("hotBuilding", data, 604800);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("MainActivity", "获取信息error：" + e.getMessage());
                }
            }
        }
    }

    /**
     * Same as HotBuildingTask but for the hot region endpoint and the "hotCity" key.
     */
    private class HotCityTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String url = "http://server.example:8082/api/consume/getHotRegionList";
            return ConnectionUtil.doPost(url, null, null);
        }

        @Override
        protected void onPostExecute(String result) {
            ACache mCache = ACache.get(MDApplication.getApplication());
            if (StringUtils.isEmpty(result)) {
                return;
            } else {
                try {
                    JSONObject jo = new JSONObject(result);
                    if ("200".equals(jo.getString("status"))) {
                        String data = jo.getString("data");
                        if (!StringUtils.isEmpty(data)) {
                            mCache.put("hotCity", data, 604800);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("MainActivity", "获取信息error：" + e.getMessage());
                }
            }
        }
    }

    /**
     * Does the same request and cache writes as ItemDataTask, but both on its own thread, so the
     * cache is filled without involving the main thread.
     */
    private class InitDataThread extends Thread {

        final String param = "acreage,houseType,decorate_budget,style,sceneName,sceneAreaScope,sceneBudget,orderby,ArticleType";

        @Override
        public void run() {
            String url = "http://server.example:8082/api/consume/getPicLibDicList";
            Map<String, String> urlParam = new HashMap<String, String>();
            urlParam.put("dicStr", param);
            // Blocks this thread until the POST returns.
            String result = ConnectionUtil.doPost(url, urlParam, null);
            ACache mCache = ACache.get(MDApplication.getApplication());
            if (StringUtils.isEmpty(result)) {
                return;
            } else {
                try {
                    String[] codes = {"acreage", "houseType", "decorate_budget", "style",
                            "sceneName", "sceneAreaScope", "sceneBudget", "orderby", "ArticleType"};
                    JSONObject jo = new JSONObject(result);
                    if ("200".equals(jo.getString("status"))) {
                        String data = jo.getString("data");
                        if (!StringUtils.isEmpty(data)) {
                            JSONObject jData = new JSONObject(data);
                            for (String code : codes) {
                                mCache.put(code, jData.getJSONArray(code), 604800);
                            }
                        }
                    }
                    // notifyAll throws IllegalMonitorStateException unless the caller holds
                    // Data.this's monitor, hence the synchronized block. The notify is reached
                    // whenever parsing passes the status read without an exception, whether or not
                    // status was "200". An empty result or a JSON error returns before it, so a
                    // waiter with no timeout is not woken.
                    synchronized (Data.this) {
                        Data.this.notifyAll();
                    }
                } catch (JSONException e) {
                    Log.e("MainActivity", "获取信息error：" + e.getMessage());
                }
            }
        }
    }

    /**
     * Thread version of HotBuildingTask, started by getHotBuildBean on a cache miss.
     */
    private class InitHotBuildDataThread extends Thread {

        @Override
        public void run() {
            String url = "http://server.example:8082/api/consume/getHotBuildingList";
            String result = ConnectionUtil.doPost(url, null, null);
            ACache mCache = ACache.get(MDApplication.getApplication());
            if (StringUtils.isEmpty(result)) {
                return;
            } else {
                try {
                    JSONObject jo = new JSONObject(result);
                    if ("200".equals(jo.getString("status"))) {
                        String data = jo.getString("data");
                        if (!StringUtils.isEmpty(data)) {
                            mCache.put("hotBuilding", data, 604800);
                        }
                    }
                    // Same wake-up as in InitDataThread, skipped on an empty response or a JSON
                    // error.
                    synchronized (Data.this) {
                        Data.this.notifyAll();
                    }
                } catch (JSONException e) {
                    Log.e("MainActivity", "获取信息error：" + e.getMessage());
                }
            }
        }
    }
    /**
     * Thread version of HotCityTask, started by getHotCityBean on a cache miss.
     */
    private class InitHotCityDataThread extends Thread {

        @Override
        public void run() {
            String url = "http://server.example:8082/api/consume/getHotRegionList";
            String result = ConnectionUtil.doPost(url, null, null);
            ACache mCache = ACache.get(MDApplication.getApplication());
            if (StringUtils.isEmpty(result)) {
                return;
            } else {
                try {
                    JSONObject jo = new JSONObject(result);
                    if ("200".equals(jo.getString("status"))) {
                        String data = jo.getString("data");
                        if (!StringUtils.isEmpty(data)) {
                            mCache.put("hotCity", data, 604800);
                        }
                    }
                    // Same wake-up rule as the other two threads.
                    synchronized (Data.this) {
                        Data.this.notifyAll();
                    }
                } catch (JSONException e) {
                    Log.e("MainActivity", "获取信息error：" + e.getMessage());
                }
            }
        }
    }

    /**
     * Appends one entry holding code and name to the child list for group num, creating that list
     * on first use, and returns the whole static map. Duplicates are not checked: initChild("1",
     * "a", "A") called twice leaves two identical entries under "1".
     */
    public Map<String, List<Map<String, Object>>> initChild(String num, String code, String name) {

        List<Map<String, Object>> child = childMap.get(num);
        if (child == null) {
            child = new ArrayList<Map<String, Object>>();
            childMap.put(num, child);
        }
        Map<String, Object> childMapItem = new HashMap<String, Object>();
        childMapItem.put("code", code);
        childMapItem.put("name", name);
        child.add(childMapItem);
        return childMap;
    }
}
