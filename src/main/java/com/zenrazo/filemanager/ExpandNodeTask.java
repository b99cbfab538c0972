/*
 * Expands one tree node off the UI thread. Before it runs, it shows the loading status, sets the
 * fragment's busy flag and disables the source buttons. The background step lets the fragment list
 * and insert child folders into currentItems. Afterwards the adapter gets that list, the loading
 * bar is hidden, and the busy flag and buttons are restored.
 */
package com.zenrazo.filemanager;

import android.os.AsyncTask;
import android.view.View;

class ExpandNodeTask extends AsyncTask<TreeNode, Integer, Void> {
    final TreeFragment fragment;

    ExpandNodeTask(TreeFragment frag) {
        fragment = frag;
    }

    protected Void expandInBackground(TreeNode... params) {
        // Only the first node passed to execute is expanded; any further nodes are ignored.
        TreeNode node = params[0];

        fragment.expandNode(node);

        return null;
    }

    protected void finishExpand(Void result) {
        super.onPostExecute(result);
        // The adapter only sees the background changes once they are handed over here.
        fragment.treeAdapter.setItems(fragment.currentItems);
        fragment.treeAdapter.notifyDataSetChanged();

        fragment.loadingBar.setVisibility(View.GONE);
        fragment.busy.set(false);
        fragment.setButtonsEnabled(true);
    }

    protected void updateProgress(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected Void doInBackground(TreeNode... params) {
        return expandInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishExpand(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // show the loading message
        fragment.showStatus(65538);
        fragment.loadingBar.setVisibility(View.VISIBLE);
        fragment.busy.set(true);
        fragment.setButtonsEnabled(false);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        updateProgress(progress);
    }
}
