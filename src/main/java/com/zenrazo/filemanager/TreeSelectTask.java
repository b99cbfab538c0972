/*
 * Selects the tree node whose path equals the given string. It first searches the fragment's
 * currentItems. On a miss, it asks currentStorage for the item, expands the matching node and
 * searches again. On success, that node becomes the only selected entry in currentItems. Back on
 * the UI thread, the adapter is refreshed, the busy state is cleared and the result is opened, or
 * the current source is shown again when nothing was found.
 */
package com.zenrazo.filemanager;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

class TreeSelectTask extends AsyncTask<String, Integer, TreeNode> {

	final TreeFragment browser;

	TreeSelectTask(TreeFragment browser) {
		this.browser = browser;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		browser.showStatus(0x00010002);
		browser.loadingBar.setVisibility(View.VISIBLE);
		// Sets the same busy flag that StorageScanTask checks, and handleResult clears it again.
		browser.busy.set(true);
		browser.setButtonsEnabled(false);
	}

	protected TreeNode selectNode(String... params) {
		TreeNode item = null;
		String name = params[0];
		for (TreeNode child : (ArrayList<TreeNode>) browser.currentItems) {
			if (child.getPath().equals(name)) {
				item = child;
				break;
			}
		}
		if (item == null) {
			FileItem selectedItem = browser.currentStorage.findItem(name);
			// Only a folder triggers the expand-and-retry; any other miss ends with null.
			if (selectedItem != null && selectedItem.isDirectory()) {
				TreeNode parent = null;
				// This looks for a node with the path reported by the storage item, which is
				// compared separately from the requested string.
				for (TreeNode child : (ArrayList<TreeNode>) browser.currentItems) {
					if (child.getPath().equals(selectedItem.getPath())) {
						parent = child;
						break;
					}
				}
				if (parent != null) {
					// expand the parent so that the requested node appears in the list
					browser.expandNode(parent);
					// The same search is repeated after expansion, and null is returned if the
					// node is still missing.
					for (TreeNode child : (ArrayList<TreeNode>) browser.currentItems) {
						if (child.getPath().equals(name)) {
							item = child;
							break;
						}
					}
					if (item == null) {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
		// Clearing every node first leaves the found node as the only selected one in
		// currentItems.
		for (TreeNode child : (ArrayList<TreeNode>) browser.currentItems) {
			child.setSelected(false);
		}
		item.setSelected(true);
		return item;
	}

	protected void handleProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	protected void handleResult(TreeNode result) {
		super.onPostExecute(result);
		// Copies currentItems into the adapter so the new selection is drawn.
		browser.treeAdapter.setItems(browser.currentItems);
		browser.treeAdapter.notifyDataSetChanged();
		browser.loadingBar.setVisibility(View.GONE);
		browser.busy.set(false);
		browser.setButtonsEnabled(true);
		// A null result reloads the current source instead of opening a path.
		if (result != null) {
			browser.openPath(result.getPath());
		} else {
			browser.switchDataSource(browser.currentSource);
		}
	}

	@Override
	protected TreeNode doInBackground(String... params) {
		return selectNode(params);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		handleProgress(progress);
	}

	@Override
	protected void onPostExecute(TreeNode result) {
		handleResult(result);
	}
}
