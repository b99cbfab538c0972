/*
 * Orders tree nodes by lowercased name, so case is ignored; expandNode uses it to sort the folders
 * on each level.
 */
package com.zenrazo.filemanager;

import java.util.Comparator;

class NameComparator implements Comparator<TreeNode> {
    final TreeFragment fragment;

    NameComparator(TreeFragment frag) {
        fragment = frag;
    }

    public int compareByName(TreeNode left, TreeNode right) {
        // A null on either side compares as equal.
        if (left != null && right != null) {
            return left.getName().toLowerCase().compareTo(right.getName().toLowerCase());
        } else {
            return 0;
        }
    }

    @Override
    public int compare(TreeNode treeNode, TreeNode treeNode2) {
        return compareByName(treeNode, treeNode2);
    }
}
