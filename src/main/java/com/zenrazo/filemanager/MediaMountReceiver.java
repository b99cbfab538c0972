/*
 * Keeps the tree in step with media broadcasts. A mounted volume is added as a depth-1 node under
 * the external root. On eject or removal the volumes are rescanned, and every external node whose
 * path starts with the volume path is dropped. Either way, disk space for the external source is
 * then recomputed.
 */
package com.zenrazo.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrazo.filemanager.provider.ExternalStorage;

class MediaMountReceiver extends BroadcastReceiver {
    final TreeFragment fragment;

    MediaMountReceiver(TreeFragment frag) {
        fragment = frag;
    }
    // for external disk
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String path = intent.getData().getPath();
        // A broadcast whose data has no path is ignored.
        if (path != null) {
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                fragment.addMountedFolder(path);
                new DiskSpaceTask(fragment).execute(1048578);
            } else if (action.equals(Intent.ACTION_MEDIA_EJECT) ||
                    action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL) ||
                    action.equals(Intent.ACTION_MEDIA_REMOVED)) {
                ExternalStorage.scanVolumes(fragment.mainActivity);
                fragment.removeUnder(path);
                new DiskSpaceTask(fragment).execute(1048578);
            }
        }
    }
}
