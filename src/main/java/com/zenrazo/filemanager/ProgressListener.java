/*
 * CopyProgressListener implements this, and CloudStorage passes the caller's listener on to
 * CopyManager.copyFile.
 */
package com.zenrazo.filemanager;

/**
 * Hears how many bytes of a copy are done.
 */
public interface ProgressListener {
    void onProgress(String path, long value);
}
