package com.zenrazo.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The activities run on the support-library and ad stand-ins: the drawer and the menu dialogs.
 */
public class StandInTest extends AppTestBase {

    @Test
    public void homeButtonOpensAndClosesTheDrawer() {
        MainActivity activity = startMain();
        View drawer = activity.findViewById(R.id.navigation_drawer);
        assertEquals(View.GONE, drawer.getVisibility());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(View.GONE, drawer.getVisibility());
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
        int[] items = {R.id.action_privacy, R.id.action_about_ad};
        int[] messages = {R.string.text_menu_privacy, R.string.text_menu_about_ad};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(messages[i]), shadowOf(dialog).getMessage().toString());

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
    }
}
