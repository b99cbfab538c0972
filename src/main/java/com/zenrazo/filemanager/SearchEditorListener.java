/*
 * Forwards the keyboard's search action to the fragment's search button handler, so it starts the
 * same SearchTask as a tap; other actions return false.
 */
package com.zenrazo.filemanager;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorListener
		implements
			TextView.OnEditorActionListener {

	final FileListFragment fragment;

	SearchEditorListener(FileListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId,
			KeyEvent keyEvent) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			fragment.onClick(fragment.searchButton);
			handled = true;
		}
		return handled;
	}
}
