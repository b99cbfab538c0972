/*
 * Exercises FileListActivity's file list against a real folder tree under the primary disk.
 * makeFiles builds docs with a subfolder and four files of chosen sizes, and open starts the app
 * and then the list of docs. Helpers read the rows on screen, tap them, press the fragment's
 * buttons and drive the create, delete, progress and folder-picker dialogs, which are found by
 * their fragment tags. Rows are read from whichever of the grid or list view is visible, so every
 * helper works in both modes. Checks on the listing are awaited, since open itself waits for rows
 * to appear, and each action ends in idle before the next assertion.
 */
package com.zenrazo.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** On a phone of common size (360 by 740 dp), so a folder's rows and the picker's tree fit. */
@Config(qualifiers = "w360dp-h740dp")
public class FileListTest extends AppTestBase {
    /**
     * The folder every test lists; makeFiles fixes its contents, and some tests add files before
     * calling open.
     */
    private File docs;
    /**
     * Empty destination for copy and move; copyWithNothingSelectedWarns checks that it stays
     * empty.
     */
    private File target;
    private FileListActivity activity;

    /**
     * Sizes hit each unit of the size column: 100 bytes, 2000 and 5000 bytes in KB, and one byte
     * over 1 MB (1048577). That also makes clip.mp4 the largest file for the size sorts.
     */
    @Before
    public void makeFiles() throws IOException {
        docs = folder(primary, "docs");
        file(folder(docs, "sub"), "inner.txt", 10);
        file(docs, "notes.txt", 100);
        file(docs, "photo.jpg", 2000);
        file(docs, "song.mp3", 5000);
        file(docs, "clip.mp4", (1 << 20) + 1);
        target = folder(primary, "target");
    }

    /** Starts the app, then the file list of docs as a phone shows it, and waits for its rows. */
    private void open() {
        startMain();
        // 1048577 is the same source value that MainScreenTest sees for primary-disk folders.
        activity = startFileList(1048577, docs.getPath());
        await(() -> !shown().isEmpty());
    }

    private FileListFragment list() {
        return (FileListFragment) activity.getFragmentManager().findFragmentById(R.id.fileListPanel);
    }

    private AbsListView rows() {
        FileListFragment list = list();
        // The fragment shows either its list view or its grid, and the visible one holds the rows
        // on screen.
        return list.getListView().getVisibility() == View.VISIBLE ? list.getListView()
                : (AbsListView) list.getView().findViewById(R.id.fileGridView);
    }

    private View row(String name) {
        AbsListView rows = rows();
        // The index comes from the visible children, so a name that is not on screen gives -1 and
        // getChildAt then returns null.
        return rows.getChildAt(shown().indexOf(name));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The file names of the rows on screen, in order. */
    private List<String> shown() {
        AbsListView rows = rows();
        List<String> names = new ArrayList<>();
        // Only laid-out child views are read, not every adapter item, so the list view can give
        // fewer names than the folder holds.
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(text(rows.getChildAt(i), R.id.name));
        }
        return names;
    }

    private void awaitShown(String... names) {
        await(() -> shown().equals(Arrays.asList(names)));
    }

    /** For the list view, whose rows do not all fit: the first rows on screen. */
    private void awaitTop(String... names) {
        // The size check runs first so subList never reaches past the end while rows are still
        // filling in.
        await(() -> shown().size() >= names.length && shown().subList(0, names.length).equals(Arrays.asList(names)));
    }

    private void click(String name) {
        // Waits until the row is on screen so that indexOf below is not -1.
        await(() -> shown().contains(name));
        AbsListView rows = rows();
        int i = shown().indexOf(name);
        // i is a child index, and the adapter position adds the first visible position. For
        // example, child 2 with item 5 at the top is item 7.
        rows.performItemClick(rows.getChildAt(i), rows.getFirstVisiblePosition() + i, i);
        idle();
    }

    private void press(int button) {
        list().getView().findViewById(button).performClick();
        idle();
    }

    private void select(String... names) {
        // Selection mode goes on before the taps, so each tap selects a row instead of opening it.
        // With no names, this only turns the mode on.
        press(R.id.multiselect_btn);
        for (String name : names) {
            click(name);
        }
    }

    private DialogFragment dialog(String tag) {
        idle();
        // idle first so that a dialog shown or dismissed by the preceding click is committed;
        // after a dismissal the lookup returns null.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the folder picker with the copy or move button and waits until it can be used. */
    private FolderPickerDialog picker(int button) {
        press(button);
        FolderPickerDialog picker = (FolderPickerDialog) dialog("SELECT_FOLDER_DIALOG");
        // Callers use the picker only after its save button has become enabled.
        await(() -> picker.saveButton.isEnabled());
        return picker;
    }

    /** Taps the folder in the picker's tree, then its save button. */
    private void pickAndSave(FolderPickerDialog picker, File folder) {
        // Each tree row carries its TreeNode in the tag of its R.id.text view. The row whose path
        // matches is clicked, and the lambda returns false until that row has been laid out, so
        // the wait retries.
        ListView tree = picker.getView().findViewById(R.id.list);
        await(() -> {
            for (int i = 0; i < tree.getChildCount(); i++) {
                View name = tree.getChildAt(i).findViewById(R.id.text);
                if (((TreeNode) name.getTag()).getPath().equals(folder.getPath())) {
                    name.performClick();
                    return true;
                }
            }
            return false;
        });
        picker.saveButton.performClick();
        idle();
    }

    private void sortBy(int item) {
        press(R.id.switch_sort_btn);
        // The sort button shows a PopupMenu. Instead of tapping a menu row, the test calls the
        // menu's listener with the item of that id (0 to 3).
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
    }

    private Intent started() {
        idle();
        // Takes the next started intent off the queue, so each call sees a new one, or null when
        // nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsTheFolderWithSizesAndIcons() {
        open();
        assertEquals("Primary Disk/docs", list().pathView.getText().toString());
        // Folders come before files, then names in order.
        awaitShown("sub", "clip.mp4", "notes.txt", "photo.jpg", "song.mp3");
        // A folder's size column shows its MIME type instead of a size.
        assertEquals("inode/directory", text(row("sub"), R.id.fileSize));
        // 1048577 bytes shows as 1 MB and 5000 bytes as 4 KB (5000 / 1024 = 4.88), so sizes drop
        // to whole units.
        assertEquals("1 MB", text(row("clip.mp4"), R.id.fileSize));
        assertEquals("100 Bytes", text(row("notes.txt"), R.id.fileSize));
        assertEquals("4 KB", text(row("song.mp3"), R.id.fileSize));
        assertEquals(R.drawable.ic_folder, icon(row("sub")));
        assertEquals(R.drawable.ic_file_audio, icon(row("song.mp3")));
        assertEquals(R.drawable.ic_file_text, icon(row("notes.txt")));
    }

    private static int icon(View row) {
        Drawable icon = ((ImageView) row.findViewById(R.id.icon)).getDrawable();
        // Compares the resource id the row's icon drawable was created from.
        return shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void switchesBetweenListAndGrid() {
        open();
        View grid = list().getView().findViewById(R.id.fileGridView);
        ListView listView = list().getListView();
        // The grid is the starting view.
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, listView.getVisibility());

        press(R.id.switch_view_btn);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, listView.getVisibility());
        // Only the first rows are awaited because in the list view not all of them fit. List rows
        // also show the MIME type in R.id.info.
        awaitTop("sub", "clip.mp4", "notes.txt");
        assertEquals("100 Bytes", text(row("notes.txt"), R.id.fileSize));
        assertEquals("text/plain", text(row("notes.txt"), R.id.info));

        press(R.id.switch_view_btn);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, listView.getVisibility());
        awaitShown("sub", "clip.mp4", "notes.txt", "photo.jpg", "song.mp3");
    }

    @Test
    public void sortsByNameAndBySizeBothWays() {
        open();
        // Item 1 keeps the folder first and puts the names in reverse order.
        sortBy(1);
        awaitShown("sub", "song.mp3", "photo.jpg", "notes.txt", "clip.mp4");
        // Item 2 sorts files by size ascending, from 100 bytes up to clip.mp4 at 1048577, with the
        // folder last. Item 3 reverses the files but still leaves sub last.
        sortBy(2);
        awaitShown("notes.txt", "photo.jpg", "song.mp3", "clip.mp4", "sub");
        sortBy(3);
        awaitShown("clip.mp4", "song.mp3", "photo.jpg", "notes.txt", "sub");
        press(R.id.switch_sort_btn);
        // Reopening the menu shows the current choice checked.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(3).isChecked());
        // Item 0 restores the starting order.
        sortBy(0);
        awaitShown("sub", "clip.mp4", "notes.txt", "photo.jpg", "song.mp3");
    }

    @Test
    public void opensASubfolderAndComesBack() {
        open();
        // Switches to the list view first, so the test shows the mode is kept across navigation.
        press(R.id.switch_view_btn);
        click("sub");
        awaitShown("inner.txt");
        assertTrue(rows() instanceof ListView);
        assertEquals("Primary Disk/docs/sub", list().pathView.getText().toString());

        // Back goes up to the parent folder, and the view mode is still the list.
        activity.onBackPressed();
        awaitTop("sub", "clip.mp4", "notes.txt");
        assertTrue(rows() instanceof ListView);
        assertEquals("Primary Disk/docs", list().pathView.getText().toString());
    }

    @Test
    public void searchesAndClears() {
        open();
        EditText search = list().getView().findViewById(R.id.search_et);
        View clear = list().getView().findViewById(R.id.clear_btn);
        search.setText("N");
        // The search runs on the editor's search action. "N" matches notes.txt, song.mp3 and
        // inner.txt from sub, so the match ignores case and looks into subfolders. Files of docs
        // come before those of sub.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitShown("notes.txt", "song.mp3", "inner.txt");
        assertEquals(View.VISIBLE, clear.getVisibility());

        // Clear empties the field, hides itself and restores the full listing.
        press(R.id.clear_btn);
        awaitShown("sub", "clip.mp4", "notes.txt", "photo.jpg", "song.mp3");
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        // A query with no match leaves no rows and shows the empty view.
        search.setText("zzzq");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitShown();
        TextView empty = list().getView().findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        press(R.id.clear_btn);
        awaitShown("sub", "clip.mp4", "notes.txt", "photo.jpg", "song.mp3");
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void turnsSelectionModeOnAndOff() {
        open();
        select("notes.txt");
        assertEquals("Enable edition mode.", ShadowToast.getTextOfLatestToast());
        // In selection mode the tap selected the row instead of opening it, so no intent was
        // started.
        assertNull(started());
        assertEquals(View.VISIBLE, row("notes.txt").findViewById(R.id.select_icon).getVisibility());
        assertTrue(selected().contains("notes.txt"));
        // Selection mode enables delete and disables create; leaving it reverses both.
        assertTrue(list().getView().findViewById(R.id.delete_btn).isEnabled());
        assertFalse(list().getView().findViewById(R.id.create_btn).isEnabled());

        press(R.id.multiselect_btn);
        assertEquals("Disable edition mode.", ShadowToast.getTextOfLatestToast());
        // Leaving selection mode also clears every item's selection.
        assertTrue(selected().isEmpty());
        assertEquals(View.GONE, row("notes.txt").findViewById(R.id.select_icon).getVisibility());
        assertFalse(list().getView().findViewById(R.id.delete_btn).isEnabled());
        assertTrue(list().getView().findViewById(R.id.create_btn).isEnabled());
    }

    /**
     * Reads the adapter's items rather than the rows, so items that are not on screen count too.
     */
    private List<String> selected() {
        List<String> names = new ArrayList<>();
        for (Object item : list().fileAdapter.getItems()) {
            if (((FileItem) item).isSelected()) {
                names.add(((FileItem) item).getName());
            }
        }
        return names;
    }

    @Test
    public void createsAFolder() {
        open();
        press(R.id.create_btn);
        DialogFragment dialog = dialog("CREATE_FOLDER_DIALOG");
        EditText name = dialog.getView().findViewById(R.id.folder_name);
        // A name of only spaces is refused, and the dialog stays open.
        name.setText("  ");
        dialog.getView().findViewById(R.id.btn_save).performClick();
        assertTrue(dialog.getDialog().isShowing());

        name.setText("New");
        dialog.getView().findViewById(R.id.btn_save).performClick();
        // The new folder is listed first among the folders, and it exists on disk.
        awaitShown("New", "sub", "clip.mp4", "notes.txt", "photo.jpg", "song.mp3");
        assertTrue(new File(docs, "New").isDirectory());
        assertNull(dialog("CREATE_FOLDER_DIALOG"));

        press(R.id.create_btn);
        dialog = dialog("CREATE_FOLDER_DIALOG");
        ((EditText) dialog.getView().findViewById(R.id.folder_name)).setText("sub");
        dialog.getView().findViewById(R.id.btn_save).performClick();
        await(() -> "Could not create the folder".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void copiesToAPickedFolderWithProgress() {
        open();
        // The folder sub is copied with its contents, which the 10-byte inner.txt in the
        // destination shows.
        select("sub", "notes.txt");
        FolderPickerDialog picker = picker(R.id.copy_btn);
        pickAndSave(picker, target);
        DialogFragment progress = dialog("COPY_OBJ_DIALOG");
        assertEquals("Copying", text(progress.getView(), R.id.custom_dialog_title));
        View ok = progress.getView().findViewById(R.id.btn_progress_ok);
        // The test waits for OK to be enabled, and clicking it then dismisses the progress dialog.
        await(ok::isEnabled);
        ok.performClick();
        assertNull(dialog("COPY_OBJ_DIALOG"));
        assertEquals(10, new File(target, "sub/inner.txt").length());
        assertEquals(100, new File(target, "notes.txt").length());
        // A copy leaves the originals in place.
        assertTrue(new File(docs, "notes.txt").exists());
        assertTrue(new File(docs, "sub/inner.txt").exists());
    }

    @Test
    public void movesToAPickedFolderWithProgress() {
        open();
        select("sub", "notes.txt");
        FolderPickerDialog picker = picker(R.id.moves_btn);
        // The Bluetooth button is hidden when moving.
        assertEquals(View.GONE, picker.btButton.getVisibility());
        pickAndSave(picker, target);
        DialogFragment progress = dialog("COPY_OBJ_DIALOG");
        assertEquals("Moving", text(progress.getView(), R.id.custom_dialog_title));
        // The moved items leave the listing without OK being pressed.
        awaitShown("clip.mp4", "photo.jpg", "song.mp3");
        assertEquals(10, new File(target, "sub/inner.txt").length());
        assertEquals(100, new File(target, "notes.txt").length());
        assertFalse(new File(docs, "notes.txt").exists());
        assertFalse(new File(docs, "sub").exists());
    }

    @Test
    public void deletesAfterConfirming() {
        open();
        select("sub", "notes.txt");
        press(R.id.delete_btn);
        // The confirm dialog's yes button performs the delete and closes the dialog.
        dialog("DELETE_OBJ_CONFIRM_DIALOG").getView().findViewById(R.id.btn_delete_yes).performClick();
        awaitShown("clip.mp4", "photo.jpg", "song.mp3");
        assertFalse(new File(docs, "sub").exists());
        assertFalse(new File(docs, "notes.txt").exists());
        assertNull(dialog("DELETE_OBJ_CONFIRM_DIALOG"));
    }

    @Test
    public void copyWithNothingSelectedWarns() {
        open();
        // Selection mode with nothing selected: the copy gives a warning alert instead of the
        // progress dialog, and target stays empty.
        select();
        pickAndSave(picker(R.id.copy_btn), target);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("This folder has no files",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        assertNull(dialog("COPY_OBJ_DIALOG"));
        assertEquals(0, target.list().length);
    }

    @Test
    public void copiesAnEmptyFolderSelectedWithAFile() {
        // An empty folder selected together with a file is still copied, as a directory, along
        // with the file.
        folder(docs, "empty");
        open();
        select("empty", "notes.txt");
        pickAndSave(picker(R.id.copy_btn), target);
        await(() -> new File(target, "notes.txt").length() == 100);
        assertTrue(new File(target, "empty").isDirectory());
    }

    @Test
    public void sendsTheSelectionOverBluetooth() {
        open();
        select("sub", "notes.txt");
        FolderPickerDialog picker = picker(R.id.copy_btn);
        // The Bluetooth button sends the selection with no folder picked. Folders are expanded
        // into their files, so sub becomes sub/inner.txt ahead of notes.txt, and the intent
        // targets the package com.android.bluetooth.
        picker.btButton.performClick();
        Intent send = started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("com.android.bluetooth", send.getComponent().getPackageName());
        assertEquals(Arrays.asList(Uri.fromFile(new File(docs, "sub/inner.txt")), Uri.fromFile(new File(docs, "notes.txt"))),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // checkActivities(true) makes Robolectric refuse to start an activity that nothing
        // resolves. The second send therefore starts nothing, and the app shows a toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        picker(R.id.copy_btn).btButton.performClick();
        assertNull(started());
        assertEquals("Bluetooth is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensImageAudioVideoAndOtherFiles() throws IOException {
        // Adds a second image so that the image viewer receives a list of two.
        file(docs, "view.png", 10);
        open();
        // Images, audio and video carry a list extra with every file of that kind in listing
        // order, plus an id extra with the tapped file's path. Text files get neither.
        assertOpens("photo.jpg", "image/*", "photolist", "photo.jpg", "view.png");
        assertOpens("song.mp3", "audio/*", "musiclist", "song.mp3");
        assertOpens("clip.mp4", "video/*", "videolist", "clip.mp4");
        assertOpens("notes.txt", "text/plain", null);
    }

    private void assertOpens(String name, String type, String listExtra, String... list) {
        click(name);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(docs, name)), view.getData());
        assertEquals(type, view.getType());
        // The list extra and id extra are checked only when a list name is given.
        if (listExtra != null) {
            List<String> paths = new ArrayList<>();
            for (String item : list) {
                paths.add(new File(docs, item).getPath());
            }
            assertEquals(paths, view.getStringArrayListExtra(listExtra));
            assertEquals(new File(docs, name).getPath(), view.getStringExtra("id"));
        }
    }

    @Test
    public void showsThumbnailsForImages() throws IOException {
        // A real 300 by 200 PNG, so a thumbnail can be decoded. The row icon becomes a 120 by 120
        // BitmapDrawable whatever the aspect ratio, while notes.txt keeps its resource icon.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(docs, "pic.png"));
        open();
        await(() -> {
            Drawable icon = ((ImageView) row("pic.png").findViewById(R.id.icon)).getDrawable();
            if (!(icon instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
            return bitmap.getWidth() == 120 && bitmap.getHeight() == 120;
        });
        assertEquals(R.drawable.ic_file_text, icon(row("notes.txt")));
    }
}
