/*
 * Holds one entry of the folder tree: its path, display name, depth, parent, a child list and
 * three flags (expandable, expanded, selected). Path, depth and parent are fixed at construction,
 * while the name, flags and children can be changed afterwards.
 */
package com.zenrazo.filemanager;

import java.util.ArrayList;

public class TreeNode {
	
	private String name;
    private String path;
    /**
     * This stays null until setChildren is called. The list is stored and returned as the same
     * object, so changes made through getChildren affect this node.
     */
    private ArrayList<TreeNode> children;
    private boolean selected;
    private boolean expandable;
    private boolean expanded;
    private boolean hasParent;
    private TreeNode parent;
    private int depth;

    public TreeNode(String path, String name, int depth, TreeNode parent, boolean expandable, boolean expanded) {
    	this.path = path;
        this.name = name;
        this.depth=depth;
        this.parent=parent;
        // Derived once here from whether a parent was given.
        this.hasParent = parent != null;
        this.expandable = expandable;
        this.expanded=expanded;
    }

    public String getPath() {
        return path;
    }

    public void setChildren(ArrayList children) {
        this.children = children;
    }

    public void setName(String name) {
    	this.name=name;
    }
    
	public void setExpandable(boolean expandable) {
		this.expandable = expandable;
	}
	
	public String getName() {
        return name;
    }
	
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	public int getDepth() {
		return depth;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
    public boolean isExpandable() {
        return expandable;
    }

	public boolean isExpanded() {
		return expanded;
	}
	
	public ArrayList<TreeNode> getChildren() {
		return this.children;
	}
	
	public boolean isSelected() {
		return selected;
	}
}
