/*
 * Turns byte counts reported during a copy into a progress row for the fragment's dialog, reading
 * the running totals that the fragment keeps.
 */
package com.zenrazo.filemanager;

class CopyProgressListener implements ProgressListener {
    final FileListFragment owner;

    CopyProgressListener(FileListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onProgress(String path, long value) {
        FileItem progressItem = new FileItem();
        progressItem.setName(path);
        // The fragment's copiedBytes is added to value, so the row shows the whole job's running
        // total: 3000 plus 500 shows 3500.
        progressItem.setBytesDone(owner.copiedBytes + value);
        progressItem.setBytesTotal(owner.totalBytes);
        // Nothing is posted while the dialog is missing or hidden, so those updates are dropped.
        if (owner.progressDialog != null && owner.progressDialog.isVisible()) {
            owner.progressDialog.postProgress(owner.copiedCount, owner.totalCount, progressItem);
        }
    }
}
