/*
 * The copy runs first through super.copyInBackground, and DeleteTask.delete then removes the
 * sources. When the task finishes, the fragment's loader 0 is restarted so the list shows the
 * removal.
 */
package com.zenrazo.filemanager;

import java.io.File;
import java.util.List;

/**
 * A copy, as CopyObjectTask makes it, whose items are then removed from where they were.
 */
class MoveTask extends CopyObjectTask {

    MoveTask(FileListFragment fragment, int sourceType, int targetType, List sourceList, String destPath) {
        super(fragment, sourceType, targetType, sourceList, destPath);
    }

    @Override
    protected Integer copyInBackground(Void... voids) {
        Integer result = super.copyInBackground(voids);
        // Nothing is removed after a failure or a cancel, when not every item was copied.
        if (result > 0 && !isCancelled() && !owner.cancelled) {
            for (Object item : sourceList) {
                // Each source goes recursively, so a folder is removed with everything in it.
                DeleteTask.delete(new File(((FileItem) item).getPath()));
            }
        }
        return result;
    }

    @Override
    protected void onCopyFinished(Integer result) {
        super.onCopyFinished(result);
        // Runs after the base class's own finish handling, so the list reloads only after the
        // copy's result has been handled.
        owner.getLoaderManager().restartLoader(0, null, owner);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.progressDialog.setOperation(131073);
    }
}
