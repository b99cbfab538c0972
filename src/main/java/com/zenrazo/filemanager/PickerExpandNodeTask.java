/*
 * Expands one FolderPickerDialog tree node off the main thread. onPreExecute shows the spinner,
 * doInBackground calls expandNode, and onPostExecute gives the picker's currentItems to its
 * adapter and hides the spinner.
 */
package com.zenrazo.filemanager;

import android.os.AsyncTask;
import android.view.View;

class PickerExpandNodeTask extends AsyncTask<TreeNode, Integer, Void> {

	final FolderPickerDialog picker;
	
	PickerExpandNodeTask(FolderPickerDialog picker){
		this.picker = picker;
	}
	
	@Override
	protected Void doInBackground(TreeNode... params) {
		// Only the first node is expanded.
		TreeNode node = params[0];
		// Runs on the background thread, so expandNode must not touch views; the rows reach the
		// adapter only in onPostExecute.
		picker.expandNode(node);
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		picker.adapter.setItems(picker.currentItems);
		picker.adapter.notifyDataSetChanged();
		picker.treeLoadingProgress.setVisibility(View.GONE);
		
		// Cleared only after the adapter has the new rows, so clicks resume on a consistent list.
		picker.busy = false;
	}
	
	/**
	 * Only calls super, and nothing in this task publishes progress.
	 */
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		picker.treeLoadingProgress.setVisibility(View.VISIBLE);
		// Set on the UI thread before doInBackground starts, so clicks are blocked for the whole
		// expansion.
		picker.busy = true;
	}
	
}
