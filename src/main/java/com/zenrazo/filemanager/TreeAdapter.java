/*
 * Supplies rows for a list that shows a tree as a flat list of TreeNode items. Each row is
 * indented by the node's depth and has a toggle icon and a folder icon, with selected nodes
 * highlighted in one of two styles chosen by mode. Each of the three row views is tagged with its
 * node, so the shared click listeners can tell which node was tapped: the text and folder go to
 * the item listener, and the icon goes to the toggle listener.
 */
package com.zenrazo.filemanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TreeAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private Drawable collapseIcon;
	private Drawable expandIcon;
	private Drawable folderIcon;
	private Drawable folderOpenIcon;
	private Drawable selectedBackground;
	private OnClickListener itemClickListener;
	private OnClickListener toggleClickListener;
	/**
	 * This is the adapter's own copy of the node list. It stays null until setItems is first
	 * called.
	 */
	private ArrayList items;
	/**
	 * Selects the highlight style used in getView. It starts at 1.
	 */
	private int mode;
	
	public TreeAdapter(Context context, OnClickListener itemClickListener, OnClickListener toggleClickListener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.collapseIcon = context.getResources().getDrawable (R.drawable.tree_collapse);
		this.expandIcon = context.getResources().getDrawable (R.drawable.tree_expand);
		this.folderIcon = context.getResources().getDrawable (R.drawable.ic_folder);
		this.folderOpenIcon = context.getResources().getDrawable (R.drawable.ic_folder_open);
		this.selectedBackground = context.getResources().getDrawable (R.drawable.tree_node_selected_bg);
		this.itemClickListener = itemClickListener;
		this.toggleClickListener = toggleClickListener;
		this.mode = 1;
	}
	
	/**
	 * Returns the screen density in dots per inch, which getView compares against the medium
	 * density.
	 */
	public int getDensity() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.densityDpi;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * The caller's list is copied element by element, so later changes to it only show after
	 * another setItems. A null argument leaves the adapter empty.
	 */
	public void setItems(List items) {
		if (this.items != null) {
			this.items.clear();
		} else {
			this.items = new ArrayList();
		}
		if (items != null) {
			this.items.addAll(items);
		} 
	}
	
	public int getCount() {
		// With no items set, the count is 0, so getView is never asked for a row.
		return (items != null) ? items.size() : 0;
	}

	public Object getItem(int position) {
		return (items != null) ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is not used; every call inflates a new row.
		View result = inflater.inflate(R.layout.treenode, null);
		RelativeLayout treeNodeContainer = (RelativeLayout) result.findViewById(R.id.tree_node_container);
		TextView text = (TextView) result.findViewById(R.id.text);
		ImageView icon = (ImageView) result.findViewById(R.id.icon);
		ImageView folder = (ImageView) result.findViewById(R.id.folder);
		text.setOnClickListener(itemClickListener);
		folder.setOnClickListener(itemClickListener);
		icon.setOnClickListener(toggleClickListener);
		TreeNode node = (TreeNode) items.get(position);
		text.setTag(node);
		// On medium density or lower, the text uses the medium text appearance.
		if(getDensity()<=DisplayMetrics.DENSITY_MEDIUM) {
			text.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		}
		text.setText(node.getName());
		icon.setTag(node);
		// The left padding is 25 pixels per level plus one, so depth 0 gets 25 and depth 2 gets
		// 75. It is not scaled by density.
		icon.setPadding(25*(node.getDepth()+1),
				icon.getPaddingTop(),
				0,
				icon.getPaddingBottom());
		folder.setTag(node);
		// An unexpanded node shows collapseIcon and an expanded one shows expandIcon. A node that
		// cannot expand has its icon made INVISIBLE rather than GONE, so it still takes space and
		// the folder icons stay aligned.
		if (node.isExpandable() && !node.isExpanded()) {
			icon.setImageDrawable(collapseIcon);
		} else if (node.isExpandable() && node.isExpanded()) {
			icon.setImageDrawable(expandIcon);
		} else if (!node.isExpandable()){
			icon.setImageDrawable(collapseIcon);
			icon.setVisibility(View.INVISIBLE);
		}
		// In mode 1, a selected node gets the open-folder icon and the selected background
		// drawable. In mode 2, every node gets the plain folder icon and selection only changes
		// the color. Any other mode keeps the layout's defaults.
		switch(mode) {
		case 1:
			if(node.isSelected()) {
				folder.setImageDrawable(folderOpenIcon);
				treeNodeContainer.setBackgroundDrawable(selectedBackground);
			} else {
				folder.setImageDrawable(folderIcon);
				treeNodeContainer.setBackgroundColor(Color.TRANSPARENT);
			}
			break;
		case 2:
			folder.setImageDrawable(folderIcon);
			if(node.isSelected()) {
				treeNodeContainer.setBackgroundColor(Color.LTGRAY);
			} else {
				treeNodeContainer.setBackgroundColor(Color.WHITE);
			}
			break;
		}
		return result;

	}
	
}
