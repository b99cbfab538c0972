/*
 * Creates a folder named by the task's first parameter inside owner.filePath on a background
 * thread, then reports on the UI thread: a negative result shows an error toast, anything else
 * refreshes the pane and restarts the owner's loader so the new folder is listed.
 */
package com.zenrazo.filemanager;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

class CreateFolderTask extends AsyncTask {
    final FileListFragment owner;

    CreateFolderTask(FileListFragment fragment) {
        super();
        owner = fragment;
    }

    /**
     * Returns 1 on success and -1 on failure. For example, asking for "docs" when owner.filePath +
     * "/docs" already exists returns -1, just as a failed mkdirs does.
     */
    protected Integer createFolderInBackground(String... params) {
        int createResult = 1;
        String folderName = params[0];

        // Every source except 1048579 uses java.io.File directly; that one value goes through
        // CopyManager instead.
        if (owner.source != 1048579) {
            File newFolder = new File(owner.filePath + "/" + folderName);
            // An existing folder counts as a failure, so re-creating one ends in the error toast.
            if (!newFolder.exists()) {
                if (!newFolder.mkdirs()) {
                    Log.e("FileManager", "create directory failed : " + owner.filePath + "/" + folderName);
                    return -1;
                }
            } else {
                return -1;
            }
        } else {
            String fProvider = CopyManager.getInstance().resolveChildPath(owner.filePath, folderName);
            // Only a null result counts as failure on this branch.
            if (fProvider == null) {
                Log.e("FileManager", "create directory failed : " + owner.filePath + " " + folderName);
                return -1;
            }
        }

        return createResult;
    }

    protected void onFolderCreated(Integer result) {
        if (result < 0) {
            // Exactly KitKat gets its own message in place of the generic create-folder error.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Toast.makeText(owner.activity, owner.activity.getText(R.string.kitkat_error_message), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(owner.activity, owner.activity.getText(R.string.file_obj_create_folder_error_message), Toast.LENGTH_LONG).show();
            }
        } else {
            owner.updatePaneSelection(owner.source);
            // Loader id 0 is restarted with the fragment itself as callbacks, which reloads the
            // listing.
            owner.getLoaderManager().restartLoader(0, null, owner);
            super.onPostExecute(result);
        }
    }

    protected void publishFolderProgress(Integer... value) {
        super.onProgressUpdate(value);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Only the first parameter is read, and it must be a String or the cast throws.
        return createFolderInBackground((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        onFolderCreated((Integer) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        publishFolderProgress((Integer[]) values);
    }
}
