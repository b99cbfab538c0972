/*
 * Orders the picker's TreeNodes by name regardless of case; compare casts both arguments and
 * delegates to compareNames.
 */
package com.zenrazo.filemanager;

import java.util.Comparator;

class PickerNameComparator implements Comparator {

	final FolderPickerDialog picker;
	
	PickerNameComparator(FolderPickerDialog picker){
		this.picker = picker;
	}
	
	/**
	 * Case-insensitive order by lower-cased name. A null node compares equal to anything.
	 */
	public int compareNames(TreeNode infoA, TreeNode infoB) {
		
		if(infoA == null || infoB == null) {
			return 0;
		}else{
			return infoA.getName().toLowerCase().compareTo(infoB.getName().toLowerCase());
		}
	}
	
	@Override
	public int compare(Object a, Object b) {
		// 'Music' and 'music' compare as 0, and an argument that is not a TreeNode throws
		// ClassCastException.
		return compareNames((TreeNode) a, (TreeNode) b);
	}
}
