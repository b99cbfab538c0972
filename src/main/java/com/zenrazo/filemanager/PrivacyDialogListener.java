/*
 * Dismisses whichever dialog it is attached to, whatever button index i carries.
 * AboutAdDialogListener inherits this behaviour.
 */
package com.zenrazo.filemanager;

import android.content.DialogInterface;

/**
 * Dismisses the privacy dialog when its button is clicked.
 */
class PrivacyDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    PrivacyDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
