/*
 * Every behaviour is inherited from PrivacyDialogListener; the constructor only passes the
 * activity up.
 */
package com.zenrazo.filemanager;

/**
 * Dismisses the about-ad dialog when its button is clicked, as the privacy dialog's does.
 */
class AboutAdDialogListener extends PrivacyDialogListener {

    AboutAdDialogListener(MainActivity activity) {
        super(activity);
    }
}
