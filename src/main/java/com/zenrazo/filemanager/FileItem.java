/*
 * Holds one file or directory entry: path, name, icon, MIME type, size, date, directory and
 * selection flags, plus byte counters for a transfer in progress. ProgressHandler reads bytesDone
 * and bytesTotal to work out the percent and kilobyte figures shown in the progress dialog. Fields
 * start null, zero or false until a setter runs.
 */
package com.zenrazo.filemanager;

import android.graphics.drawable.Drawable;

import java.util.Date;

public class FileItem {
    private String path;
    private String name;
    private Drawable icon;
    private String mimeType;
    /**
     * size is the entry's own size; bytesTotal and bytesDone track how far a transfer of it has
     * got.
     */
    private long bytesTotal, bytesDone, size;
    private Date date;
    private boolean selected;
    private boolean directory;
    private String label;

    // Getter
    public String getPath() {
	return path;
    }

    public Drawable getIcon() {
	return icon;
    }

    public String getName() {
	return name;
    }

    public String getMimeType() {
	return mimeType;
    }

    public long getSize() {
	return size;
    }

    public Date getDate() {
	return date;
    }

    public boolean isSelected() {
	return selected;
    }

    public boolean isDirectory() {
	return directory;
    }

    public long getBytesDone() {
	return bytesDone;
    }

    public long getBytesTotal() {
	return bytesTotal;
    }

    // Setter
    public void setIcon(Drawable icon) {
	this.icon = icon;
    }

    public void setMimeType(String mimeType) {
	this.mimeType = mimeType;
    }

    public void setPath(String path) {
	this.path = path;
    }

    public void setLabel(String label) {
	this.label = label;
    }

    public void setName(String name) {
	this.name = name;
    }

    public void setSize(long size) {
	this.size = size;
    }

    public void setDate(Date date) {
	this.date = date;
    }

    public void setSelected(boolean selected) {
	this.selected = selected;
    }

    public void setDirectory(boolean directory) {
	this.directory = directory;
    }

    public void setBytesDone(long bytes) {
	bytesDone = bytes;
    }

    public void setBytesTotal(long bytes) {
	bytesTotal = bytes;
    }

}// of FileItem
