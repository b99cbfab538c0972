/*
 * A loader whose loadInBackground asks CopyManager for the source's FileProvider and returns that
 * provider's listing of filePath. The listing may be null when the folder can't be read.
 */
package com.zenrazo.filemanager;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.List;

/**
 * Lists a folder of a source's provider off the main thread.
 */
class FileListLoader extends AsyncTaskLoader<List> {
    private final int source;
    private final String filePath;

    FileListLoader(Context context, int source, String filePath, IconProvider iconProvider) {
        super(context);
        this.source = source;
        this.filePath = filePath;
    }

    @Override
    protected void onStartLoading() {
        // Forces a fresh load every time loading starts; no result is cached, so each start lists
        // the folder again.
        forceLoad();
    }

    @Override
    public List loadInBackground() {
        return CopyManager.getInstance().getProvider(source).listFiles(filePath);
    }
}
