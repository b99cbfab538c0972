/*
 * Resolves the move or copy title for a selected cloud folder off the UI thread, since it calls
 * repository.getDisplayName, then writes it to the dialog and the title view. Save and dismiss
 * stay disabled, with the tree progress bar shown from onPreExecute, until applyTitle re-enables
 * them.
 */
package com.zenrazo.filemanager;

import android.os.AsyncTask;
import android.view.View;

class TitleUpdateTask extends AsyncTask<String, Integer, String>{

	final FolderPickerDialog picker;
	
	TitleUpdateTask(FolderPickerDialog picker){
		this.picker = picker;
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		String action = params[0];
		String selectedPath = params[1];
		
		// Stays empty when action is neither move_action nor copy_action.
		String title = "";
		
		if(action != null){
			if(action.equals("move_action")){
				title = FolderPickerDialog.moveTitle + picker.repository.getDisplayName(selectedPath);
			}else if(action.equals("copy_action")){
				title = FolderPickerDialog.copyTitle + picker.repository.getDisplayName(selectedPath);
			}
		}
		return title;
	}
	
	@Override
	protected void onPostExecute(String title) {
		applyTitle(title);
	}


	protected void applyTitle(String title){
		picker.getDialog().setTitle(title);
		picker.titleView.setText(title);
		picker.treeLoadingProgress.setVisibility(View.GONE);
		
		picker.saveButton.setEnabled(true);
		picker.dismissButton.setEnabled(true);
	}
	
	@Override
	protected void onPreExecute() {
		picker.treeLoadingProgress.setVisibility(View.VISIBLE);
		picker.saveButton.setEnabled(false);
		picker.dismissButton.setEnabled(false);
		super.onPreExecute();
	}


}
