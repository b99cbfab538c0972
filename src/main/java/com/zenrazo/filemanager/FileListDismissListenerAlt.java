package com.zenrazo.filemanager;

import android.content.DialogInterface;

/**
 * Dismisses the dialog when its button is clicked.
 */
class FileListDismissListenerAlt implements DialogInterface.OnClickListener {

    final FileListActivity activity;

    FileListDismissListenerAlt(FileListActivity activity) {
	this.activity = activity;
    }// of FileListDismissListenerAlt(FileListActivity activity)

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
	// Any button closes the dialog; the button index is not checked.
	dialogInterface.dismiss();
    }// of onClick(DialogInterface dialogInterface, int i)

}// of FileListDismissListenerAlt
