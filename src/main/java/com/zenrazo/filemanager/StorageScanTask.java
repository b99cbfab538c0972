/*
 * Calls the fragment's resetSource for one source id in the background. If the fragment's busy
 * flag is set, the list is swapped for the loading bar and the buttons are disabled beforehand,
 * and all of this is restored afterwards. When the scan finishes, the view is updated and disk
 * space is measured only if the scanned source is still the current one.
 */
package com.zenrazo.filemanager;

import android.os.AsyncTask;
import android.view.View;

class StorageScanTask extends AsyncTask<Integer, Integer, Integer> {

	final TreeFragment browser;

	StorageScanTask(TreeFragment browser) {
		this.browser = browser;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// This task only reads busy and never sets it, so the loading UI appears only if the
		// caller has already set the flag.
		if(browser.busy.get()) {
			browser.getListView().setVisibility(View.GONE);
			browser.loadingBar.setVisibility(View.VISIBLE);
			browser.setButtonsEnabled(false);
			browser.showStatus(0x00010002);
		}
	}

	protected Integer scanStorage(Integer... params) {
		browser.resetSource(params[0]);
		return params[0];
		
	}

	protected void handleProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	protected void finishScan(Integer result) {
		super.onPostExecute(result);
		if(browser.busy.get()) {
			browser.getListView().setVisibility(View.VISIBLE);
			browser.loadingBar.setVisibility(View.GONE);
			browser.busy.set(false);
			browser.setButtonsEnabled(true);
		}
		// If currentSource changed during the scan, the result is neither displayed nor measured.
		if(result==browser.currentSource) {
			browser.switchDataSource(result);
			(new DiskSpaceTask(browser)).execute(result);
		}
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return scanStorage(params);

	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		handleProgress(progress);
	}

	@Override
	protected void onPostExecute(Integer result) {
		finishScan(result);
	}
}
