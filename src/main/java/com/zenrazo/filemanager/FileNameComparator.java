/*
 * Orders FileItems for the list with folders first, then by lower-cased full path, in a direction
 * fixed at construction.
 */
package com.zenrazo.filemanager;

import java.util.Comparator;

class FileNameComparator implements Comparator {
	private boolean ascending = true;
	final FileListAdapter adapter;

	public FileNameComparator(FileListAdapter fileListAdapter, boolean ascending) {
		this.adapter = fileListAdapter;
		this.ascending = ascending;
	}

	/**
	 * Folders sort before files in both directions. Only the case-insensitive path order is
	 * reversed when ascending is false.
	 */
	public int compareItems(FileItem f1, FileItem f2) {
		if (f1.isDirectory()) {
			if (!f2.isDirectory()) {
				return -1;
			}
		} else {
			if (f2.isDirectory()) {
				return 1;
			}
		}

		// Whole paths are compared, not names, so items in one folder sort by name; lower-casing
		// makes 'b.txt' and 'B.txt' compare as 0.
		int result = f1.getPath().toLowerCase()
				.compareTo(f2.getPath().toLowerCase());
		if (!ascending) {
			result = -result;
		}
		return result;
	}

	public int compare(Object obj1, Object obj2) {
		// Any argument that is not a FileItem throws ClassCastException here.
		FileItem f1 = (FileItem) obj1;
		FileItem f2 = (FileItem) obj2;
		return compareItems(f1, f2);
	}
}
