/*
 * Rebuilds one storage source's tree list in the background. The source id passed to execute goes
 * to the fragment's resetSource, which clears that source's list and adds a fresh, selected root
 * node. Nothing extra happens on the UI thread before or after.
 */
package com.zenrazo.filemanager;

import android.os.AsyncTask;

class LoadSourceTask extends AsyncTask<Integer, Integer, Void> {

    private int sourceId;
    final TreeFragment fragment;

    LoadSourceTask(TreeFragment frag) {
        fragment = frag;
    }

    protected Void loadSource(Integer...params) {
        sourceId = params[0];
        // Only the first id passed to execute is used.
        fragment.resetSource(params[0]);
        return null;
    }

    protected void finishLoad(Void result) {
        super.onPostExecute(result);
    }

    protected void reportProgress(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected Void doInBackground(Integer... params) {
        return loadSource(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishLoad(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        reportProgress(progress);
    }
}
