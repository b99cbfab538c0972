/*
 * Click handler for a row's open button. It opens the tagged node's path in the file list and
 * makes that node the only selected one in the current list. It then refreshes the adapter.
 */
package com.zenrazo.filemanager;

import android.view.View;

class OpenFolderListener implements View.OnClickListener {
    final TreeFragment fragment;

    OpenFolderListener(TreeFragment frag) {
        fragment = frag;
    }

    // event listener for a button that opens a directory
    @Override
    public void onClick(View v) {
        // Clicks are ignored while the fragment is busy.
        if (!fragment.busy.get()) {
            TreeNode node;
            node = (TreeNode) v.getTag();
            fragment.openPath(node.getPath());

            for (Object anItem : fragment.currentItems) {
                ((TreeNode)anItem).setSelected(false);
            }
            node.setSelected(true);

            fragment.treeAdapter.setItems(fragment.currentItems);
            fragment.treeAdapter.notifyDataSetChanged();
        }
    }
}
