/*
 * Maps cloud paths to files under a folder on this machine: toFile replaces the leading root with
 * that folder. The listing and lookup methods turn the files back into FileItems whose paths are
 * cloud paths again. Transfers go through CopyManager.copyFile with the cloud side first resolved
 * to its local file.
 */
package com.zenrazo.filemanager.provider;

import com.zenrazo.filemanager.CopyManager;
import com.zenrazo.filemanager.FileItem;
import com.zenrazo.filemanager.FileProvider;
import com.zenrazo.filemanager.ProgressListener;

import java.io.File;
import java.util.ArrayList;

/**
 * The cloud account. Its services and sign-in are not here, so the account stands in as a folder
 * on this machine, named by the system property filemanager.cloud.root. Cloud paths start at
 * "root"; space figures are unknown (-1).
 */
public class CloudStorage implements FileProvider {
    private static final String ROOT = "root";
    private static final String LABEL = "Cloud Storage";

    private File toFile(String cloudPath) {
        // Read on every call, so changing the property moves the account without building a new
        // provider.
        String folder = System.getProperty("filemanager.cloud.root");
        // Gives null when the property is unset or the path lies outside the root; only 'root'
        // itself or paths starting with 'root/' pass, so 'rootx' fails.
        if (folder == null || cloudPath == null || !(cloudPath.equals(ROOT) || cloudPath.startsWith(ROOT + "/"))) {
            return null;
        }
        // With folder /data/cloud, 'root/Docs/a.txt' maps to /data/cloud/Docs/a.txt, and 'root'
        // maps to /data/cloud itself.
        return new File(folder + cloudPath.substring(ROOT.length()));
    }

    private static FileItem toItem(String cloudPath, File file) {
        // LocalStorage.toItem fills name, type, size and date from the file, and only its absolute
        // path is replaced by the cloud path.
        FileItem item = LocalStorage.toItem(file);
        item.setPath(cloudPath);
        return item;
    }

    @Override
    public FileItem getRoot() {
        // The root item's path and name are both 'root', not the local folder's path.
        return LocalStorage.folder(ROOT);
    }

    @Override
    public ArrayList<FileItem> listFiles(String path) {
        File folder = toFile(path);
        // A path that doesn't map and a folder that can't be listed both end in null, as the
        // interface asks.
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<FileItem> items = new ArrayList<FileItem>();
        for (File file : files) {
            // Child paths are built from the cloud path, not from the file, so they stay in the
            // 'root/...' form.
            items.add(toItem(path + "/" + file.getName(), file));
        }
        return items;
    }

    @Override
    public String getDisplayName(String path) {
        // 'root/Docs' becomes 'Cloud Storage/Docs'.
        return path.startsWith(ROOT) ? LABEL + path.substring(ROOT.length()) : path;
    }

    @Override
    public long getFreeSpace(String path) {
        return -1;
    }

    @Override
    public long getTotalSpace(String path) {
        return -1;
    }

    @Override
    public long getUsedBytes(String path) {
        return -1;
    }

    @Override
    public FileItem findItem(String path) {
        // The parent is everything before the last slash: 'root/Docs/a.txt' gives the item of
        // 'root/Docs', and 'root' has no slash and gives null.
        int slash = path.lastIndexOf('/');
        return slash < 0 ? null : getFileEntry(path.substring(0, slash));
    }

    /**
     * The item of that cloud path, or null if there is none.
     */
    public FileItem getFileEntry(String cloudPath) {
        File file = toFile(cloudPath);
        return file == null || !file.exists() ? null : toItem(cloudPath, file);
    }

    /**
     * Makes (or finds) the folder child in parent; its cloud path, or null on failure.
     */
    public String resolveChildPath(String parent, String child) {
        File folder = toFile(parent);
        if (folder == null) {
            return null;
        }
        File childFolder = new File(folder, child);
        // An existing folder is reused; otherwise mkdirs creates it and any missing parents.
        // Parent 'root/Docs' with child 'New' gives 'root/Docs/New'.
        return childFolder.isDirectory() || childFolder.mkdirs() ? parent + "/" + child : null;
    }

    /**
     * Copies a cloud file into the local folder; its size, or -1.
     */
    public long download(String cloudPath, String localFolder, ProgressListener listener) {
        File file = toFile(cloudPath);
        // copyFile gets the mapped local file's path as its source, and a cloud path that doesn't
        // map returns -1 without copying.
        return file == null ? -1 : CopyManager.getInstance().copyFile(1048577, 1048577, file.getPath(), localFolder, listener);
    }

    /**
     * Copies a local file into the cloud folder; its size, or -1.
     */
    public long upload(String localFile, String cloudFolder, ProgressListener listener) {
        File folder = toFile(cloudFolder);
        // The cloud folder is mapped to its local path before copying, and a folder that doesn't
        // map returns -1 without copying.
        return folder == null ? -1 : CopyManager.getInstance().copyFile(1048577, 1048577, localFile, folder.getPath(), listener);
    }
}
