/*
 * scanVolumes must run before the other methods can see any volume; until it does, the list is
 * empty and the root lists nothing. The root is virtual: listFiles, getDisplayName, the space
 * methods and findItem each check for it and otherwise defer to LocalStorage's file-based
 * versions.
 */
package com.zenrazo.filemanager.provider;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.zenrazo.filemanager.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The removable volumes mounted beside primary storage. Its root stands one level above them and
 * lists one folder per volume; any other path is a folder on a volume.
 */
public class ExternalStorage extends LocalStorage {
    private static final String ROOT = "/storage";
    private static final String LABEL = "External Disk";
    /**
     * Static, so every instance shares the result of the last scan.
     */
    private static volatile List<String> volumes = new ArrayList<String>();

    public static void scanVolumes(Context context) {
        List<String> found = new ArrayList<String>();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            // Only removable volumes that are mounted and expose a directory count, which leaves
            // primary storage to LocalStorage.
            if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())
                    && volume.getDirectory() != null) {
                found.add(volume.getDirectory().getAbsolutePath());
            }
        }
        // The list is built separately and swapped in with one volatile write, so a reader on
        // another thread sees the whole old list or the whole new one, never a half-filled list.
        volumes = found;
    }

    @Override
    public FileItem getRoot() {
        return folder(ROOT);
    }

    @Override
    public ArrayList<FileItem> listFiles(String path) {
        if (!ROOT.equals(path)) {
            // Any path other than the root is an ordinary folder on a volume and is listed by
            // LocalStorage.
            return super.listFiles(path);
        }
        ArrayList<FileItem> items = new ArrayList<FileItem>();
        for (String volume : volumes) {
            // Each volume appears under its directory's own name, and its path is the volume's
            // absolute path.
            items.add(toItem(new File(volume)));
        }
        return items;
    }

    @Override
    public String getDisplayName(String path) {
        if (ROOT.equals(path)) {
            return LABEL;
        }
        for (String volume : volumes) {
            if (path.startsWith(volume)) {
                // '/storage/sdcard1/Music' on volume '/storage/sdcard1' becomes 'External
                // Disk/sdcard1/Music'.
                return LABEL + "/" + new File(volume).getName() + path.substring(volume.length());
            }
        }
        return path;
    }

    @Override
    public long getFreeSpace(String path) {
        // At the root the figures sum all volumes, and the inherited getUsedBytes then works on
        // these sums as well.
        return ROOT.equals(path) ? sumVolumes(true) : super.getFreeSpace(path);
    }

    @Override
    public long getTotalSpace(String path) {
        return ROOT.equals(path) ? sumVolumes(false) : super.getTotalSpace(path);
    }

    private long sumVolumes(boolean free) {
        long sum = 0;
        for (String volume : volumes) {
            // Two volumes of 32 and 64 GB total give 96 GB at the root.
            sum += free ? new File(volume).getFreeSpace() : new File(volume).getTotalSpace();
        }
        return sum;
    }

    @Override
    public FileItem findItem(String path) {
        // A volume's real parent is hidden, so going up from a volume lands on the virtual root.
        return volumes.contains(path) ? getRoot() : super.findItem(path);
    }
}
