/*
 * Pairs the file entry to render with the ImageView that shows it; displayThumbnail matches
 * pending tasks by this view.
 */
package com.zenrazo.filemanager;

import android.widget.ImageView;

class ThumbnailRequest
{
  public FileItem entry;
  public ImageView imageView;
  final ThumbnailLoader loader;

  public ThumbnailRequest(ThumbnailLoader loader, FileItem fileItem, ImageView imageView)
  {
    this.loader = loader;
    this.entry = fileItem;
    this.imageView = imageView;
  }
}
