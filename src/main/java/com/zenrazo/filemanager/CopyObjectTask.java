package com.zenrazo.filemanager;

import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies sourceList to destPath from storage sourceType to storage targetType, with a progress
 * dialog opened in onPreExecute.
 */
class CopyObjectTask extends AsyncTask {
    final FileListFragment owner;
    private int sourceType;
    private int targetType;
    List sourceList;
    private String destPath;

    public CopyObjectTask(FileListFragment fragment, int sourceType, int targetType, List sourceList, String destPath) {
        super();
        owner = fragment;
        this.sourceType = sourceType;
        this.targetType = targetType;
        this.destPath = destPath;
        this.sourceList = sourceList;
    }

    /**
     * Returns -1 when nothing is left to copy, otherwise the result of
     * FileListFragment.copyItems.
     */
    protected Integer copyInBackground(Void... voids) {
        // Wait up to about a second for the progress dialog to show
        int total = 0;
        // Sleeps in 100 ms steps, at most ten times (about 1000 ms). It stops early once the
        // dialog is visible, or after the first step if the dialog is null.
        do {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Log.e("FileManager", e.getMessage());
            }
            total += 100;
        } while (total <= 900 && owner.progressDialog != null && !owner.progressDialog.isVisible());

        // Within one storage, an item is skipped if destPath equals its resolved path or lies
        // inside it. This keeps a folder from being copied into itself; for example, /a copied to
        // /a/b is dropped.
        if (sourceType == targetType) {
            List newList = new ArrayList();
            for (Object item : sourceList) {
                FileItem fileItem = (FileItem) item;
                FileItem parent = owner.storage.findItem(fileItem.getPath());
                if (!destPath.equals(parent.getPath()) && !(destPath + "/").startsWith(fileItem.getPath() + "/")) {
                    newList.add(fileItem);
                }
            }

            // When every item was filtered out, the copy is reported as an error.
            if (newList.size() == 0) {
                return -1;
            }
            sourceList = newList;
        }

        return owner.copyItems(sourceType, targetType, sourceList, destPath);
    }

    protected void onCopyFinished(Integer result) {
        // A result of 0 closes the dialog silently. A negative result also shows an error toast,
        // with a separate message on KitKat.
        if (result <= 0) {
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
            }
            if (result < 0) {
                // Show toast message
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    Toast.makeText(owner.activity,
                            owner.activity.getText(R.string.kitkat_error_message), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(owner.activity,
                            owner.activity.getText(R.string.file_obj_copy_error_message), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Success refreshes the target storage.
            owner.updatePaneSelection(targetType);
            super.onPostExecute(result);
        }
    }

    protected void publishCopyProgress(Integer... value) {
        super.onProgressUpdate(value);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return copyInBackground();
    }

    @Override
    protected void onPostExecute(Object result) {
        onCopyFinished((Integer) result);
    }

    /**
     * Runs on the UI thread before doInBackground, so progressDialog is set before the wait loop
     * reads it.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Show progress dialog
        FragmentTransaction ft = owner.getFragmentManager().beginTransaction();
        owner.progressDialog = new CopyMoveProgressDialog();
        owner.progressDialog.setOperation(131072);
        owner.progressDialog.setCurrentPath(destPath);
        owner.progressDialog.show(ft, "COPY_OBJ_DIALOG");
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        publishCopyProgress((Integer[]) values);
    }
}
