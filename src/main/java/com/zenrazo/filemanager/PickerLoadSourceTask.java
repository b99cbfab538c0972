/*
 * loadDataSource runs on a background thread for the given source id. Afterwards, on the main
 * thread, the picker's externalLoaded or cloudLoaded flag is set to match that id.
 */
package com.zenrazo.filemanager;

import android.os.AsyncTask;

class PickerLoadSourceTask extends AsyncTask<Integer, Integer, Void> {

	final FolderPickerDialog picker;
	/**
	 * Written in doInBackground and read in onPostExecute. AsyncTask runs the post step after the
	 * background step, so the read sees the stored id.
	 */
	private int lastSource;
	
	PickerLoadSourceTask(FolderPickerDialog picker){
		this.picker = picker;
	}
	
	@Override
	protected Void doInBackground(Integer... params) {
		
		// Recorded so onPostExecute knows which flag to set. Ids other than external and cloud set
		// no flag. Only params[0] is used.
		lastSource = params[0];
		picker.loadDataSource(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		
		super.onPostExecute(aVoid);
		
		if(lastSource == 1048578)
			picker.externalLoaded.set(true);
		if(lastSource == 1048579)
			picker.cloudLoaded.set(true);
	}
	
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
}
