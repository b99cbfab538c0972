/*
 * Takes a storage id and gets the total and used GB from the fragment. Total and free (total minus
 * used) are formatted on the background thread. onPostExecute stores them in the fragment and
 * rebinds the drawer rows.
 */
package com.zenrazo.filemanager;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import java.text.NumberFormat;

/**
 * Works out a storage's total and free space in GB off the main thread, then shows them in the
 * drawer.
 */
class StorageInfoTask extends AsyncTask<Integer, Void, Integer> {
    final NavigationDrawerFragment fragment;
    private String totalSize;
    private String freeSize;

    StorageInfoTask(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // Formatted as DiskSpaceTask formats its figures.
        NumberFormat nf = NumberFormat.getInstance();
        // Allows at most two decimals and groups digits per the default locale: 59.6154 becomes
        // 59.62.
        nf.setMaximumFractionDigits(2);
        double total = fragment.getTotalStorageGb(params[0]);
        totalSize = nf.format(total);
        // Free space is derived from unrounded figures: 59.6154 total and 20.1 used give 39.5154,
        // shown as 39.52.
        freeSize = nf.format(total - fragment.getUsedStorageGb(params[0]));
        return params[0];
    }

    @Override
    protected void onPostExecute(Integer area) {
        // Id 1048577 stores into the internal fields, and every other id stores into the external
        // ones.
        if (area == 1048577) {
            fragment.setInternalDiskTotalSpace(totalSize);
            fragment.setInternalDiskFreeSpace(freeSize);
        } else {
            fragment.setExternalDiskTotalSpace(totalSize);
            fragment.setExternalDiskFreeSpace(freeSize);
        }
        ((BaseAdapter) fragment.getListAdapter()).notifyDataSetChanged();
    }
}
