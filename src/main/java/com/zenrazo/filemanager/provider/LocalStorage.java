/*
 * Turns java.io.File results into FileItems. toItem and folder build the items, and mimeType picks
 * a type from the file name; ExternalStorage and CloudStorage reuse these static helpers. The root
 * is the path Environment gives for external storage, and the space figures come straight from
 * File.
 */
package com.zenrazo.filemanager.provider;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.zenrazo.filemanager.FileItem;
import com.zenrazo.filemanager.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The primary shared storage.
 */
public class LocalStorage implements FileProvider {
    static final String FOLDER_TYPE = "inode/directory";
    private static final String LABEL = "Primary Disk";

    /**
     * Only path, name, folder flag and type are set, so an item built this way shows its full path
     * as its name and has no size or date.
     */
    static FileItem folder(String path) {
        FileItem item = new FileItem();
        item.setPath(path);
        item.setName(path);
        item.setDirectory(true);
        item.setMimeType(FOLDER_TYPE);
        return item;
    }

    static FileItem toItem(File file) {
        FileItem item = new FileItem();
        item.setPath(file.getAbsolutePath());
        item.setName(file.getName());
        item.setDirectory(file.isDirectory());
        // Folders get inode/directory, so the type alone tells a folder from a file.
        item.setMimeType(file.isDirectory() ? FOLDER_TYPE : mimeType(file.getName()));
        // For a folder, File.length does not add up the sizes of its contents.
        item.setSize(file.length());
        item.setDate(new Date(file.lastModified()));
        return item;
    }

    static String mimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // The extension is the text after the last dot, lower-cased in the root locale so the
        // lookup doesn't depend on the device language: 'Photo.JPG' looks up 'jpg'.
        String extension = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Falls back to application/octet-stream whenever the map has no type for the extension.
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public FileItem getRoot() {
        return folder(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    @Override
    public ArrayList<FileItem> listFiles(String path) {
        // A null path, a missing folder, a plain file or an I/O error all lead to null here.
        File[] files = path == null ? null : new File(path).listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<FileItem> items = new ArrayList<FileItem>();
        for (File file : files) {
            items.add(toItem(file));
        }
        return items;
    }

    @Override
    public String getDisplayName(String path) {
        String root = getRoot().getPath();
        // If the root were /storage/emulated/0, '/storage/emulated/0/Download' would show as
        // 'Primary Disk/Download'; paths outside the root come back unchanged.
        return path.startsWith(root) ? LABEL + path.substring(root.length()) : path;
    }

    @Override
    public long getFreeSpace(String path) {
        return new File(path).getFreeSpace();
    }

    @Override
    public long getTotalSpace(String path) {
        return new File(path).getTotalSpace();
    }

    @Override
    public long getUsedBytes(String path) {
        // Derived from the other two figures: 64 GB total and 20 GB free give 44 GB used.
        // Subclasses inherit this and use their own total and free.
        return getTotalSpace(path) - getFreeSpace(path);
    }

    @Override
    public FileItem findItem(String path) {
        File parent = new File(path).getParentFile();
        // Returns the item of the parent folder, not of path itself; the filesystem root has no
        // parent and gives null.
        return parent == null ? null : toItem(parent);
    }
}
