/*
 * Keeps recently used thumbnails keyed by path and caps the map at 40 entries. When a put pushes
 * it past that, the eldest bitmap moves into the loader's softCache as a soft reference before it
 * is dropped.
 */
package com.zenrazo.filemanager;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class BitmapLruCache extends LinkedHashMap<String, Bitmap>
{
  final ThumbnailLoader loader;

  BitmapLruCache(ThumbnailLoader loader, int capacity, float loadFactor, boolean accessOrder)
  {
    super(capacity, loadFactor, accessOrder);
    this.loader = loader;
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest)
  {
    boolean recycle = false;
    // LinkedHashMap asks this after each put, so the 41st entry evicts the eldest and the map
    // settles back at 40.
    if (size() > 40)
    {
      // evicted bitmaps move to the soft reference cache
      this.loader.softCache.put(eldest.getKey(), new SoftReference(eldest.getValue()));
      recycle = true;
    }

    return recycle;
  }
}
