/*
 * Builds a three-wheel province, city and county picker from the area.json asset. The constructors
 * parse the asset with Gson into RegionBean trees, and RegionResolve flattens them into a province
 * list plus city and county lists keyed by the parent's value, each list headed by a blank item.
 * onFinishInflate then fills the three ScrollerNumberPicker wheels through the CitycodeUtil
 * singleton, whose code lists must be read right after the matching getProvince, getCity or
 * getCouny call. Finishing a scroll on one wheel reloads the wheels below it and posts
 * REFRESH_VIEW to a Handler, which then tells the OnSelectingListener.
 */
package com.elvotix.decorationapp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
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

public class AddressCityPicker extends LinearLayout {

    /**
     * Current selection: names and codes are set from the first entries at inflation, the
     * listeners update only city_code_string among them, and getCity_string rebuilds city_string
     * from the wheels.
     */
    private String provice_string, city_string, city_code_string, couny_string,couny_code,provice_code;

    private Context context;
    private static final int REFRESH_VIEW = 0x001;
    private CitycodeUtil citycodeUtil;

    /**
     * Index last accepted by each wheel's endSelect; starting at -1 makes the first accepted
     * selection always count as a change.
     */
    private int tempProvinceIndex = -1;
    private int temCityIndex = -1;
    private int tempCounyIndex = -1;
    private OnSelectingListener onSelectingListener;

    private Gson mGson;
    /**
     * Filled by getaddressinfo in both constructors, so they are ready before onFinishInflate
     * reads them; city_map is keyed by province value and couny_map by city value.
     */
    private List<Cityinfo> province_list=new ArrayList<>();
    private HashMap<String,List<Cityinfo>> city_map=new HashMap<String,List<Cityinfo>>();
    private HashMap<String,List<Cityinfo>> couny_map=new HashMap<String,List<Cityinfo>>();
    private static ArrayList<String> province_list_code = new ArrayList<>();
    private static ArrayList<String> city_list_code = new ArrayList<>();
    private static ArrayList<String> couny_list_code = new ArrayList<>();

    public AddressCityPicker(Context context) {
        super(context);
        this.context = context;
        mGson = new Gson();
        getaddressinfo();
    }

    public AddressCityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mGson = new Gson();
        getaddressinfo();
    }

    /**
     * 获取地址信息
     */
    private void getaddressinfo(){
        // Both constructors call this before inflation finishes, so onFinishInflate always finds
        // the region data loaded.
        String area_str = FileUtil.readAssets(context, "area.json");

        List<RegionBean> rbs = new ArrayList<RegionBean>();

        List<RegionBean> rbs2 = mGson.fromJson(area_str, new TypeToken<List<RegionBean>>() {
        }.getType());
        // A blank region goes first, so the province wheel starts with an empty row; the listeners
        // ignore empty text, so landing on that row changes nothing.
        RegionBean rb=new RegionBean();
        rb.setValue("");
        rb.setText("");
        rbs.add(rb);
        rbs.addAll(rbs2);

        RegionResolve regionResolve=new RegionResolve(rbs);
        province_list= regionResolve.getProvinceList();
        city_map=regionResolve.getCityMap();
        couny_map=regionResolve.getCounyMap();
    }

    /**
     * Flattens the region tree. Example: province P with cities C1 (counties X, Y) and C2 gives
     * provinceList [..., P], cityMap[P] = [blank, C1, C2] and counyMap[C1] = [blank, X, Y]; C2
     * gets no county entry because it has no children.
     */
    public static class RegionResolve{

        //省份集合
        private List<Cityinfo> provinceList=new ArrayList<>();

        //对应的集合市
        private HashMap<String,List<Cityinfo>> cityMap=new HashMap<String,List<Cityinfo>>();

        //对应的区县
        private HashMap<String,List<Cityinfo>> counyMap=new HashMap<String,List<Cityinfo>>();

        public RegionResolve(List<RegionBean> rbs) {
            super();
            // Runs for every region, including the leading blank one, which ends up keyed under
            // its empty value with a list holding only the blank city.
            for(RegionBean rb:rbs){
                Cityinfo city=new Cityinfo();
                city.setText(rb.getText());
                city.setValue(rb.getValue());
                provinceList.add(city);
                List<Cityinfo> citylist=new ArrayList<>();

                /**
                 * 每个省的城市列表以一个空项开头
                 */
                Cityinfo bx=new Cityinfo();
                bx.setText("");
                bx.setValue("");
                citylist.add(bx);
                // A province without children still gets a city list, holding just the blank item.
                if(rb.getChildren()==null||rb.getChildren().size()<1){
                    cityMap.put(rb.getValue(), citylist);
                }else{
                    for(RegionBean crb:rb.getChildren()){
                        Cityinfo c=new Cityinfo();
                        c.setText(crb.getText());
                        c.setValue(crb.getValue());
                        citylist.add(c);
                        // County lists are built only for cities that have children, each headed
                        // by its own blank item.
                        if(crb.getChildren()!=null&&crb.getChildren().size()>=1){
                            List<Cityinfo> counylist=new ArrayList<>();
                            Cityinfo bxCouny=new Cityinfo();
                            bxCouny.setText("");
                            bxCouny.setValue("");
                            counylist.add(bxCouny);
                            for(RegionBean cou:crb.getChildren()){
                                Cityinfo couny=new Cityinfo();
                                couny.setText(cou.getText());
                                couny.setValue(cou.getValue());
                                counylist.add(couny);
                            }
                            counyMap.put(crb.getValue(), counylist);
                        }
                    }
                    cityMap.put(rb.getValue(), citylist);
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
    private ScrollerNumberPicker provincePicker;
    private ScrollerNumberPicker cityPicker;
    private ScrollerNumberPicker counyPicker;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);
        // CitycodeUtil returns display names and keeps the matching codes in lists read through
        // getProvince_list_code, getCity_list_code and getCouny_list_code, so each code lookup
        // below must follow its name lookup.
        citycodeUtil = CitycodeUtil.getSingleton();
        provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
        cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
        counyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);


        ArrayList<String> provinceList = citycodeUtil.getProvince(province_list);
        provincePicker.setData(provinceList);

        // Each wheel starts at index 0 and the fields take the name and code at that index; an
        // empty list leaves the fields null.
        if (provinceList.size() > 0) {
            provice_code = citycodeUtil.getProvince_list_code().get(0);
            provice_string = provinceList.get(0);
            provincePicker.setDefault(0);
        }


        ArrayList<String> cityList;
        if (citycodeUtil.getProvince_list_code().size() > 0) {
            // Cities of the first province code; this call also refreshes the city code list that
            // the county lookup just below reads.
            cityList = citycodeUtil.getCity(city_map,citycodeUtil.getProvince_list_code().get(0));
        } else {
            cityList = new ArrayList<>();
        }
        cityPicker.setData(cityList);
        if (cityList.size() > 0) {
            cityPicker.setDefault(0);
            city_code_string = citycodeUtil.getCity_list_code().get(0);
            city_string = cityList.get(0);
        }

        ArrayList<String> counyList;
        if (citycodeUtil.getCity_list_code().size() > 0) {
            counyList = citycodeUtil.getCouny(couny_map,citycodeUtil.getCity_list_code().get(0));
        } else {
            counyList = new ArrayList<>();
        }
        counyPicker.setData(counyList);
        if(counyList.size()>0){
            counyPicker.setDefault(0);
            couny_code=citycodeUtil.getCouny_list_code().get(0);
            couny_string=counyList.get(0);
        }



        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int i, String text) {
                // Null or empty text, such as the blank leading row, returns at once without
                // storing the index or notifying the listener.
                System.out.println(""+i+"text----->"+text);
                if (text == null || text.equals(""))
                    return;
                if (tempProvinceIndex != i) {
                    System.out.println("endselect");
                    // The city and county lists are rebuilt for the new province whatever they
                    // show now (blank right after inflation).
                    ArrayList<String> cityList = citycodeUtil.getCity(city_map,citycodeUtil.getProvince_list_code().get(i));

                    // setDefault(1) selects the first real city past the blank head; the county
                    // lookup then reads index 1 of the city code list that getCity has just
                    // refreshed, so it matches that city.
                    cityPicker.setData(cityList);
                    cityPicker.setDefault(1);

                    ArrayList<String> counyList = citycodeUtil.getCouny(couny_map,citycodeUtil.getCity_list_code().get(1));

                    counyPicker.setData(counyList);
                    counyPicker.setDefault(1);

                    int listSize = provincePicker
                            .getListSize();
                    // Clamps the wheel to its last row when the reported index lies past the list
                    // size.
                    if (i > listSize) {
                        provincePicker.setDefault(listSize - 1);
                    }
                }
                // Every accepted end-select, changed or not, posts REFRESH_VIEW, so the listener
                // hears about it only after this callback returns.
                tempProvinceIndex = i;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });

        cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int i, String text) {
                if (text == null || text.equals(""))
                    return;
                if (temCityIndex != i) {
                    // Counties reload only while both the province and county wheels show
                    // non-empty text.
                    String selectedProvince = provincePicker.getSelectedText();
                    if (selectedProvince == null || selectedProvince.equals(""))
                        return;
                    String selectedCouny = counyPicker.getSelectedText();
                    if (selectedCouny == null || selectedCouny.equals(""))
                        return;
                    // Index i reads the city code list left by the last getCity call, which the
                    // province listener made for the current province.
                    ArrayList<String> counyList = citycodeUtil.getCouny(couny_map,citycodeUtil.getCity_list_code().get(i));

                    counyPicker.setData(counyList);
                    // Row 1 skips the blank county head.
                    counyPicker.setDefault(1);

                    int listSize = cityPicker
                            .getListSize();
                    if (i > listSize) {
                        cityPicker.setDefault(listSize - 1);
                    }
                }
                temCityIndex = i;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int i, String text) {
            }
        });

        counyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int i, String text) {
                if (text == null || text.equals(""))
                    return;
                if (tempCounyIndex != i) {
                    // The county wheel needs non-empty province and city text before a code is
                    // stored.
                    String selectedProvince = provincePicker.getSelectedText();
                    if (selectedProvince == null || selectedProvince.equals(""))
                        return;
                    String selectedCity = cityPicker.getSelectedText();
                    if (selectedCity == null || selectedCity.equals(""))
                        return;

                    city_code_string=citycodeUtil.getCouny_list_code().get(i);
                    int listSize = counyPicker
                            .getListSize();
                    if (i > listSize) {
                        counyPicker.setDefault(listSize - 1);
                    }
                }
                tempCounyIndex = i;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int i, String text) {
            }
        });

    }

    /**
     * A no-argument Handler binds to the looper of the thread creating the view, so selected(true)
     * runs as a later message there rather than inside the scroll callback.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    if (onSelectingListener != null)
                        onSelectingListener.selected(true);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Returns the code stored last: the first city code from inflation until the county listener
     * replaces it with the code at the chosen county index.
     */
    public String getCity_code_string() {
        return city_code_string;
    }


    /**
     * Rebuilt on each call by joining the three wheels' current texts with no separator, e.g. "A",
     * "B" and "C" give "ABC".
     */
    public String getCity_string() {
        city_string = provincePicker.getSelectedText() + cityPicker.getSelectedText()+counyPicker.getSelectedText();
        return city_string;
    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }


    /**
     * Called once for each accepted end-select on any wheel; the handler always passes true.
     */
    public interface OnSelectingListener {
        void selected(boolean selected);
    }





}
