/*
 * Drives MainActivity, FileListActivity and AuthActivity as a user would, on a phone by default
 * and on a landscape tablet where TABLET is set. main() starts MainActivity and waits until the
 * status line has moved past its "Initiate" text and the tree is not busy. tapRow and tapButton
 * likewise wait on the tree's busy flag after each tap, so assertions see finished work. Started
 * intents are taken one per call from Robolectric's queue and checked for target class and for the
 * source and filePath extras. Storage is the primary folder plus removable volumes that
 * mountVolume registers with StorageManager before MainActivity starts.
 */
package com.zenrazo.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The main screen, its folder tree and drawer, FileListActivity's navigation and the cloud
 * sign-in screen, used as a person uses them.
 */
public class MainScreenTest extends AppTestBase {
    /**
     * Qualifiers for a large landscape screen, 960 by 600 dp with a smallest width of 600 dp, on
     * which the app splits tree and list.
     */
    private static final String TABLET = "sw600dp-w960dp-h600dp-land";
    /**
     * The order matters: in drawerItemsOpenTheirPlacesAndShowStorageFigures these folders are
     * expected behind drawer rows 3 to 7.
     */
    private static final String[] LIBRARIES = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_DOWNLOADS,
            Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_PICTURES};

    /** MainActivity once its start-up tasks have all finished (the status line is the last). */
    private static MainActivity main() {
        MainActivity activity = startMain();
        await(() -> !status(activity).startsWith("Initiate") && !tree(activity).busy.get());
        return activity;
    }

    private static TreeFragment tree(Activity activity) {
        return (TreeFragment) activity.getFragmentManager().findFragmentById(R.id.leftPanel);
    }

    private static FileListFragment list(Activity activity, int panel) {
        return (FileListFragment) activity.getFragmentManager().findFragmentById(panel);
    }

    private static String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.filemgrstatus)).getText().toString();
    }

    private static List<String> rows(TreeFragment tree) {
        List<String> rows = new ArrayList<>();
        // Reads the adapter, so rows scrolled off screen are included.
        for (int i = 0; i < tree.treeAdapter.getCount(); i++) {
            rows.add(((TreeNode) tree.treeAdapter.getItem(i)).getName());
        }
        return rows;
    }

    /** Clicks a view (R.id.text, folder or icon) of the tree row with that name, then lets it finish. */
    private static void tapRow(TreeFragment tree, String name, int viewId) {
        int row = rows(tree).indexOf(name);
        // The failure message lists every row name when the wanted one is missing.
        assertTrue(name + " in " + rows(tree), row >= 0);
        // Asks the adapter for that row's view with no view to reuse, then clicks the chosen child
        // of it.
        tree.treeAdapter.getView(row, null, tree.getListView()).findViewById(viewId).performClick();
        await(() -> !tree.busy.get());
    }

    private static void tapButton(Activity activity, int id) {
        activity.findViewById(id).performClick();
        await(() -> !tree(activity).busy.get());
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent awaitStarted(Activity activity) {
        // Peeks so that waiting does not consume the intent, then takes it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    private static void assertOpens(Intent intent, Class<?> activity, int source, String path) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        // An absent extra reads as 0 and fails the comparison.
        assertEquals(source, intent.getIntExtra("source", 0));
        assertEquals(path, intent.getStringExtra("filePath"));
    }

    /** Reads "Total: xGB, Free: yGB": the total of dir's disk as the app formats it, the free space near it. */
    private static void assertFigures(String text, File dir) throws Exception {
        // For example, a total of 32212254720 bytes divided by 1073741824 (bytes per GB) is 30,
        // formatted as "30".
        Matcher m = Pattern.compile("Total: (.+)GB, Free: (.+)GB").matcher(text);
        assertTrue(text, m.matches());
        // Uses the default locale with at most two decimals, and parses free space with the same
        // format, so separators match.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        assertEquals(nf.format(dir.getTotalSpace() / 1073741824.0), m.group(1));
        // Free space is compared within 1.0 GB since it can change between the app's read and this
        // one.
        assertEquals(dir.getFreeSpace() / 1073741824.0, nf.parse(m.group(2)).doubleValue(), 1.0);
    }

    /** A removable volume folder as StorageManager lists it (mounted before MainActivity scans). */
    private File mountVolume(String name) {
        // The volume folder sits beside the primary folder and is registered as mounted, removable
        // and not primary, owned by user 0.
        File dir = folder(primary.getParentFile(), name);
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder(name, dir, name,
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                .setIsRemovable(true).setIsPrimary(false).build());
        return dir;
    }

    private static int width(Activity activity, int id) {
        return activity.findViewById(id).getLayoutParams().width;
    }

    @Test
    public void phoneStartsWithTheTreeAlone() {
        folder(primary, "Documents");
        MainActivity activity = main();
        // On a phone the tree panel takes the whole screen width and there is no right panel.
        assertEquals(activity.getScreenWidth(), width(activity, R.id.leftPanel));
        assertNull(activity.getFragmentManager().findFragmentById(R.id.rightPanel));
        assertEquals(View.GONE, activity.findViewById(R.id.switchFileList_btn).getVisibility());
        List<String> rows = rows(tree(activity));
        assertEquals("Primary Disk", rows.get(0));
        assertTrue(rows.toString(), rows.contains("Documents"));
    }

    @Test
    public void statusLineShowsTotalAndFreeSpace() throws Exception {
        assertFigures(status(main()), primary);
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletLandscapeSplitsTreeAndPrimaryList() {
        MainActivity activity = main();
        int width = activity.getScreenWidth();
        // Integer division splits the width 3 to 7. For example, a width of 1000 gives 300 and
        // 700.
        assertEquals(width * 3 / 10, width(activity, R.id.leftPanel));
        assertEquals(width * 7 / 10, width(activity, R.id.rightPanel));
        assertEquals("Primary Disk", rows(tree(activity)).get(0));
        FileListFragment right = list(activity, R.id.rightPanel);
        assertEquals(1048577, right.source);
        assertEquals(primary.getAbsolutePath(), right.filePath);
    }

    @Test
    public void tappingAFolderOnAPhoneOpensFileListActivity() {
        File documents = folder(primary, "Documents");
        MainActivity activity = main();
        tapRow(tree(activity), "Documents", R.id.text);
        assertOpens(awaitStarted(activity), FileListActivity.class, 1048577, documents.getAbsolutePath());
        // Tapping either the name or the folder view of a row opens that folder.
        tapRow(tree(activity), "Primary Disk", R.id.folder);
        assertOpens(awaitStarted(activity), FileListActivity.class, 1048577, primary.getAbsolutePath());
    }

    @Test
    public void fileListDrawerShowsTheMainFiguresAndOpensPlaces() {
        File dcim = folder(primary, Environment.DIRECTORY_DCIM);
        MainActivity main = main();
        tapRow(tree(main), "Primary Disk", R.id.text);
        // Builds FileListActivity from the intent MainActivity started, so it gets the same
        // extras.
        FileListActivity activity = Robolectric.buildActivity(FileListActivity.class, awaitStarted(main)).setup().get();
        assertEquals(primary.getAbsolutePath(), list(activity, R.id.fileListPanel).filePath);
        ListView items = drawerItems(activity);
        tapHomeButton(activity);
        // Drawer row 1 repeats MainActivity's status text.
        assertEquals(status(main), info(items, 1));
        items.performItemClick(items.getChildAt(2), 2, 2);
        // Row 2 opens /storage with source 1048578.
        assertOpens(nextStarted(activity), FileListActivity.class, 1048578, "/storage");
        tapHomeButton(activity);
        items.performItemClick(items.getChildAt(3), 3, 3);
        Intent intent = nextStarted(activity);
        assertOpens(intent, FileListActivity.class, 1048577, dcim.getAbsolutePath());
        // Row 3 opens DCIM, and its intent carries the total and free strings that rebuild row 1's
        // text.
        assertEquals(info(items, 1), "Total: " + intent.getStringExtra("internalDiskTotalSpace")
                + "GB, Free: " + intent.getStringExtra("internalDiskFreeSpace") + "GB");
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tappingAFolderOnATabletOpensItInTheRightPanel() {
        File documents = folder(primary, "Documents");
        MainActivity activity = main();
        tapRow(tree(activity), "Documents", R.id.text);
        // idle lets the panel's fragment change settle before filePath is read.
        idle();
        assertEquals(documents.getAbsolutePath(), list(activity, R.id.rightPanel).filePath);
        // On a tablet the folder opens in place, so no activity is started.
        assertNull(nextStarted(activity));
    }

    @Test
    public void toggleExpandsAndCollapsesANode() {
        folder(folder(primary, "Music"), "Albums");
        TreeFragment tree = tree(main());
        List<String> before = rows(tree);
        // The icon toggles expansion. Expanding adds exactly one row, Albums, right after Music,
        // and a second tap restores the earlier list.
        tapRow(tree, "Music", R.id.icon);
        List<String> expanded = rows(tree);
        assertEquals(before.size() + 1, expanded.size());
        assertEquals("Albums", expanded.get(expanded.indexOf("Music") + 1));
        tapRow(tree, "Music", R.id.icon);
        assertEquals(before, rows(tree));
    }

    @Test
    public void driveAndExternalButtonsSwitchTheTree() {
        File sd = mountVolume("sdcard1");
        MainActivity activity = main();
        List<String> primaryRows = rows(tree(activity));
        // The external button replaces the tree with an External Disk root and the mounted
        // volumes; the drive button brings back the primary tree.
        tapButton(activity, R.id.external_btn);
        assertEquals(Arrays.asList("External Disk", "sdcard1"), rows(tree(activity)));
        tapRow(tree(activity), "sdcard1", R.id.text);
        // A volume opens with source 1048578, unlike primary-disk folders.
        assertOpens(awaitStarted(activity), FileListActivity.class, 1048578, sd.getAbsolutePath());
        tapButton(activity, R.id.drive_btn);
        assertEquals(primaryRows, rows(tree(activity)));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void panelButtonHidesAndShowsTheRightPanel() {
        MainActivity activity = main();
        int width = activity.getScreenWidth();
        View right = activity.findViewById(R.id.rightPanel);
        // The panel button hides the right panel and widens the tree to the full width; a second
        // press restores the 3 to 7 split.
        tapButton(activity, R.id.switchFileList_btn);
        assertEquals(View.GONE, right.getVisibility());
        assertEquals(width, width(activity, R.id.leftPanel));
        tapButton(activity, R.id.switchFileList_btn);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(width * 3 / 10, width(activity, R.id.leftPanel));
        assertEquals(width * 7 / 10, width(activity, R.id.rightPanel));
    }

    @Test
    public void drawerItemsOpenTheirPlacesAndShowStorageFigures() throws Exception {
        File sd = mountVolume("sdcard1");
        // places holds the primary path, "/storage", then the libraries, so drawer row p (1 to 7)
        // is expected to open places.get(p - 1). Row 2 alone uses source 1048578.
        List<String> places = new ArrayList<>(Arrays.asList(primary.getAbsolutePath(), "/storage"));
        for (String library : LIBRARIES) {
            places.add(folder(primary, library).getAbsolutePath());
        }
        MainActivity activity = main();
        ListView items = drawerItems(activity);
        for (int position = 0; position < 8; position++) {
            tapHomeButton(activity);
            assertTrue(drawerOpen(activity));
            if (position == 0) {
                // With the drawer first open, row 1 shows MainActivity's status and row 2 shows
                // the figures of the mounted volume.
                assertEquals(status(activity), info(items, 1));
                assertFigures(info(items, 2), sd);
            }
            items.performItemClick(items.getChildAt(position), position, position);
            Intent intent = awaitStarted(activity);
            if (position == 0) {
                // Row 0 restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP. The drawer is still
                // open after it, so the home tap closes it before the check below.
                assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
                assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
                tapHomeButton(activity);
            } else {
                assertOpens(intent, FileListActivity.class, position == 2 ? 1048578 : 1048577,
                        places.get(position - 1));
            }
            assertFalse(drawerOpen(activity));
        }
    }

    private static ListView drawerItems(Activity activity) {
        return ((NavigationDrawerFragment) activity.getFragmentManager()
                .findFragmentById(R.id.navigation_drawer)).getListView();
    }

    /** Clicks the toolbar's navigation (home) button, then lets the drawer lay out. */
    private static void tapHomeButton(Activity activity) {
        ViewGroup bar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, among them the navigation button.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** The storage figures on a shown drawer row. */
    private static String info(ListView items, int position) {
        // The position is used as a child index, so the row must be laid out with the first row at
        // the top.
        return ((TextView) items.getChildAt(position).findViewById(R.id.info)).getText().toString();
    }

    @Test
    public void secondBackPressWithinThreeSecondsLeaves() throws Exception {
        MainActivity activity = main();
        String leave = activity.getString(R.string.leave_app_confirmatoin);
        // The first press only warns, and the activity does not finish.
        activity.onBackPressed();
        assertEquals(leave, ShadowToast.getTextOfLatestToast());
        Thread.sleep(3100); // the app reads the wall clock: a press after 3 s only warns again
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals(leave, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A press right after the warning finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mediaBroadcastsAddAndRemoveAVolume() {
        MainActivity activity = main();
        tapButton(activity, R.id.external_btn);
        assertEquals(Arrays.asList("External Disk"), rows(tree(activity)));
        File sd = folder(primary.getParentFile(), "sdcard2");
        // A media-mounted broadcast with the folder's file URI adds it under External Disk, and an
        // eject broadcast removes it. sdcard2 is never registered with StorageManager.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(sd)));
        idle();
        assertEquals(Arrays.asList("External Disk", "sdcard2"), rows(tree(activity)));
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(sd)));
        idle();
        assertEquals(Arrays.asList("External Disk"), rows(tree(activity)));
    }

    @Test
    public void fileListBackStepsBackThroughTheFoldersItShowed() {
        File music = folder(primary, "Music");
        File albums = folder(music, "Albums");
        // Starts FileListActivity directly with the source, folder and a paneType of 0, with no
        // MainActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra("source", 1048577).putExtra("filePath", primary.getAbsolutePath()).putExtra("paneType", 0);
        ActivityController<FileListActivity> controller = Robolectric.buildActivity(FileListActivity.class, intent).setup();
        openInList(controller.get(), "Music");
        openInList(controller.get(), "Albums");
        // The folder history survives recreation: back steps from Albums to Music to the primary
        // folder.
        FileListActivity activity = controller.recreate().get();
        idle();
        assertEquals(albums.getAbsolutePath(), list(activity, R.id.fileListPanel).filePath);
        activity.onBackPressed();
        idle();
        assertEquals(music.getAbsolutePath(), list(activity, R.id.fileListPanel).filePath);
        activity.onBackPressed();
        idle();
        assertEquals(primary.getAbsolutePath(), list(activity, R.id.fileListPanel).filePath);
        assertFalse(activity.isFinishing());
        // Once the starting folder is reached, one more back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Taps the folder of that name in the file list's grid. */
    private static void openInList(FileListActivity activity, String name) {
        FileListFragment list = list(activity, R.id.fileListPanel);
        // Waits until the adapter exists and has items.
        await(() -> list.fileAdapter != null && list.fileAdapter.getCount() > 0);
        GridView grid = list.getView().findViewById(R.id.fileGridView);
        for (int i = 0; i < list.fileAdapter.getCount(); i++) {
            if (name.equals(((FileItem) list.fileAdapter.getItem(i)).getName())) {
                // Builds the item's view from the grid's adapter, since the grid may not have laid
                // out that child, then clicks it.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                idle();
                return;
            }
        }
        fail(name + " not listed");
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp-port")
    public void tabletFileListRotatedToLandscapeOpensMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra("source", 1048577).putExtra("filePath", primary.getAbsolutePath()).putExtra("paneType", 0);
        ActivityController<FileListActivity> controller = Robolectric.buildActivity(FileListActivity.class, intent).setup();
        assertNull(nextStarted(controller.get()));
        // "+land" adds landscape to the current qualifiers, and configurationChange applies the
        // change to the running activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        FileListActivity rotated = controller.get();
        Intent started = nextStarted(rotated);
        // The null check makes the failure show null instead of throwing when nothing was started.
        assertEquals(MainActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        assertTrue(rotated.isFinishing());
    }

    @Test
    public void cloudSignInClosesOnSuccessOrDenial() {
        // A page with neither a code nor an error keeps the activity open.
        assertFalse(signIn("Sign in to your account").isFinishing());
        AuthActivity success = signIn("Success code=4/abc");
        // Success finishes the activity only after further work, so it is awaited; a denial
        // finishes it at once.
        await(success::isFinishing);
        assertTrue(signIn("Denied error=access_denied").isFinishing());
    }

    /** AuthActivity for the cloud (4101) after a page with that title has finished loading. */
    private static AuthActivity signIn(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class).putExtra("STORAGE_SOURCE", 4101);
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        idle();
        // Takes the WebViewClient that the activity set on its webView.
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        WebView page = new WebView(activity);
        page.loadUrl(title); // Robolectric's WebView gives the last loaded URL as its title
        // onPageFinished is called directly with the page, so the client reads the title set
        // above.
        client.onPageFinished(page, "https://login.example/callback");
        return activity;
    }
}
