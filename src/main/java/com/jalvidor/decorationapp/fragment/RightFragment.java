/*
 * Builds a filter menu in an ExpandableListView and switches it between two group sets with a
 * two-button RadioGroup. A selection sets spaceType to "all" or "apart", rebuilds the groups and
 * their children from Data, saves spaceType through SharedPreferencesUtil and posts it in a
 * MsgEvent on the default EventBus. Each rebuild creates a new ExAdapter with the current
 * spaceType and attaches it again. onCreateView publishes the instance in a static field, and init
 * ends by performing a click on the first radio button. Two text views open BuildingActivity and
 * VRListActivity.
 */
package com.jalvidor.decorationapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.ExAdapter;
import com.jalvidor.decorationapp.bean.CodeBean;
import com.jalvidor.decorationapp.common.MsgEvent;
import com.jalvidor.decorationapp.data.Data;
import com.jalvidor.decorationapp.user.BaseFragment;
import com.jalvidor.decorationapp.user.BuildingActivity;
import com.jalvidor.decorationapp.user.VRListActivity;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RightFragment extends BaseFragment {

    /**
     * Group rows as maps. updata and resetMenu read the keys "name", "img" (Integer), "uri" and
     * "id" (String), and initData reads "code" and "id".
     */
    List <Map<String, Object>> groups = new ArrayList<>();
    /**
     * Child lists keyed by group id. loadItem replaces the whole map with each initChild result
     * rather than merging into it.
     */
    Map<String, List<Map<String, Object>>> childs = new HashMap<>();

    private ExpandableListView expandableListView;
    private ExAdapter exAdapter;
    /**
     * Set to the latest instance in onCreateView, so it points at whichever view was created last.
     */
    public static RightFragment rightFragment;
    RadioGroup btn_group;
    TextView tv_title,tv_loupan,tv_vr;
    private String spaceType;
    /**
     * Scratch list, rebuilt from empty on each loadItem call.
     */
    List<CodeBean> codeBeans = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        mMainView = inflater.inflate(R.layout.fragment_right, null);
        rightFragment = this;
        init();
        return mMainView;
    }
    private void init() {
        tv_title = (TextView) mMainView.findViewById(R.id.tv_title);
        tv_loupan= (TextView) mMainView.findViewById(R.id.tv_loupan);
        tv_loupan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), BuildingActivity.class));
            }
        });
        tv_vr= (TextView) mMainView.findViewById(R.id.tv_vr);
        tv_vr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), VRListActivity.class));
            }
        });
        expandableListView = (ExpandableListView) mMainView.findViewById(R.id.exlistview);
        btn_group = (RadioGroup) mMainView.findViewById(R.id.btn_group);
        btn_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked button's tag must be a String holding an integer, or parseInt
                // throws. Only the values 0 and 1 are acted on by updataBtnStatus.
                RadioButton btn = (RadioButton) radioGroup.findViewById(i);
                int  moduleId = Integer.parseInt((String) btn.getTag());
                updataBtnStatus(radioGroup, moduleId);
            }
        });
        ((RadioButton) btn_group.getChildAt(0)).performClick();
    }

    /**
     * Restyles both buttons so the selected one is blue on green1_kuang and the other black on
     * gray1_kuang, then rebuilds, saves and broadcasts the matching space type. Any id other than
     * 0 or 1 does nothing.
     */
    private void updataBtnStatus(RadioGroup radioGroup, int moduleId) {
        switch (moduleId){
            case 0:
                ((RadioButton) radioGroup.getChildAt(0)).setTextColor(getResources().getColor(R.color.light_blue));
                ((RadioButton) radioGroup.getChildAt(0)).setBackgroundResource(R.drawable.green1_kuang);
                ((RadioButton) radioGroup.getChildAt(1)).setTextColor(getResources().getColor(R.color.black));
                ((RadioButton) radioGroup.getChildAt(1)).setBackgroundResource(R.drawable.gray1_kuang);
                // Must be set before initData, which hands spaceType to the new adapter.
                spaceType="all";

                // true selects initGroup, the full group set.
                initData(true);
                SharedPreferencesUtil.saveSpaceType(getActivity(),spaceType);
                ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
                ((RadioButton) radioGroup.getChildAt(1)).setChecked(false);
                // Sent after the menu is rebuilt and the type is saved, carrying the same string.
                EventBus.getDefault().post(new MsgEvent(spaceType));
                break;
            case 1:
                ((RadioButton) radioGroup.getChildAt(1)).setTextColor(getResources().getColor(R.color.light_blue));
                ((RadioButton) radioGroup.getChildAt(1)).setBackgroundResource(R.drawable.green1_kuang);
                ((RadioButton) radioGroup.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                ((RadioButton) radioGroup.getChildAt(0)).setBackgroundResource(R.drawable.gray1_kuang);
                spaceType="apart";
                // false selects initPartGroup.
                initData(false);
                SharedPreferencesUtil.saveSpaceType(getActivity(),spaceType);
                ((RadioButton) radioGroup.getChildAt(1)).setChecked(true);
                ((RadioButton) radioGroup.getChildAt(0)).setChecked(false);
                EventBus.getDefault().post(new MsgEvent(spaceType));
                break;

        }
    }

    /**
     * Creates a fresh adapter, replaces groups with a set from the Data singleton, then calls
     * loadItem once per group with its "code" and "id" values. The list view is only updated
     * inside loadItem, so with no groups it keeps its previous adapter.
     */
    public void initData(boolean isAll) {
        exAdapter = new ExAdapter(getActivity(), spaceType);
        groups.clear();
        childs.clear();
        Data data = Data.getInstance();
        if (isAll){
            groups = data.initGroup();
        }else {
            groups = data.initPartGroup();
        }

        for (int j = 0; j < groups.size(); j++) {
            // A missing "code" or "id" key makes toString throw a NullPointerException.
            String code = groups.get(j).get("code").toString();
            String groupId = groups.get(j).get("id").toString();

            loadItem(code, groupId);
        }
    }

    /**
     * Builds the options for one group. An extra entry with an empty code goes first unless the
     * group code is "orderby", then the beans from Data follow. For each entry, initChild's result
     * replaces childs and updata rebuilds the whole menu. For example, a group with 3 beans plus
     * the extra entry causes 4 initChild calls and 4 full adapter refreshes, and only the last
     * returned map stays in childs.
     */
    public void loadItem(final String code,final String groupId) {
        codeBeans.clear();
        List<CodeBean> cbs = Data.getInstance().getCodeBean(code);
        if (!code.equals("orderby")){
            // "no limit" entry in front of the real options
            CodeBean sb= new CodeBean();
            sb.setCode("");
            sb.setName("不限");
            codeBeans.add(sb);
        }
        codeBeans.addAll(cbs);
        Log.e("TAG", ">>>>>>>codeBeans.size():" + codeBeans.size());
        for (CodeBean codeBeen:codeBeans){
            // A new Data object is used here, not the singleton.
            childs  = new Data().initChild(groupId, codeBeen.getCode(),codeBeen.getName());
            updata();
        }
        Log.e("TAG", ">>>>>>>childs.size():" + childs.size());
    }

    /**
     * Turns each group map into a TreeNode, taking both parent and name from "name". childList is
     * looked up in childs by group id and is null when absent. The node list is pushed into the
     * current adapter, which is then set on the list view again.
     */
    public void updata() {
        List<ExAdapter.TreeNode> treeNodes = new ArrayList<ExAdapter.TreeNode>();
        if (groups.size() > 0) {
            treeNodes.clear();
            for (int i = 0; i < groups.size(); i++) {
                ExAdapter.TreeNode node = new ExAdapter.TreeNode();
                node.parent = groups.get(i).get("name");
                node.name = (String) groups.get(i).get("name");
                // Fails with a ClassCastException if "img" is not an Integer, or if "uri" or "id"
                // is not a String.
                node.parentImg =  (Integer) groups.get(i).get("img");
                node.uri =  (String) groups.get(i).get("uri");
                node.groupId = (String) groups.get(i).get("id");
                node.childList = childs.get(node.groupId.toString());
                treeNodes.add(node);
            }
        }
        // With no groups, the adapter receives an empty list.
        exAdapter.updateTreeNode(treeNodes);
        expandableListView.setAdapter(exAdapter);
    }

    /**
     * Builds the same nodes as updata, but hands them to a newly created adapter, so anything the
     * old adapter held besides its nodes is dropped.
     */
    public void resetMenu() {

        List<ExAdapter.TreeNode> treeNodes = new ArrayList<ExAdapter.TreeNode>();
        if (groups.size() > 0) {
            treeNodes.clear();
            for (int i = 0; i < groups.size(); i++) {
                ExAdapter.TreeNode node = new ExAdapter.TreeNode();
                node.parent = groups.get(i).get("name");
                node.name = (String) groups.get(i).get("name");
                node.parentImg =  (Integer) groups.get(i).get("img");
                node.uri =  (String) groups.get(i).get("uri");
                node.groupId = (String) groups.get(i).get("id");
                node.childList = childs.get(node.groupId.toString());
                treeNodes.add(node);
            }
        }
        // Uses the current spaceType, so the menu keeps the last selected mode.
        exAdapter = new ExAdapter(getActivity(),spaceType);
        exAdapter.updateTreeNode(treeNodes);
        expandableListView.setAdapter(exAdapter);
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
