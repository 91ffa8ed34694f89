/*
 * Builds the right-hand expandable menu: each group becomes a parent node, and its child list is
 * looked up by group id in the childs map. Data comes either from RoomData's static groupList and
 * childMap when a RoomData already exists, or from a fresh RoomData plus one network request per
 * group. Each request's reply is parsed into style entries, which go through RoomData.initChild,
 * and the menu is rebuilt after each one. A static roomRightFragment reference lets
 * RoomDetailFragment call resetMenu.
 */
package com.jalvidor.decorationapp.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.ExRoomAdapter;
import com.jalvidor.decorationapp.bean.StyleBeen;
import com.jalvidor.decorationapp.data.RoomData;
import com.jalvidor.decorationapp.user.BaseFragment;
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

public class RoomRightFragment extends BaseFragment{
    public static RoomRightFragment roomRightFragment = null;

    private ExpandableListView expandableListView1;
    private ExRoomAdapter ex1Adapter;
    TextView tv_title1;
    /**
     * groups and childs are swapped out wholesale by initData and the tasks, not edited in place;
     * the menu builders read whatever the fields hold when they are called.
     */
    List<Map<String, Object>> groups = new ArrayList<>();
    Map<String, List<Map<String, Object>>> childs = new HashMap<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_room_right, null);
        roomRightFragment = this;
        init();
        initData();

        return mMainView;
    }
    private void init() {
        tv_title1 = (TextView) mMainView.findViewById(R.id.tv_title1);
        expandableListView1 = (ExpandableListView) mMainView.findViewById(R.id.exlistview1);
    }

    private void initData() {
        ex1Adapter = new ExRoomAdapter(getActivity());
        groups.clear();
        childs.clear();


        // Reuses RoomData's static groupList and childMap when a RoomData already exists; the
        // menu is then built on the UI thread. Otherwise it builds the groups and starts one
        // ExpandAsyncTask per group, keyed by the group's "code".
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(RoomData.roomData != null){
                    expandableListView1.post(new Runnable() {
                        @Override
                        public void run() {
                            groups =RoomData.groupList;
                            childs = RoomData.childMap;
                            updata();
                        }
                    });
                }else{
                    RoomData.roomData = new RoomData();
                    groups = RoomData.roomData.initGroup();
                    for (int i = 0; i < groups.size(); i++) {
                        String typeId = groups.get(i).get("code").toString();
                        ExpandAsyncTask expandTask = new ExpandAsyncTask();
                        // index is the 1-based group position: the first group's task gets 1, the
                        // second gets 2, and so on. It is later passed to initChild as a string.
                        expandTask.index = i+1;
                        expandTask.execute(typeId);
                    }
                }
            }
        }).start();
    }
    /**
     * Maps each group to a TreeNode (name, img as an Integer, uri, id) with its children looked up
     * in childs by id; a group with no entry gets a null childList. With no groups an empty list
     * is set, which clears the menu. The existing adapter is reused.
     */
    public void updata() {
        List<ExRoomAdapter.TreeNode> treeNodes = new ArrayList<>();
        if (groups.size() > 0) {
            treeNodes.clear();
            for (int i = 0; i < groups.size(); i++) {
                ExRoomAdapter.TreeNode treeNodeParent = new ExRoomAdapter.TreeNode();
                treeNodeParent.parent = groups.get(i).get("name");
                treeNodeParent.parentImg = (Integer) groups.get(i).get("img");
                treeNodeParent.uri = (String) groups.get(i).get("uri");
                treeNodeParent.groupId = (String) groups.get(i).get("id");
                treeNodeParent.childList = childs.get(treeNodeParent.groupId.toString());
                treeNodes.add(treeNodeParent);
            }
        }
        ex1Adapter.updateTreeNode(treeNodes);
        expandableListView1.setAdapter(ex1Adapter);
    }
    /**
     * Builds the same tree as updata, but sets it on a brand-new ExRoomAdapter instead of updating
     * the old one.
     */
    public void resetMenu() {
        List<ExRoomAdapter.TreeNode> treeNodes = new ArrayList<>();
        if (groups.size() > 0) {
            treeNodes.clear();
            for (int i = 0; i < groups.size(); i++) {
                ExRoomAdapter.TreeNode treeNodeParent = new ExRoomAdapter.TreeNode();
                treeNodeParent.parent = groups.get(i).get("name");
                treeNodeParent.parentImg = (Integer) groups.get(i).get("img");
                treeNodeParent.uri = (String) groups.get(i).get("uri");
                treeNodeParent.groupId = (String) groups.get(i).get("id");
                treeNodeParent.childList = childs.get(treeNodeParent.groupId.toString());
                treeNodes.add(treeNodeParent);
            }
        }
        ex1Adapter = new ExRoomAdapter(getActivity());
        ex1Adapter.updateTreeNode(treeNodes);
        expandableListView1.setAdapter(ex1Adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * One task per group: it fetches that group's dictionary items by code in the background and
     * feeds them into the menu on the UI thread.
     */
    private class ExpandAsyncTask extends AsyncTask<String, Integer, String> {
        public  int index;
        @Override
        protected String doInBackground(String... params) {

            String url = "http://service.example:8082/api/consume/dictionaryItem";
            Map<String, String> urlParam = new HashMap<>();
            urlParam.put("code",params[0]);
            // The raw response string is handed to onPostExecute, which skips an empty one.
            String response = ConnectionUtil.doPost(url, urlParam, null);
            return response;

        }

        @Override
        protected void onPostExecute(String result) {

            if (!StringUtils.isEmpty(result)) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONArray jData = new JSONArray(jobj.getString("data"));
                    List<StyleBeen> styleBeens = new ArrayList<StyleBeen>();
                    List<StyleBeen> sbs = (List) JSONHelper.parseCollection(jData, List.class, StyleBeen.class);
                    // A "不限" entry with an empty id, code and dictionaryId is put first, so it is
                    // the first item handed to initChild, ahead of the server's items.
                    StyleBeen sb = new StyleBeen();
                    sb.setId("");
                    sb.setCode("");
                    sb.setDictionaryId("");
                    sb.setName("不限");
                    styleBeens.add(sb);
                    styleBeens.addAll(sbs);

                    for (int j = 0; j < styleBeens.size(); j++) {
                        StyleBeen styleBeen = styleBeens.get(j);
                        RoomData roomData = new RoomData();
                        // childs is replaced by initChild's result for every item, and the menu is
                        // rebuilt each time. For a reply of 3 items this runs 4 times, and the map
                        // from the last call is what stays in childs.
                        childs = roomData.initChild(String.valueOf(index), styleBeen.getCode(), styleBeen.getName());
                        updata();
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing data field is only logged; the menu keeps its
                    // current state.
                    Log.i("MainActivity","获取信息error："+ e.getMessage());
                }

            }

        }
    }

}
