/*
 * doInBackground takes a start folder and a query and walks the fragment's storage provider depth
 * first through search, collecting matches. onPostExecute puts them in the file adapter, sorts
 * them by the fragment's sortOrder and shows a status chosen by whether anything matched.
 */
package com.zenrazo.filemanager;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the items in a folder and the folders below it whose names hold the query, ignoring case,
 * and shows them in place of the list.
 */
class SearchTask extends AsyncTask<String, Void, List<FileItem>> {
    final FileListFragment owner;

    SearchTask(FileListFragment fragment) {
        owner = fragment;
    }

    private void search(String folder, String query, List<FileItem> found) {
        List<FileItem> items = owner.storage.listFiles(folder);
        // A folder the provider can't list gives null and is skipped, so an unreadable folder does
        // not end the search.
        if (items == null) {
            return;
        }
        for (FileItem item : items) {
            // The query was lower-cased once in doInBackground, so only the name needs it here:
            // 'pic' matches 'Pictures' and 'epic.mp3'.
            if (item.getName().toLowerCase().contains(query)) {
                found.add(item);
            }
            // A matching folder is both added to the results and searched.
            if (item.isDirectory()) {
                search(item.getPath(), query, found);
            }
        }
    }

    @Override
    protected List<FileItem> doInBackground(String... params) {
        List<FileItem> found = new ArrayList<FileItem>();
        // params[0] is the start folder and params[1] the query; the results come back in the
        // order they were walked.
        search(params[0], params[1].toLowerCase(), found);
        return found;
    }

    @Override
    protected void onPostExecute(List<FileItem> found) {
        owner.fileAdapter.setItems(found);
        owner.fileAdapter.sortItems(owner.sortOrder);
        owner.fileAdapter.notifyDataSetChanged();
        owner.showStatus(found.isEmpty() ? 196609 : 196612);
    }
}
