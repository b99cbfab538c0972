package com.zenrazo.filemanager;

import android.view.View;

class ExpandClickListener implements View.OnClickListener{

	final FolderPickerDialog picker;
	
	ExpandClickListener(FolderPickerDialog picker){
		this.picker = picker;
	}
	
	/**
	 * Collapse runs synchronously. Expand runs in PickerExpandNodeTask. Both are ignored while busy.
	 */
	@Override
	public void onClick(View v) {
		if(!picker.busy){
			TreeNode node = (TreeNode) v.getTag();
			if (node.isExpandable()){
				if (node.isExpanded()){
					picker.collapseNode(node);
				}else{
					new PickerExpandNodeTask(picker).execute(node);
				}
			}
		}
	}
}
