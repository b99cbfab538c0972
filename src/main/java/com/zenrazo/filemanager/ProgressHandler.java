/*
 * Turns each progress message from CopyMoveProgressDialog.postProgress into text, percent and bar
 * updates on that dialog, on the handler's looper thread. Messages arriving after cancel are
 * ignored. At 100 percent OK is enabled and Cancel disabled.
 */
package com.zenrazo.filemanager;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

    final CopyMoveProgressDialog dialog;

    ProgressHandler(CopyMoveProgressDialog dialog) {
	this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
	switch (msg.what) {
	case 65537:
	    // Catches messages posted after cancel cleared the queue.
	    if (dialog.cancelled)
		break;

	    FileItem file = (FileItem) msg.obj;
	    int operationStep = msg.arg1;
	    int totalCount = msg.arg2;

	    // A message without a FileItem in obj would throw here.
	    long bytesCopied = file.getBytesDone();
	    long bytesTotal = file.getBytesTotal();

	    int progress = 0;
	    // Percent is computed in long, so large files do not overflow. Example: 512 of 2048 bytes
	    // gives 25. With a count or a total of 0, it stays 0.
	    if (totalCount != 0 && bytesTotal != 0)
		progress = (int) (bytesCopied * 100 / bytesTotal);

	    // Integer division rounds down, so 1536 bytes shows as 1 KB.
	    long copiedKB = bytesCopied / 1024;
	    long totalKB = bytesTotal / 1024;

	    dialog.updateFromText(file.getName());
	    dialog.updateCountText(dialog.currentPath, operationStep, totalCount);
	    dialog.updateStatusText((int) copiedKB, (int) totalKB);
	    dialog.setPercentText(progress);
	    dialog.setProgressValue(progress);
	    if (progress != 100)
		dialog.okButton.setEnabled(false);
	    else if (progress == 100) {
		dialog.okButton.setEnabled(true);
		dialog.cancelButton.setEnabled(false);
	    }
	    break;
	}
    }
}
