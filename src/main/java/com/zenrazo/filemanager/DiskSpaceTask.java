/*
 * Computes free and total space in gigabytes for one storage type in the background, keeping the
 * formatted strings in fields. On the UI thread it then builds a status line from those strings
 * and, for two of the types, also stores them in the main activity. The storage type itself is the
 * task's result, so showSizes handles the same case that computeSizes filled in.
 */
package com.zenrazo.filemanager;

import android.os.AsyncTask;

import java.text.NumberFormat;

class DiskSpaceTask extends AsyncTask<Integer, Integer, Integer> {
	final TreeFragment browser;
	private String totalSize;
	private String freeSize;
	private int storageType;
	
	DiskSpaceTask(TreeFragment browser) {
		this.browser = browser;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Integer computeSizes(Integer... params) {
		// Uses the default locale, with at most two fraction digits, so 12.3456 becomes "12.35"
		// and 29.5 stays "29.5".
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		storageType = params[0];
		switch(storageType) {
		case 1048577:
			this.freeSize = nf.format(browser.freeSpaceGb(storageType));
			this.totalSize = nf.format(browser.totalSpaceGb(storageType));
			break;
		case 1048578:
			this.freeSize = nf.format(browser.freeSpaceGb(storageType));
			this.totalSize = nf.format(browser.totalSpaceGb(storageType));
			break;
		case 1048579:
			this.freeSize = nf.format(browser.freeSpaceGb(storageType));
			// A negative total is shown as "Unknown", while free space is still formatted.
			if(browser.totalSpaceGb(storageType)>=0) {
				this.totalSize = nf.format(browser.totalSpaceGb(storageType));
			} else {
				this.totalSize = "Unknown";
			}
			break;
		}
		// For a type not listed above, both strings stay null, and showSizes matches no case
		// either, so nothing is displayed.
		return params[0];
	}

	protected void handleProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	protected void showSizes(Integer result) {
		// Each label gets a trailing space, giving a status such as "<total label> 29.5GB, <free
		// label> 12.35GB".
		String totalText = browser.mainActivity.getResources().getText(R.string.file_mgr_disk_total_space) + " ";
		String freeText = browser.mainActivity.getResources().getText(R.string.file_mgr_disk_free_space) + " ";
		switch (result) {
		case 1048577:
			browser.mainActivity.setStatusText(totalText + totalSize + "GB" + ", " + freeText + freeSize + "GB");
			browser.mainActivity.setInternalDiskTotalSpace(totalSize);
			browser.mainActivity.setInternalDiskFreeSpace(freeSize);
			break;
		case 1048578:
			browser.mainActivity.setStatusText(totalText + totalSize + "GB" + ", " + freeText + freeSize + "GB");
			browser.mainActivity.setExternalDiskTotalSpace(totalSize);
			browser.mainActivity.setExternalDiskFreeSpace(freeSize);
			break;
		// This type only updates the status text and stores no sizes in the activity.
		case 1048579:
			browser.mainActivity.setStatusText(totalText + totalSize + "GB" + ", " + freeText + freeSize + "GB");
			break;
		}
		super.onPostExecute(result);
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return computeSizes(params);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		handleProgress(progress);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showSizes(result);
	}
}
