/*
 * A LinearLayout that shows three linked scroll pickers for province, city and county, fed from
 * the "area.json" asset. The constructors parse that asset into a province list plus two maps
 * keyed by the parent's value. onFinishInflate then fills each picker through CitycodeUtil,
 * selects the first entries and wires listeners: a new province refills the city and county
 * pickers, and a new city refills the county picker. Every finished selection posts REFRESH_VIEW
 * to a Handler, which calls OnSelectingListener.selected(true). Data must be loaded by a
 * constructor before onFinishInflate runs.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.Cityinfo;
import com.jalvidor.decorationapp.bean.RegionBean;
import com.jalvidor.decorationapp.util.CitycodeUtil;
import com.jalvidor.decorationapp.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The current choice is kept in the public code/text fields, and the getters below read those
 * fields.
 */
public class CityPicker extends LinearLayout {

    private Context context;
    private CitycodeUtil citycodeUtil;

    private ScrollerNumberPicker provincePicker;
    private ScrollerNumberPicker cityPicker;
    private ScrollerNumberPicker counyPicker;
    /**
     * Selected province value and name. They are set first in onFinishInflate and then by the
     * province listener, and stay null until then.
     */
    public String provice_code, provice_string;
    public String city_code_string, city_string;
    public String couny_code, couny_string;

    private OnSelectingListener onSelectingListener;

    private static final int REFRESH_VIEW = 0x001;
    private static final String TAG = "CityPicker";
    /**
     * Holds the last ended province index, which lets the listener skip refilling when the same
     * province is chosen again. The city and county indices are only recorded and logged.
     */
    private int tempProvinceIndex = -1;
    private int temCityIndex = -1;
    private int tempCounyIndex = -1;

    /**
     * 省
     */
    private List<Cityinfo> province_list = new ArrayList<>();

    /**
     * 市
     */
    private HashMap<String, List<Cityinfo>> city_map = new HashMap<>();

    /**
     * 县
     */
    private HashMap<String, List<Cityinfo>> couny_map = new HashMap<>();

    Gson mGson;


    /**
     * The StrictMode policies apply to the calling thread and to the whole VM, and only log
     * violations. The asset read in getaddressinfo runs on this thread, so it is reported rather
     * than failing.
     */
    public CityPicker(Context context) {
        super(context);
        this.context = context;
        mGson = new Gson();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                .detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
                .penaltyLog().build());
        //初始化地址数据
        getaddressinfo();
    }

    /**
     * Used when the view is declared in XML. mGson must be created before getaddressinfo, because
     * that method parses with it.
     */
    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                .detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
                .penaltyLog().build());
        //初始化地址数据
        mGson = new Gson();
        getaddressinfo();
    }

    /**
     * Flattens the RegionBean tree (province → city → county) into the list and maps that the
     * pickers read. Entries are keyed by value, so a duplicate value replaces the earlier list in
     * its map. Example: province "11" with city "1101", which has counties X and Y, gives
     * cityMap["11"] = [不限, 1101] and counyMap["1101"] = [不限, X, Y].
     */
    public static class RegionResolve {

        private List<Cityinfo> provinceList;
        private HashMap<String, List<Cityinfo>> cityMap;
        private HashMap<String, List<Cityinfo>> counyMap;

        public RegionResolve(List<RegionBean> beans) {
            provinceList = new ArrayList<>();
            cityMap = new HashMap<>();
            counyMap = new HashMap<>();
            for (RegionBean bean : beans) {
                Cityinfo province = new Cityinfo();
                province.setText(bean.getText());
                province.setValue(bean.getValue());
                provinceList.add(province);
                // The "不限" entry always takes position 0 of a city list. That is why the
                // listeners' setDefault(0) lands on it.
                List<Cityinfo> cityList = new ArrayList<>();
                Cityinfo bx = new Cityinfo();
                bx.setText("不限");
                bx.setValue("");
                cityList.add(bx);
                // A province with null or empty children still gets a one-entry list [不限], so
                // every province value has a key in cityMap.
                if (bean.getChildren() != null && bean.getChildren().size() >= 1) {
                    for (RegionBean city : bean.getChildren()) {
                        Cityinfo cityinfo = new Cityinfo();
                        cityinfo.setText(city.getText());
                        cityinfo.setValue(city.getValue());
                        cityList.add(cityinfo);
                        // County lists are built only for cities that have children. The "不限"
                        // city, with its empty value, gets no county list here.
                        if (city.getChildren() != null && city.getChildren().size() >= 1) {
                            List<Cityinfo> counyList = new ArrayList<>();
                            Cityinfo bxCouny = new Cityinfo();
                            bxCouny.setText("不限");
                            bxCouny.setValue("");
                            counyList.add(bxCouny);
                            for (RegionBean couny : city.getChildren()) {
                                Cityinfo counyinfo = new Cityinfo();
                                counyinfo.setText(couny.getText());
                                counyinfo.setValue(couny.getValue());
                                counyList.add(counyinfo);
                            }
                            counyMap.put(city.getValue(), counyList);
                        }
                    }
                    cityMap.put(bean.getValue(), cityList);
                } else {
                    cityMap.put(bean.getValue(), cityList);
                }
            }
        }

        public List<Cityinfo> getProvinceList() {
            return provinceList;
        }

        public void setProvinceList(List<Cityinfo> provinceList) {
            this.provinceList = provinceList;
        }

        public HashMap<String, List<Cityinfo>> getCityMap() {
            return cityMap;
        }

        public void setCityMap(HashMap<String, List<Cityinfo>> cityMap) {
            this.cityMap = cityMap;
        }

        public HashMap<String, List<Cityinfo>> getCounyMap() {
            return counyMap;
        }

        public void setCounyMap(HashMap<String, List<Cityinfo>> counyMap) {
            this.counyMap = counyMap;
        }
    }

    /**
     * Reads and parses the asset, then prepends a synthetic nationwide entry with an empty value,
     * so index 0 of every picker level means "no restriction". If the asset is empty, fromJson
     * returns null and addAll throws NullPointerException.
     */
    private void getaddressinfo() {
        String area_str = FileUtil.readAssets(context, "area.json");
        List<RegionBean> regionBeans = new ArrayList<>();
        List<RegionBean> rbs = mGson.fromJson(area_str, new TypeToken<List<RegionBean>>() {
        }.getType());
        RegionBean rb = new RegionBean();
        rb.setValue("");
        rb.setText("全国");
        regionBeans.add(rb);
        regionBeans.addAll(rbs);
        RegionResolve resolve = new RegionResolve(regionBeans);
        // Swaps in the resolved collections, replacing the empty ones created at field
        // initialisation.
        province_list = resolve.getProvinceList();
        city_map = resolve.getCityMap();
        couny_map = resolve.getCounyMap();

    }

    /**
     * The child layout is inflated into this view here, after XML inflation, so the pickers exist
     * only from this point on.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);
        citycodeUtil = CitycodeUtil.getSingleton();
        provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
        cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
        counyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);

        //初始默认显示的数据
        ArrayList<String> provinceList = citycodeUtil.getProvince(province_list);
        provincePicker.setData(provinceList);
        if (provinceList.size() > 0) {
            // Logs before assignment, so it shows the previous values, which are null on first
            // inflation.
            Log.e(TAG, "省code==" + provice_code + "     text=" + provice_string);
            provice_code = citycodeUtil.getProvince_list_code().get(0);
            provice_string = provinceList.get(0);
            provincePicker.setDefault(0);
        }

        //初始默认显示省下的所有市
        ArrayList<String> cityList;
        // The default cascade starts at province 0, the nationwide entry, whose city list is just
        // [不限].
        if (citycodeUtil.getProvince_list_code().size() > 0) {
            cityList = citycodeUtil.getCity(city_map,
                    citycodeUtil.getProvince_list_code().get(0));
        } else {
            cityList = new ArrayList<>();
        }

        cityPicker.setData(cityList);
        if (cityList.size() > 0) {
            cityPicker.setDefault(0);
            city_code_string = citycodeUtil.getCity_list_code().get(0);
            city_string = cityList.get(0);
        }

        //初始默认显示市下的所有县
        ArrayList<String> counyList;
        if (citycodeUtil.getCity_list_code().size() > 0) {
            counyList = citycodeUtil.getCouny(couny_map,
                    citycodeUtil.getCity_list_code().get(0));
        } else {
            counyList = new ArrayList<>();
        }

        counyPicker.setData(counyList);
        if (counyList.size() > 0) {
            counyPicker.setDefault(0);
            couny_code = citycodeUtil.getCouny_list_code().get(0);
            couny_string = counyList.get(0);
        }

        // Province change: rebuild cities for the chosen province, reset to city 0, then rebuild
        // counties for that city, reset to county 0.
        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                Log.e("setOnSelectListener", "省code==" + id + "     text=" + text);
                // An empty name is ignored. The "不限" and "全国" entries have names, so they still
                // pass.
                if (text == null || text.equals("")) {
                    return;
                }

                // Reselecting the same province skips the refill but still posts the refresh
                // below.
                if (tempProvinceIndex != id) {
                    //初始默认显示省下的所有市
                    ArrayList<String> cityList;
                    if (citycodeUtil.getProvince_list_code().size() >= 0) {
                        cityList = citycodeUtil.getCity(city_map,
                                citycodeUtil.getProvince_list_code().get(id));
                        // The code is taken at the same position as the selected name, for example
                        // id 3 → getProvince_list_code().get(3).
                        provice_code = citycodeUtil.getProvince_list_code().get(id);
                        provice_string = text;
                    } else {
                        cityList = new ArrayList<>();
                    }

                    cityPicker.setData(cityList);
                    cityPicker.setDefault(0);
                    if (cityList.size() > 0) {
                        city_code_string = citycodeUtil.getCity_list_code().get(0);
                        city_string = cityList.get(0);
                    }

                    //初始默认显示市下的所有县
                    ArrayList<String> counyList;
                    if (citycodeUtil.getCity_list_code().size() > 0) {
                        counyList = citycodeUtil.getCouny(couny_map,
                                citycodeUtil.getCity_list_code().get(0));
                    } else {
                        counyList = new ArrayList<>();
                    }

                    counyPicker.setData(counyList);
                    counyPicker.setDefault(0);
                    if (counyList.size() > 0) {
                        couny_code = citycodeUtil.getCouny_list_code().get(0);
                        couny_string = counyList.get(0);
                    }

                    int listSize = provincePicker.getListSize();
                    // Only an id greater than the list size moves the selection to the last item,
                    // for example size 5 and id 7 → setDefault(4).
                    if (id > listSize) {
                        provincePicker.setDefault(listSize - 1);
                    }
                }
                // Recorded after the check above, so the next event compares against this one.
                tempProvinceIndex = id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });

        // City change: unlike the province listener, this refills the county picker on every ended
        // selection, even when the index is the same.
        cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                Log.e("setOnSelectListener", "1市code==" + id + "     text=" + text);

                if (text == null || text.equals("")) {
                    Log.e("setOnSelectListener", "市null==");
                    return;
                }

                Log.e("setOnSelectListener", "2市temCityIndex==" + temCityIndex);
                ArrayList<String> counyList;
                if (citycodeUtil.getCity_list_code().size() > 0) {
                    Log.e("setOnSelectListener", "City_list数据长度===========" + citycodeUtil.getCity_list_code().size());
                    // Indexes the code list built by the last getCity call, meaning the cities of
                    // the current province.
                    city_code_string = citycodeUtil.getCity_list_code().get(id);
                    city_string = text;
                    counyList = citycodeUtil.getCouny(couny_map,
                            citycodeUtil.getCity_list_code().get(id));
                } else {
                    counyList = new ArrayList<>();
                }

                counyPicker.setData(counyList);
                Log.e("setOnSelectListener", "区数据counyList===========" + counyList.size());
                // The county always resets to index 0, the "不限" entry when that city has county
                // data.
                counyPicker.setDefault(0);
                if (counyList.size() > 0) {
                    couny_code = citycodeUtil.getCouny_list_code().get(0);
                    couny_string = counyList.get(0);
                }

                int listSize = cityPicker.getListSize();
                //超出列表长度时选中最后一项
                if (id > listSize) {
                    cityPicker.setDefault(listSize - 1);
                }

                Log.e("setOnSelectListener", "3市temCityIndex==" + temCityIndex);
                temCityIndex = id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });

        // County change: only updates the county fields. The province and city pickers must both
        // show a non-empty selection, otherwise the event is dropped before any state changes.
        counyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text == null || text.equals("")) {
                    return;
                }

                String selectedProvince = provincePicker.getSelectedText();
                if (selectedProvince == null || selectedProvince.equals("")) {
                    return;
                }

                String selectedCity = cityPicker.getSelectedText();
                if (selectedCity == null || selectedCity.equals("")) {
                    return;
                }

                Log.e("setOnSelectListener", "1区code==" + id + "     text=" + text + "             Couny_list=" + citycodeUtil.getCouny_list_code().size());
                if (citycodeUtil.getCouny_list_code().size() > 0) {
                    // Reads from the code list built by the most recent getCouny call, made by
                    // either the province listener or the city listener.
                    couny_code = citycodeUtil.getCouny_list_code().get(id);
                    couny_string = text;
                    Log.e("setOnSelectListener", "2区code==" + couny_code + "     text=" + couny_string);
                } else {
                    city_code_string = "";
                }

                int listSize = counyPicker.getListSize();
                if (id > listSize) {
                    counyPicker.setDefault(listSize - 1);
                }

                Log.e("setOnSelectListener", "3区code==" + couny_code + "     text=" + couny_string);
                tempCounyIndex = id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds this view. Messages
     * therefore reach the listener after endSelect has returned, not inside it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    // If no listener is registered, the refresh is dropped.
                    if (onSelectingListener != null) {
                        onSelectingListener.selected(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Notifies the owner that a picker finished moving. This class only ever passes true, so
     * callers read the current choice through the getters.
     */
    public interface OnSelectingListener {
        void selected(boolean selected);
    }

    /**
     * Returns the last stored city value, which is empty for "不限" and null before onFinishInflate.
     */
    public String getCity_code_string() {
        return city_code_string;
    }

    public String getCity_string() {
        return city_string;
    }

    /**
     * Returns an empty value while the nationwide entry is selected.
     */
    public String getProvice_code() {
        return provice_code;
    }

    public String getProvice_string() {
        return provice_string;
    }

    /**
     * Still returns the previous county code if the county fields were not updated.
     */
    public String getCouny_code() {
        return couny_code;
    }

    public String getCouny_string() {
        return couny_string;
    }
}
