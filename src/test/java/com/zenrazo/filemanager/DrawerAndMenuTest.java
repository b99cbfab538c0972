/*
 * Uses Robolectric to check two things. The toolbar's home item toggles the navigation drawer.
 * MainActivity and FileListActivity both offer the privacy and ad-info menu items, and each item
 * opens an alert with the matching text that its positive button closes.
 */
package com.zenrazo.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The drawer that the home button opens, and the menu dialogs.
 */
public class DrawerAndMenuTest extends AppTestBase {

    @Test
    public void homeButtonOpensAndClosesTheDrawer() {
        MainActivity activity = startMain();
        assertFalse(drawerOpen(activity));

        // Each click on android.R.id.home flips the drawer, so two clicks leave it closed again.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(drawerOpen(activity));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertFalse(drawerOpen(activity));
    }

    @Test
    public void mainActivityMenuShowsPrivacyAndAboutAd() {
        assertMenuDialogs(startMain());
    }

    @Test
    public void fileListActivityMenuShowsPrivacyAndAboutAd() {
        assertMenuDialogs(startFileList(1048577, primary.getAbsolutePath()));
    }

    private static void assertMenuDialogs(Activity activity) {
        // items and messages are parallel arrays: item i must show message i.
        int[] items = {R.id.action_privacy, R.id.action_about_ad};
        int[] messages = {R.string.text_menu_privacy, R.string.text_menu_about_ad};
        for (int i = 0; i < items.length; i++) {
            // The true result shows that the activity handled the item.
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(messages[i]),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // idle lets the dismissal caused by the click complete before isShowing is checked.
            idle();
            assertFalse(dialog.isShowing());
        }
    }
}
