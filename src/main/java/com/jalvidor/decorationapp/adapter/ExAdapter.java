/*
 * Builds an expandable list where each group, a TreeNode, shows an icon and a name, and its single
 * child is a grid of options built from the group's childList. Grid adapters are made on first
 * display and cached by group position in adaptMap; updateTreeNode and removeAll clear that cache.
 * Tapping an option toggles it with at most one selected per grid. The tap then reports the group
 * id, the option code (empty when deselected) and spaceType to
 * ImageViewFragment.imageViewFragment.callBack.
 */
package com.jalvidor.decorationapp.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvotix.decorationapp.widget.GridlistView;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.fragment.ImageViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExAdapter extends BaseExpandableListAdapter {
    /**
     * Group data. updateTreeNode stores the caller's list itself, so a later removeAll clears that
     * same list.
     */
    private List<TreeNode> treeNodes = new ArrayList<TreeNode>();
    /**
     * Grid adapters are cached by group position. updateTreeNode and removeAll clear the cache, so
     * a position then gets an adapter built from its new group.
     */
    private Map<Integer,SimpleAdapter> adaptMap=new HashMap();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Holds the grid of whichever child view was bound last; each group's grid is set up inside
     * getChildView.
     */
    private  GridlistView gridlistView;
    /**
     * The last adapter built by getMeauAdapter; the per-group copies live in adaptMap.
     */
    private SimpleAdapter simpleAdapter;
    /**
     * Sent with every selection callback from the option grids.
     */
    private String spaceType;

    public List<TreeNode> getTreeNode(){
        return treeNodes;
    }
    public void updateTreeNode(List<TreeNode> nodes){
        treeNodes = nodes;
        adaptMap.clear();
    }
    public void removeAll(){
        treeNodes.clear();
        adaptMap.clear();
    }
    public ExAdapter(Context context, String spaceType){
        this.context = context;
        this.spaceType=spaceType;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return treeNodes.get(groupPosition).childList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

   //设置二级列表
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Every child row uses the same grid layout, so a recycled view from any group can be
        // reused; only the adapter changes.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.gridview, null);
        }
        gridlistView=(GridlistView) convertView.findViewById(R.id.gridview);
        SimpleAdapter adpt;
        // Caching keeps a group's selection state when the list scrolls or the group collapses and
        // expands. A null result is also stored, so the lookup misses and the build is tried again
        // on the next call.
        if(adaptMap.get(groupPosition) == null){
            adpt=getMeauAdapter(groupPosition);
            adaptMap.put(groupPosition, adpt);
        }else {
            adpt=adaptMap.get(groupPosition);
        }
        if (adpt != null){
            gridlistView.setAdapter(adpt);
        }


        return convertView;
    }

    // 每组只有一个子项，即整个网格
    @Override
    public int getChildrenCount(int groupPosition) {

               return 1;

    }

    @Override
    public Object getGroup(int groupPosition) {
        return treeNodes.get(groupPosition).parent;
    }

    @Override
    public int getGroupCount() {
        return treeNodes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public Integer getGroupImg(int groupPosition) {
        return treeNodes.get(groupPosition).parentImg;
    }
    public String getGroupName(int groupPosition){
        return treeNodes.get(groupPosition).name;
    }
    public String getGroupUri(int groupPosition){ return treeNodes.get(groupPosition).uri;}
    public String getID(int groupPosition){return  treeNodes.get(groupPosition).groupId;}

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Viewholder viewholder;
        if(convertView==null) {
            viewholder=new Viewholder();
            convertView=layoutInflater.inflate(R.layout.groupitem, null);
            viewholder.groupImg=(ImageView) convertView.findViewById(R.id.group_img);
            viewholder.groupTv=(TextView) convertView.findViewById(R.id.group_tv);
            convertView.setTag(viewholder);

        }else{
            viewholder=(Viewholder) convertView.getTag();
        }
        viewholder.groupTv.setText(getGroupName(groupPosition));
        // parentImg is unboxed into a drawable id, so every TreeNode must have it set.
        viewholder.groupImg.setImageResource(getGroupImg(groupPosition));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they stay stable only while the group list does not change.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public class Viewholder{
        ImageView groupImg;
        TextView groupTv;

    }
    /**
     * One group. parent is what getGroup returns, and parentImg and name are drawn in the group
     * row. groupId becomes each option's type, and each childList map supplies the option text
     * under name and its code under code.
     */
    public static class TreeNode {
        public Object parent;
        public Integer parentImg;
        public String name;
        public String uri;
        public String groupId;
        public List<Map<String,Object>> childList = new ArrayList<Map<String,Object>>();
    }

    private SimpleAdapter getMeauAdapter(int groupPosition){
        List<Map<String,Object>> data=new ArrayList<Map<String,Object>>();
        Map<String, Object> map = null;
        if (treeNodes.get(groupPosition).childList==null || treeNodes.get(groupPosition).childList.size()<0){
            return null;
        }
        // Removes repeated option maps from the node's own childList, keeping the first of each.
        // For example, two entries with name A and code 1 plus one with name B give a two-option
        // grid.
        removeDulicate(treeNodes.get(groupPosition).childList);
        int len = treeNodes.get(groupPosition).childList.size();
        for (int i = 0; i < len; i++) {
            map = new HashMap<String, Object>();
            // The group's id is copied into every option so a click can report which group it came
            // from.
            map.put("type",treeNodes.get(groupPosition).groupId);
            map.put("itemName",treeNodes.get(groupPosition).childList.get(i).get("name"));
            map.put("itemCode",treeNodes.get(groupPosition).childList.get(i).get("code"));
            data.add(map);
        }

        simpleAdapter =new SimpleAdapter(context, data);
        return simpleAdapter;

    }
    /**
     * Grid of one group's options with a single-choice flag per option. It shares the outer
     * class's layoutInflater and spaceType.
     */
    class SimpleAdapter extends BaseAdapter {

        private Context context;
        private List<Map<String,Object>> data;
        private boolean isChice[];
        public SimpleAdapter(Context context, List<Map<String, Object>> data) {
            // The first option starts selected and all the others unselected; an empty list gives
            // an empty flag array.
            isChice=new boolean[data.size()];
            for (int i=0;i< data.size(); i++){
                if(i==0){
                    isChice[i]=true;
                }else {
                    isChice[i]=false;
                }
            }
            this.context = context;
            this.data = data;
            layoutInflater=LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return  data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the option map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder=new ViewHolder();
            if(convertView==null){
                convertView=layoutInflater.inflate(R.layout.childitem, null);
                holder.child_tv=(TextView) convertView.findViewById(R.id.child_tv);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder) convertView.getTag();
            }
                if (isChice[position]){
                    holder.child_tv.setBackgroundResource(R.drawable.green1_kuang);
                }else {
                    holder.child_tv.setBackgroundResource(R.drawable.gray1_kuang);
                }
            holder.child_tv.setText(data.get(position).get("itemName").toString());
            holder.child_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getChiceState flips this option before the check, so the branch follows the
                    // new state. With three options starting as selected, unselected, unselected,
                    // tapping the third selects it, clears the first and reports its code. Tapping
                    // the third again clears it and reports an empty code. Tapping the first
                    // option at the start deselects it.
                    if(getChiceState(position)){
                        String iCode=data.get(position).get("itemCode").toString();
                        String type=data.get(position).get("type").toString();
                        ImageViewFragment.imageViewFragment.callBack(type,iCode,spaceType);
                        v.setBackgroundResource(R.drawable.green1_kuang);
                    }else {
                        String iCode="";
                        String type=data.get(position).get("type").toString();
                        ImageViewFragment.imageViewFragment.callBack(type,iCode,spaceType);
                        v.setBackgroundResource(R.drawable.gray1_kuang);
                    }
                }
            });
            return convertView;
        }
        private class ViewHolder{
          ImageView child_tv1;
            TextView child_test,child_tv;
        }
        // 切换选中状态，选中时取消其他项的选中
        public boolean getChiceState(int post) {
                isChice[post]=!isChice[post];
            if (isChice[post]==true){
                for (int i=0;i<isChice.length;i++){
                    if(i!=post){
                        isChice[i]=false;
                    }
                }
            }
            // Redraws the grid so the backgrounds of options cleared by this change are updated.
            notifyDataSetChanged();
            return isChice[post];
        }

        public boolean[] getIsChice(){
            return  isChice;
        }
        /**
         * getView indexes this array by option position, so it needs at least one entry per
         * option.
         */
        public void setIsChice(boolean[] isChice){
            this.isChice=isChice;
        }

    }

    /**
     * A LinkedHashSet compares the maps by content, dropping later duplicates and keeping
     * first-seen order; the list passed in is changed in place.
     */
    private  List<Map<String,Object>> removeDulicate(List<Map<String,Object>> childList  )    {
        Set set  = new LinkedHashSet() ;
        set.addAll(childList);
        childList.clear();
        childList.addAll(set);
        return childList;
    }
}
