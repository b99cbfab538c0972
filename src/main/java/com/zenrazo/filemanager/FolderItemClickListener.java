/*
 * Handles a tap on a folder row: it moves the single selection to that node and refreshes the
 * list. It then shows the folder's display name in the move or copy title and records its path as
 * the picker's selectedPath for the save button. Taps are ignored while the picker is busy
 * expanding a node.
 */
package com.zenrazo.filemanager;

import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

class FolderItemClickListener implements View.OnClickListener {

	final FolderPickerDialog picker;
	
	FolderItemClickListener(FolderPickerDialog picker){
		this.picker = picker;
	}
	
	@Override
	public void onClick(View v) {
		if (!picker.busy) {
			TreeNode node = (TreeNode) v.getTag();
			
			// Clearing every row of the current source first leaves exactly one selected node in
			// that list.
			for(Object o : picker.currentItems){
				((TreeNode)o).setSelected(false);
			}
			node.setSelected(true);
			
			picker.adapter.setItems(picker.currentItems);
	        picker.adapter.notifyDataSetChanged();
			
			final String selectedPath = node.getPath();
			if(picker.action != null){
				// cloud storage (1048579) resolves its display name in the background
				if(picker.dataSource != 1048579){
					if(picker.action.equals("move_action")){
						picker.getDialog().setTitle(FolderPickerDialog.moveTitle + " " + picker.repository.getDisplayName(selectedPath));
						picker.titleView.setText(FolderPickerDialog.moveTitle + " " + picker.repository.getDisplayName(selectedPath));
					}else if(picker.action.equals("copy_action")){
						picker.getDialog().setTitle(FolderPickerDialog.copyTitle + " " + picker.repository.getDisplayName(selectedPath));
						picker.titleView.setText(FolderPickerDialog.copyTitle + " " + picker.repository.getDisplayName(selectedPath));
					}
				}else{
					new TitleUpdateTask(picker).execute(picker.action,selectedPath);
				}
			}
			
			if(v instanceof TextView){
				TextPaint paint = ((TextView)v).getPaint();
				Rect textBounds = new Rect();
				paint.getTextBounds(node.getName(), 0, node.getName().length(), textBounds);
			}
			
        	// Stored at once even for cloud storage, where TitleUpdateTask is still resolving the
        	// title.
        	picker.selectedPath = selectedPath;
    		
		}
	}
}
