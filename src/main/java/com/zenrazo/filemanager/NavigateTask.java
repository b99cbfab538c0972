/*
 * getDisplayName is called on the fragment's storage on a background thread, and the returned text
 * goes into pathView on the main thread.
 */
package com.zenrazo.filemanager;

import android.os.AsyncTask;

/**
 * Fills the path bar with the folder's display name off the main thread.
 */
class NavigateTask extends AsyncTask<String, Void, String> {
    final FileListFragment owner;

    NavigateTask(FileListFragment fragment) {
        owner = fragment;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first string is used.
        return owner.storage.getDisplayName(params[0]);
    }

    @Override
    protected void onPostExecute(String displayPath) {
        owner.pathView.setText(displayPath);
    }
}
