/*
 * LocalStorage, ExternalStorage and CloudStorage implement this interface. The task and loader
 * classes reach a provider through CopyManager or the fragment's storage field and call only these
 * methods.
 */
package com.zenrazo.filemanager;

import java.util.ArrayList;

/**
 * A storage the app browses, as FileItems: path is an item's full path and name its display
 * name.
 */
public interface FileProvider {

    FileItem getRoot();

    /**
     * The folder's entries, or null when path is no readable folder.
     */
    ArrayList<FileItem> listFiles(String path);

    /**
     * The folder as a person reads it, with the storage's label in place of its root.
     */
    String getDisplayName(String path);

    /**
     * Counts bytes; CloudStorage returns -1 from this method and the two below.
     */
    long getFreeSpace(String path);

    long getTotalSpace(String path);

    long getUsedBytes(String path);

    /**
     * The item of the folder that holds path.
     */
    FileItem findItem(String path);
}
