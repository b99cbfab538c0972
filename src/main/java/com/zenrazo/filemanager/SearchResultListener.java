package com.zenrazo.filemanager;

class SearchResultListener implements ProgressListener {
    final FileListFragment owner;

    SearchResultListener(FileListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onProgress(String path, long value) {
        FileItem searchItem = new FileItem();
        searchItem.setName(path);
        searchItem.setBytesDone(owner.copiedBytes + value);
        searchItem.setBytesTotal(owner.totalBytes);
        if (owner.progressDialog != null && owner.progressDialog.isVisible()) {
            owner.progressDialog.postProgress(owner.copiedCount, owner.totalCount, searchItem);
        }
    }
}
