package com.zenrazo.filemanager;

import android.graphics.drawable.Drawable;

import java.util.Date;

/**
 * One file or folder entry. bytesTotal and bytesDone track transfer progress for the progress
 * dialog and are kept apart from size. ProgressHandler divides bytesDone by bytesTotal, so
 * bytesTotal should be set before progress is posted.
 */
public class FileItem {
    private String name;
    private String path;
    private Drawable icon;
    private String details;
    private long bytesTotal, bytesDone, size;
    private Date date;
    private boolean directory;
    private boolean hidden;
    private String label;

    // Getter
    public String getName() {
	return name;
    }

    public Drawable getIcon() {
	return icon;
    }

    public String getPath() {
	return path;
    }

    public String getDetails() {
	return details;
    }

    public long getSize() {
	return size;
    }

    public Date getDate() {
	return date;
    }

    public boolean isDirectory() {
	return directory;
    }

    public boolean isHidden() {
	return hidden;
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

    public void setDetails(String details) {
	this.details = details;
    }

    public void setName(String name) {
	this.name = name;
    }

    public void setLabel(String label) {
	this.label = label;
    }

    public void setPath(String path) {
	this.path = path;
    }

    public void setSize(long size) {
	this.size = size;
    }

    public void setDate(Date date) {
	this.date = date;
    }

    public void setDirectory(boolean directory) {
	this.directory = directory;
    }

    public void setHidden(boolean hidden) {
	this.hidden = hidden;
    }

    public void setBytesDone(long bytes) {
	bytesDone = bytes;
    }

    public void setBytesTotal(long bytes) {
	bytesTotal = bytes;
    }

}// of FileItem
