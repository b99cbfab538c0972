/*
 * Orders FileItems by size, in a direction fixed at construction. compareItems sends a pair of
 * folders to compareNames and every other pair to one of the two size helpers, which override the
 * size result whenever exactly one item is a folder.
 */
package com.zenrazo.filemanager;

import java.util.Comparator;

class FileSizeComparator implements Comparator {
	private boolean ascending = true;
	final FileListAdapter adapter;

	public FileSizeComparator(FileListAdapter fileListAdapter, boolean ascending) {
		this.adapter = fileListAdapter;
		this.ascending = ascending;
	}

	/**
	 * Files come before folders. Between two files, the smaller size comes first. The size result
	 * is overwritten when one is a folder and the other is not.
	 */
	private int compareSizesAscending(FileItem f1, FileItem f2, Long size1,
			Long size2) {
		// Long.compareTo gives -1 for files of 100 and 2000 bytes, so the 100-byte file comes
		// first.
		int result = size1.compareTo(size2);
		// if f1 is a folder and f2 is not then return 1 and vice-versa
		if (f1.isDirectory() && !f2.isDirectory()) {
			// For a folder against a file, the folder's size is ignored and the file always sorts
			// first.
			result = 1;
		} else if (!f1.isDirectory() && f2.isDirectory()) {
			result = -1;
		}
		return result;
	}

	private int compareNames(FileItem f1, FileItem f2) {
		// Lower-cased full paths, so two folders order alphabetically regardless of case.
		int result = f1.getPath().toLowerCase()
				.compareTo(f2.getPath().toLowerCase());
		return result;
	}

	/**
	 * Keeps the same folders-last rule as the ascending case. Only the size order between two
	 * files is negated.
	 */
	private int compareSizesDescending(FileItem f1, FileItem f2, Long size1,
			Long size2) {
		int result = size1.compareTo(size2);
		// if f1 is a folder and f2 is not then return 1 and vice-versa
		if (f1.isDirectory() && !f2.isDirectory()) {
			result = 1;
		} else if (!f1.isDirectory() && f2.isDirectory()) {
			result = -1;
		} else {
			// Reached only for two files, because compareItems never sends a pair of folders here:
			// 100 against 2000 becomes 1, which puts the bigger file first.
			result = -result;
		}
		return result;

	}

	/**
	 * Two folders compare by path ascending, even when ascending is false. Every other pair goes
	 * by size with folders last, the opposite of FileNameComparator's folders-first order.
	 */
	public int compareItems(FileItem f1, FileItem f2) {
		int result = 0;
		if (f1.isDirectory() && f2.isDirectory()) {
			result = compareNames(f1, f2);
		} else {
			Long size1 = f1.getSize();
			Long size2 = f2.getSize();
			if (ascending) {
				result = compareSizesAscending(f1, f2, size1, size2);
			} else {
				result = compareSizesDescending(f1, f2, size1, size2);
			}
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
