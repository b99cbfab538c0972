package com.zenrazo.filemanager;

import java.util.ArrayList;

/**
 * A storage the app browses. Items follow FileItem's use in the app: name is the item's full
 * path, path its display name, hidden marks a folder and details holds the MIME type.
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

    long getFreeSpace(String path);

    long getTotalSpace(String path);

    long getUsedBytes(String path);

    /**
     * The item of the folder that holds path.
     */
    FileItem findItem(String path);
}
