/*
 * Supplies an expandable two-level menu. Each CategoryGroup in the constructor's list becomes a
 * header row showing its name, an image and an up or down arrow, and each of its CategoryChild
 * entries becomes a row showing its name. Both row kinds reuse convertView and keep their
 * looked-up views in a ViewHolder stored as the view's tag, so findViewById runs only when a row
 * is first inflated. The adapter keeps the caller's list object rather than a copy, so changes to
 * that list appear once the list view redraws.
 */
package com.syviren.navmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.catalog.CategoryChild;
import com.syviren.catalog.CategoryGroup;
import com.syviren.utilities.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NavMenuAdapter extends BaseExpandableListAdapter{
	
	private Context context;;
	private ArrayList<CategoryGroup> groups;

	public NavMenuAdapter(Context context,ArrayList<CategoryGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// getChildrenCount reports 0 for a group whose children are null, so a list view driven by
		// those counts does not ask for children of that group.
		CategoryChild childGroup=groups.get(groupPosition).getChildren().get(childPosition);
		
		return childGroup;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child id is its index within its group, so the same id repeats across groups.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CategoryChild childgroup=(CategoryChild)getChild(groupPosition, childPosition);
		ViewHolder viewHolder = null;
		
		// A fresh row is inflated only when no recycled view is offered; otherwise the holder
		// saved in its tag is reused.
		if (convertView == null) {
			LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.nav_menuchildgroup, null);
			viewHolder = new ViewHolder();
			viewHolder.label = (TextView) convertView.findViewById(R.id.textchildname);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The name is rebound on every call, because a recycled row still shows the text of the
		// child it last held.
		viewHolder.label.setText(childgroup.getName());
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count=0;
		// A group with null children counts as 0; a group with three children returns 3.
		ArrayList<CategoryChild> children=groups.get(groupPosition).getChildren();
		if(children==null)
			count=0;
		else
		   return children.size();
			
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		CategoryGroup group=(CategoryGroup)getGroup(groupPosition);
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.navmenu_expand_adapter, null);
			viewHolder.label = (TextView) convertView.findViewById(R.id.txt_carparts);
			viewHolder.icon=(ImageView)convertView.findViewById(R.id.navmenu_img);
			viewHolder.upArrow=(ImageView)convertView.findViewById(R.id.img_uparrow);
			viewHolder.downArrow=(ImageView)convertView.findViewById(R.id.img_downarrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.label.setText(group.getName());
	   
	  // A non-empty image value goes to Picasso together with the placeholder drawable. An
	  // empty one sets the placeholder directly.
	  if (!AppUtils.isEmpty(group.getImage())) {
				  // The same drawable also serves as the error image, so a failed download leaves
				  // the placeholder showing.
				  Picasso.with(context).load(group.getImage()).placeholder(R.drawable.ic_bgplaceholder)
	                                .error(R.drawable.ic_bgplaceholder).into(viewHolder.icon);
		
	    }
	  else
		  viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bgplaceholder));
	
			
		
		// An expanded group shows the down arrow and a collapsed one the up arrow; exactly one of
		// the two is visible.
		if(isExpanded){
			viewHolder.downArrow.setVisibility(View.VISIBLE);
			viewHolder.upArrow.setVisibility(View.GONE);
		 }else{
				viewHolder.downArrow.setVisibility(View.GONE);
				viewHolder.upArrow.setVisibility(View.VISIBLE);
		 }
		 int subitemcount=getChildrenCount(groupPosition);
		
		 // A group with no children always ends up showing the up arrow, whatever the branch above
		 // chose for isExpanded.
		 if (subitemcount==0){
				viewHolder.downArrow.setVisibility(View.GONE);
				viewHolder.upArrow.setVisibility(View.VISIBLE);
			}
		  
		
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
	/**
	 * Group rows fill all four fields, while child rows set only label, so icon and the arrows
	 * stay null in a child row's holder.
	 */
	private class ViewHolder {
		TextView label;
		ImageView icon;
		ImageView downArrow;
		ImageView upArrow;
		
	}

}
