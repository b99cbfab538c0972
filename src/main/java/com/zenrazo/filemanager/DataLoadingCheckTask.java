/*
 * Keeps the folder picker locked while the external and cloud sources load. onPreExecute shows the
 * dialog progress bar and disables the source, send, save and dismiss buttons. The background
 * thread polls both loaded flags, and completion restores the buttons.
 */
package com.zenrazo.filemanager;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

class DataLoadingCheckTask extends AsyncTask<Void, Integer, Void>{
	
	final FolderPickerDialog picker;
	
	DataLoadingCheckTask(FolderPickerDialog picker){
		this.picker = picker;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		// wait until the external and cloud sources have been loaded
		while(true){
			// Only these two flags are awaited; primary storage is built on the UI thread in
			// initData before this task starts.
			if(picker.externalLoaded.get() && picker.cloudLoaded.get())
				break;

			try {
				// Checks again every 100 ms until both flags are set.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Log.e("FileManager","DlgDataLoadingCheckTask.InterruptedException : " + e.getMessage());
			}
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		onLoadFinished(result);
	}


	protected void onLoadFinished(Void result){
		picker.loadingDialogProgress.setVisibility(View.GONE);
		picker.externalButton.setEnabled(true);
		picker.btButton.setEnabled(true);
		picker.saveButton.setEnabled(true);
		picker.dismissButton.setEnabled(true);
		
	}
	
	@Override
	protected void onPreExecute() {
		picker.loadingDialogProgress.setVisibility(View.VISIBLE);
		picker.externalButton.setEnabled(false);
		picker.btButton.setEnabled(false);
		picker.saveButton.setEnabled(false);
		picker.dismissButton.setEnabled(false);
	}


}
