package com.zenrazo.filemanager;

import android.content.DialogInterface;

/**
 * Button handler that only closes the dialog.
 */
class DismissDialogListener4 implements DialogInterface.OnClickListener {
    final FileListFragment owner;

    DismissDialogListener4(FileListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
