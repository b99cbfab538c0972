package com.zenrazo.filemanager;

import android.content.DialogInterface;

/**
 * Dismisses the dialog when its button is clicked.
 */
class FileListDismissListener implements DialogInterface.OnClickListener {

    final FileListActivity activity;

    FileListDismissListener(FileListActivity activity) {
	this.activity = activity;
    }// of FileListDismissListener(FileListActivity activity)

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
	// Any button closes the dialog; the button index is not checked.
	dialogInterface.dismiss();
    }// of onClick(DialogInterface dialogInterface, int i)

}// of FileListDismissListener
