/*
 * Has a single callback, which carries the tapped item's path as a string.
 */
package com.zenrazo.filemanager;

/**
 * Hears the folder of a tapped drawer item.
 */
public interface PathOpenListener {
    void notifyPathChanged(String path);
}
