/*
 * Each test copies through the shared CopyManager and checks the byte count returned and the files
 * that land on disk. Before each test, a temporary folder is registered as a mounted, removable
 * volume, and ExternalStorage rescans so the app can see it. Provider ids are passed as plain
 * numbers: 1048577 goes with paths under primary, 1048578 with the volume, and 1048579 with the
 * cloud root. The last test drives the same copy through the file list screen and waits on its
 * results.
 */
package com.zenrazo.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import com.zenrazo.filemanager.provider.ExternalStorage;

import java.io.File;
import java.nio.file.Files;

/**
 * Copies between primary storage, a mounted volume and the cloud folder, through CopyManager.
 */
public class StorageTest extends AppTestBase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * getInstance hands every test the same manager, so providers it looks up are shared between
     * them.
     */
    private final CopyManager copyManager = CopyManager.getInstance();
    private File volume;

    @Before
    public void mountVolume() throws Exception {
        volume = temp.newFolder("sd");
        StorageManager storageManager = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("sd", volume, "SD card",
                UserHandle.getUserHandleForUid(0), "mounted").setIsRemovable(true).setIsPrimary(false).build());
        // The scan has to come after addStorageVolume, or the app's list of volumes would not
        // include the new card.
        ExternalStorage.scanVolumes(RuntimeEnvironment.getApplication());
    }

    @Test
    public void copiesFilesAndFoldersBetweenPrimaryAndExternal() throws Exception {
        File photos = folder(primary, "Photos");
        file(folder(photos, "2024"), "a.jpg", 70000);
        File note = file(primary, "note.txt", 12);

        assertEquals(12, copyManager.copyFile(1048577, 1048578, note.getPath(), volume.getPath(), null));
        // copyDirectory copies the folder itself into the target, so a.jpg lands at
        // volume/Photos/2024, and it returns the total bytes copied.
        assertEquals(70000, copyManager.copyDirectory(1048577, 1048578, photos.getPath(), volume.getPath(), null, 0));
        assertEquals(70000, new File(volume, "Photos/2024/a.jpg").length());

        File back = folder(primary, "Back");
        // Copying the volume folder itself creates Back/sd, which holds note.txt and Photos, so
        // the total is 12 + 70000 = 70012.
        assertEquals(70012, copyManager.copyDirectory(1048578, 1048577, volume.getPath(), back.getPath(), null, 0));
        assertEquals(12, new File(back, "sd/note.txt").length());
        assertEquals(70000, new File(back, "sd/Photos/2024/a.jpg").length());

        // A file that is not there fails
        assertEquals(-1, copyManager.copyFile(1048577, 1048578, primary + "/missing.txt", volume.getPath(), null));
    }

    @Test
    public void copiesAFolderToTheCloudAndBack() throws Exception {
        File cloud = temp.newFolder("cloud");
        // The cloud provider reads its root from this property, and the finally block clears it so
        // later tests don't see it.
        System.setProperty("filemanager.cloud.root", cloud.getPath());
        try {
            File album = folder(primary, "Album");
            file(folder(album, "Live"), "song.mp3", 3000);
            file(album, "cover.png", 500);
            FileProvider provider = copyManager.getProvider(1048579);

            // "root" is the cloud provider's path for its top folder, which this test points at
            // the cloud temp folder, so the album appears there as Album with 3000 + 500 = 3500
            // bytes.
            assertEquals(3500, copyManager.copyDirectory(1048577, 1048579, album.getPath(), "root", null, 0));
            assertEquals(3000, new File(cloud, "Album/Live/song.mp3").length());
            assertEquals("Album", provider.listFiles("root").get(0).getName());

            File restored = folder(primary, "Restored");
            // The source is given in the provider's own path form, and the copy recreates Album
            // inside Restored.
            assertEquals(3500, copyManager.copyDirectory(1048579, 1048577, "root/Album", restored.getPath(), null, 0));
            assertArrayEquals(Files.readAllBytes(new File(album, "Live/song.mp3").toPath()),
                    Files.readAllBytes(new File(restored, "Album/Live/song.mp3").toPath()));
            assertEquals(500, new File(restored, "Album/cover.png").length());

            // Cloud to cloud is refused, and the space of the cloud is unknown
            assertEquals(-1, copyManager.copyDirectory(1048579, 1048579, "root/Album", "root", null, 0));
            assertEquals(-1, provider.getTotalSpace("root"));
        } finally {
            System.clearProperty("filemanager.cloud.root");
        }
    }

    @Test
    public void copyingIntoTheFolderAnItemIsInIsSkipped() throws Exception {
        File docs = folder(primary, "Docs");
        File report = file(docs, "report.txt", 2048);
        Activity activity = startFileList(1048577, docs.getPath());
        FileListFragment list = (FileListFragment) activity.getFragmentManager().findFragmentById(R.id.fileListPanel);
        // Selecting before the adapter has loaded would find no item at index 0.
        await(() -> list.fileAdapter.getCount() == 1);

        ((FileItem) list.fileAdapter.getItem(0)).setSelected(true);
        // The target is the folder report.txt already sits in, so the copy is refused with the
        // error toast and the file keeps its 2048 bytes.
        list.copySelected(1048577, docs.getPath());
        await(() -> activity.getString(R.string.file_obj_copy_error_message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2048, report.length());
        assertTrue(report.exists());

        // This folder is inside Docs and its name begins with the file's name, yet it is a
        // different folder, so this copy goes ahead and the wait ends once the copy reaches 2048
        // bytes.
        File copies = folder(docs, "report.txt copies");
        list.copySelected(1048577, copies.getPath());
        await(() -> new File(copies, "report.txt").length() == 2048);
    }
}
