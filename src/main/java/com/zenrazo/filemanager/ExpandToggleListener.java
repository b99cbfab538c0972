/*
 * Click handler for a row's expand toggle: the view tag holds the row's TreeNode.
 */
package com.zenrazo.filemanager;

import android.view.View;

class ExpandToggleListener implements View.OnClickListener {
    final TreeFragment fragment;

    ExpandToggleListener(TreeFragment frag) {
        fragment = frag;
    }

    // event listener for a button that expands or collapse a directory
    @Override
    public void onClick(View v) {
        // Clicks are ignored while the busy flag is set, for example during another expansion.
        if (!fragment.busy.get()) {
            TreeNode node = (TreeNode) v.getTag();
            if (node.isExpandable()) {
                if (node.isExpanded()) {
                    // Collapsing runs at once on the UI thread; expanding goes through a task.
                    fragment.collapseNode(node);
                } else {
                    new ExpandNodeTask(fragment).execute(node);
                }
            }
        }
    }
}
