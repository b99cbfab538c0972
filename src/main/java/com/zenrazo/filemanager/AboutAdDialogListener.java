package com.zenrazo.filemanager;

import android.content.DialogInterface;

/**
 * Dismisses the about-ad dialog when its button is clicked.
 */
class AboutAdDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    AboutAdDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
