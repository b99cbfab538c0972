/*
 * Robolectric base class. Before each test it points primary storage at the folder holding the
 * DCIM public directory. Its helpers build folders and files there, start MainActivity or
 * FileListActivity, and wait for work the app hands to background threads. Results come back
 * through the main looper, so tests wait with idle or await rather than assuming the work is done.
 */
package com.zenrazo.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Folders on primary storage as on a device, and the waits for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    File primary;

    @Before
    public void setUpStorage() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The DCIM folder's parent becomes the external storage directory, so
        // getExternalStorageDirectory and the public directories share one root, as they do on a
        // device.
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        // Read back after the change, so primary is the path the app itself gets.
        primary = Environment.getExternalStorageDirectory();
    }

    static File folder(File parent, String name) {
        File folder = new File(parent, name);
        // mkdirs creates missing parents and returns false for a folder that already exists; the
        // result is ignored, so calling twice is harmless.
        folder.mkdirs();
        return folder;
    }

    static File file(File parent, String name, int size) throws IOException {
        File file = new File(parent, name);
        // The file holds size zero-valued bytes, so its length is exactly size, and
        // try-with-resources closes the stream even if the write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    static void idle() {
        // Runs the main looper tasks that are due now, such as results posted back from background
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the drawer stands open once it has slid: the window is drawn frame by frame, as on a screen. */
    static boolean drawerOpen(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Each frame advances the main looper by 50 ms and draws the window, so 20 frames give the
        // slide one simulated second before the drawer state is read.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(canvas);
        }
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    /** Runs the main looper until the condition holds. */
    static void await(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time, because the background threads run in
        // real time.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check, so results posted since the last check are delivered before
            // the condition is read.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // A 10 ms pause between polls gives the background threads time to progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static MainActivity startMain() {
        // setup drives the activity through its lifecycle to a resumed, visible state.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TreeFragment tree = (TreeFragment) activity.getFragmentManager().findFragmentById(R.id.leftPanel);
        // The left pane's tree fills in the background, so the activity is returned only once the
        // tree is no longer busy and shows at least one row.
        await(() -> !tree.busy.get() && tree.treeAdapter != null && tree.treeAdapter.getCount() > 0);
        return activity;
    }

    FileListActivity startFileList(int source, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra("source", source).putExtra("filePath", path).putExtra("paneType", 0);
        return Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
    }
}
