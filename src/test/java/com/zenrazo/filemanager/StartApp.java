/*
 * Creates Documents and Music/Albums under primary storage, starts the main activity and waits
 * until the status text no longer begins with "Initiate". It then prints that status and every row
 * the tree panel's adapter holds, and draws the whole window into a PNG.
 */
package com.zenrazo.filemanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: prints the status line and the folder tree, and saves
 * a picture of the window to target/main-window.png. Not one of the tests; run it with
 * mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        folder(primary, "Documents");
        folder(folder(primary, "Music"), "Albums");
        MainActivity activity = startMain();
        TreeFragment tree = (TreeFragment) activity.getFragmentManager().findFragmentById(R.id.leftPanel);
        await(() -> !((TextView) activity.findViewById(R.id.filemgrstatus)).getText().toString().startsWith("Initiate"));

        System.out.println("Status: " + ((TextView) activity.findViewById(R.id.filemgrstatus)).getText());
        for (int i = 0; i < tree.treeAdapter.getCount(); i++) {
            TreeNode node = (TreeNode) tree.treeAdapter.getItem(i);
            // Each row is indented two spaces per depth level and marked "- " when expanded, "+ "
            // when it can expand but is closed, or two spaces otherwise, so names stay aligned.
            System.out.println("  ".repeat(node.getDepth()) + (node.isExpanded() ? "- " : node.isExpandable() ? "+ " : "  ") + node.getName());
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, and createBitmap throws on a zero width
        // or height, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-window.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
