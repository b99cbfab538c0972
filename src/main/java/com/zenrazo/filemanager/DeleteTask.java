/*
 * doInBackground deletes each selected FileItem's path recursively on a background thread.
 * onPostExecute then runs on the main thread, restarts the fragment's loader 0 and refreshes the
 * pane selection.
 */
package com.zenrazo.filemanager;

import android.os.AsyncTask;

import java.io.File;
import java.util.List;

/**
 * Deletes the selected files and folders, each folder with all it holds, then reloads the list.
 */
class DeleteTask extends AsyncTask<Void, Void, Void> {
    final FileListFragment owner;
    private final List selectedList;

    DeleteTask(FileListFragment fragment, List selectedList) {
        owner = fragment;
        this.selectedList = selectedList;
    }

    /**
     * Works depth first, so children go before their folder, because File.delete fails on a
     * non-empty directory. listFiles gives null for a plain file, which ends the recursion; a
     * failed delete is ignored.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (Object item : selectedList) {
            delete(new File(((FileItem) item).getPath()));
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Restarting loader 0 lists the folder again, so the deleted items drop out of the list.
        owner.getLoaderManager().restartLoader(0, null, owner);
        owner.updatePaneSelection(owner.source);
    }
}
