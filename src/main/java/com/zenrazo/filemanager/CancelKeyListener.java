/*
 * Makes Back or Escape on the copy/move progress dialog stop the transfer the way its Cancel
 * button does: queued progress messages are dropped, the dialog is flagged so later ones are
 * ignored, and the file list fragment's tasks are cancelled.
 */
package com.zenrazo.filemanager;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CancelKeyListener implements DialogInterface.OnKeyListener {

    final CopyMoveProgressDialog dialog;

    CancelKeyListener(CopyMoveProgressDialog dialog) {
	this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
	    dialog.progressHandler.removeCallbacksAndMessages(null);
	    dialog.cancelled = true;
	    FileListFragment fileListFragment = (FileListFragment) dialog.getFragmentManager().findFragmentById(R.id.rightPanel);
	    if (fileListFragment == null)
		fileListFragment = (FileListFragment) dialog.getFragmentManager().findFragmentById(R.id.fileListPanel);

	    if (fileListFragment != null)
		fileListFragment.cancelTasks();
	}
	// Returning false leaves the key to the dialog, so Back also closes it.
	return false;
    }

}
