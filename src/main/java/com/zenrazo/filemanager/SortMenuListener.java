/*
 * Applies the sort picked in the popup built by showSortMenu, mapping item ids 0 to 3 onto the
 * fragment's sort codes.
 */
package com.zenrazo.filemanager;

import android.view.MenuItem;
import android.widget.PopupMenu;

class SortMenuListener
		implements
			PopupMenu.OnMenuItemClickListener {

	final FileListFragment fragment;

	SortMenuListener(FileListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// setEditMode(true) leaves selection mode before the items are reordered.
		fragment.setEditMode(true);
		// 65539..65542: name ascending, name descending, size ascending, size descending
		switch (item.getItemId()) {
			case 0 :
				fragment.sortBy(65539);
				// Storing sortOrder lets later loads and search clears reuse the chosen sort.
				fragment.sortOrder = 65539;
				break;
			case 1 :
				fragment.sortBy(65540);
				fragment.sortOrder = 65540;
				break;
			case 2 :
				fragment.sortBy(65541);
				fragment.sortOrder = 65541;
				break;
			case 3 :
				fragment.sortBy(65542);
				fragment.sortOrder = 65542;
				break;
		}
		return false;
	}
}
