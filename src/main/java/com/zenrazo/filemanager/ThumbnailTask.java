/*
 * Runs on the loader's pool for one request. It reuses a bitmap that is already cached; otherwise
 * it takes a frame for videos or decodes images, scales the result, stores it in lruCache and
 * posts a ThumbnailDisplayTask to the UI thread. The loader's context must be an Activity, since
 * it is cast to one to reach runOnUiThread.
 */
package com.zenrazo.filemanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

class ThumbnailTask
  implements Runnable
{
  final ThumbnailLoader loader;
  ThumbnailRequest request;

  public ThumbnailTask(ThumbnailLoader loader, ThumbnailRequest request)
  {
    this.loader = loader;
    this.request = request;
  }

  /**
   * Applies the box rule: a 240 or 120 px box by density when scaleToScreen is set, otherwise a 72
   * px bound. Image files decoded by decodeThumbnail pass through this rule a second time.
   */
  public Bitmap scaleForThumbnail(Bitmap b)
  {
    int boxWidth = 0;
    int boxHeight = 0;
    if (this.loader.scaleToScreen)
    {
      if (this.loader.getDensityFactor(this.loader.context) > 1)
      {
        boxWidth = 240;
        boxHeight = 240;
      }
      else
      {
        boxWidth = 120;
        boxHeight = 120;
      }
      b = this.loader.fitToBox(b, boxWidth, boxHeight);
    }
    else
    {
      b = this.loader.scaleDownToFit(b, 72, 72);
    }

    return b;
  }

  public ThumbnailRequest getRequest()
  {
    return this.request;
  }

  @Override
  public void run()
  {
    // After shutdown the task returns without touching the context, which shutdown clears.
    if (!(this.loader.destroyed))
    {
      Bitmap b = this.loader.getCachedBitmap(this.request.entry.getPath());
      Activity activity = (Activity)this.loader.context;
      if (b != null)
      {
        activity.runOnUiThread(new ThumbnailDisplayTask(this.loader, b, this.request));

        // Clearing the request releases the ImageView here once the display task holds its own
        // reference.
        this.request = null;
        return;
      }

      // Entries whose MIME type starts with "video" get a frame from ThumbnailUtils and are then
      // scaled like images.
      if ((this.request.entry.getMimeType() != null) && (this.request.entry.getMimeType().startsWith("video")))
      {
        b = ThumbnailUtils.createVideoThumbnail(this.request.entry.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
      }
      else
      {
        b = this.loader.decodeThumbnail(this.request.entry.getPath());

      }

      // A null result leaves the ImageView unchanged and caches nothing.
      if (b != null)
      {
        b = scaleForThumbnail(b);
        // Cached under the entry path, the same key displayThumbnail looks up.
        this.loader.lruCache.put(this.request.entry.getPath(), b);
        activity.runOnUiThread(new ThumbnailDisplayTask(this.loader, b, this.request));
        this.request = null;
      }
    }
  }
}
