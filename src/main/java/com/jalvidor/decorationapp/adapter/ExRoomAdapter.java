/*
 * Shows filter groups in an expandable list, with one grid of options per group. Each group has a
 * single child row. getChildView puts a GridlistView there and gives it an inner SimpleAdapter
 * built from that group's childList. These adapters are cached per group position in adaptMap, so
 * selection flags survive redraws, and updateTreeNode or removeAll drops the cache. Tapping an
 * option toggles it as the group's single choice. The tap reports the group type and the option
 * code to RoomDetailFragment.roomDetailFragment.callBack1, or an empty code when the option is
 * deselected.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvotix.decorationapp.widget.GridlistView;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.fragment.RoomDetailFragment;
import com.jalvidor.decorationapp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExRoomAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	private GridlistView gridlistView;
	private SimpleAdapter simpleAdapter;
	/**
	 * Keyed by group position. Reusing a cached adapter keeps a group's selection flags when its
	 * child row is redrawn, or when the group is collapsed and expanded again. A new or cleared
	 * node tree empties it.
	 */
	private Map<Integer,SimpleAdapter> adaptMap=new HashMap<Integer, SimpleAdapter>();


	public ExRoomAdapter(Context context) {
		this.context = context;
		// Group rows use this inflater. Each SimpleAdapter also writes to this field, and option
		// cells are inflated through it.
		layoutInflater = layoutInflater.from(context);
	}

	/**
	 * 获取节点树
	 */
	public List<TreeNode> getTreeNode() {
		return treeNodes;
	}

	/**
	 * 更新节点树
	 * 
	 * @param treeNodes
	 */
	public void updateTreeNode(List<TreeNode> treeNodes) {
		// Replaces the list reference, not its contents, so a later removeAll clears the caller's
		// list object. The cache is dropped because the same positions may now mean other groups.
		this.treeNodes = treeNodes;
		adaptMap.clear();
	}

	/**
	 * 删除全部节点
	 */
	public void removeAll() {
		// Clears in place the list object last passed to updateTreeNode, if any.
		treeNodes.clear();
		adaptMap.clear();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions double as ids, and hasStableIds declares them stable.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.gridview, null);
		}
		SimpleAdapter adpt;
		// Kept in a field, so it always refers to the grid of the child row drawn most recently.
		gridlistView = (GridlistView) convertView.findViewById(R.id.gridview);
		// Builds the grid adapter only the first time this group position is shown for the current
		// node tree. Later calls reuse it, so its selection is kept.
		if(adaptMap.get(groupPosition)==null){
			adpt=getMeauAdapter(groupPosition);
			adaptMap.put(groupPosition, adpt);
		}else{
			adpt=adaptMap.get(groupPosition);
		}
		gridlistView.setAdapter(adpt);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has exactly one child row, and that row holds the grid of all the group's
		// options.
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
	public String getGroupUri(int groupPosition){
		return treeNodes.get(groupPosition).uri;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.groupitem, null);
		}
		ImageView im_arw = (ImageView) convertView.findViewById(R.id.group_img);
		TextView tv_title = (TextView) convertView.findViewById(R.id.group_tv);
		// parentImg is unboxed here, so every node needs a drawable id. parent must also be
		// non-null, because toString is called on it.
		im_arw.setImageResource(getGroupImg(groupPosition));
		tv_title.setText(getGroup(groupPosition).toString());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/*
	 * 适配器
	 */
	private SimpleAdapter getMeauAdapter(int groupPosition) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Every childList entry needs non-null "name" and "code" values, because getView calls
		// toString on them.
		// A group whose options have not come yet (or never came) has a null childList: no options.
		int len = treeNodes.get(groupPosition).childList == null ? 0 : treeNodes.get(groupPosition).childList.size();
		for (int i = 0; i < len; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// type carries the group's groupId. getView picks the tinted-image layout for an
			// option when this value is "4".
			map.put("type", treeNodes.get(groupPosition).groupId);
			map.put("itemName", treeNodes.get(groupPosition).childList.get(i).get("name"));
			map.put("itemCode", treeNodes.get(groupPosition).childList.get(i).get("code"));
			data.add(map);
		}
		// Also stored in simpleAdapter, which therefore holds the adapter built last, not
		// necessarily the one on screen.
		simpleAdapter = new SimpleAdapter(context, data);
		return simpleAdapter;
	}

	class SimpleAdapter extends BaseAdapter {

		private Context context;
		private List<Map<String, Object>> data;
		/**
		 * One flag per option. The constructor selects the first option, so three options start as
		 * {true,false,false}. getChiceState clears every other flag whenever it turns one on.
		 */
		private boolean []isChice;
		
		public SimpleAdapter(Context context, List<Map<String, Object>> data) {
			isChice=new boolean[data.size()];
			for (int i = 0; i <data.size(); i++) {
				if(i==0){
					isChice[i]=true;
				}else{
					isChice[i]=false;
				}
			}
			this.context = context;
			this.data = data;
			// Writes the outer adapter's inflater field, which getView below uses.
			layoutInflater = layoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The row type decides the layout. Type "4" uses childitem1, with an image and a
			// label, and every other type uses childitem, which has text only.
			ViewHolder holder = new ViewHolder();
			if(!data.get(position).get("type").toString().equals("4")){
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.childitem, null);
					holder.child_tv = (TextView) convertView.findViewById(R.id.child_tv);
					convertView.setTag(holder);
				} else {
					holder= (ViewHolder) convertView.getTag();
				}
				if(isChice[position]){
					holder.child_tv.setBackgroundResource(R.drawable.grxx_greenframe);
				}else{
					holder.child_tv.setBackgroundResource(R.drawable.gray_kuang);
				}
				holder.child_tv.setText(data.get(position).get("itemName").toString());
				// The toggle goes through getChiceState, which also redraws the grid. A deselect
				// reports the same type with an empty code.
				holder.child_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String name="";
						String code="";
						String type="";											
						if(getChiceState(position)){
							name = data.get(position).get("itemName").toString();
							code = data.get(position).get("itemCode").toString();
							type=data.get(position).get("type").toString();
							RoomDetailFragment.roomDetailFragment.callBack1(type,code);
							// Sets the tapped cell's frame at once. The notifyDataSetChanged call
							// in getChiceState redraws the other cells.
							v.setBackgroundResource(R.drawable.grxx_greenframe);
						}else{
							code="";
							type=data.get(position).get("type").toString();
							RoomDetailFragment.roomDetailFragment.callBack1(type,code);
							v.setBackgroundResource(R.drawable.gray_kuang);
						}
					}
				});
			}else if(data.get(position).get("type").toString().equals("4")){
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.childitem1, null);
					holder.child_tv1 = (ImageView) convertView.findViewById(R.id.child_tv1);
					holder.child_test=(TextView) convertView.findViewById(R.id.child_test);
					convertView.setTag(holder);
				} else {
					holder= (ViewHolder) convertView.getTag();
				}
				if(isChice[position]){
					holder.child_test.setBackgroundResource(R.drawable.grxx_greenframe);
				}else{
					holder.child_test.setBackgroundResource(R.drawable.gray_kuang);
				}
				// An empty itemCode shows a fixed label over the untinted image.
				if(StringUtils.isEmpty(data.get(position).get("itemCode").toString())){
					holder.child_test.setText("不限");
					holder.child_tv1.clearColorFilter();
					holder.child_tv1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String name =""; 
							String code = ""; 
							String type = "";
							if(getChiceState(position)){
								name = data.get(position).get("itemName").toString();
								code = data.get(position).get("itemCode").toString();
								type=data.get(position).get("type").toString();
								RoomDetailFragment.roomDetailFragment.callBack1(type,code);
							}else{
								code="";
								type=data.get(position).get("type").toString();
								RoomDetailFragment.roomDetailFragment.callBack1(type,code);
							}
						}
					});
				}else{
					// itemCode must be 6 or 8 hex digits, because parseColor throws on anything
					// else once "#" is prefixed. For example, "FF0000" gives opaque red.
					int color=Color.parseColor("#"+data.get(position).get("itemCode").toString());
					holder.child_tv1.setColorFilter(color);
					holder.child_test.setText("");
					holder.child_tv1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String name="";
							String code="";
							String type="";
							if(getChiceState(position)){
								name = data.get(position).get("itemName").toString();
								code = data.get(position).get("itemCode").toString();
								type=data.get(position).get("type").toString();
								RoomDetailFragment.roomDetailFragment.callBack1(type,code);
							}else{
								code="";
								type=data.get(position).get("type").toString();
								RoomDetailFragment.roomDetailFragment.callBack1(type,code);
							}
						}
					});
				}
			}
			return convertView;
		}

		private class ViewHolder {
			TextView child_tv;
			ImageView child_tv1;
			TextView  child_test;
		}
		
		/**
		 * Flips one flag and returns its new value. Starting from {true,false,false}, post 2 gives
		 * {false,false,true} and returns true, and post 2 again gives {false,false,false} and
		 * returns false.
		 */
		public boolean getChiceState(int post){
			isChice[post]=!isChice[post];
			if(isChice[post]){
				for (int i =0; i < isChice.length; i++) {
					if(i!=post){
						isChice[i]=false;
					}
				}
			}
			// Redraws every cell so their frames match the new flags.
			notifyDataSetChanged();
			return isChice[post];
		}

		public boolean[] getIsChice() {
			return isChice;
		}

		public void setIsChice(boolean[] isChice) {
			this.isChice = isChice;
		}

	}

	public static class TreeNode {
		/**
		 * Must be non-null, because getView calls toString on it to get the row type.
		 */
		public String groupId;
		public Object parent;
		public Integer parentImg;
		public String uri;
		/**
		 * Each entry becomes one grid option, and an empty list gives an empty grid.
		 */
		public List<Map<String, Object>> childList = new ArrayList<Map<String, Object>>();
	}
}
