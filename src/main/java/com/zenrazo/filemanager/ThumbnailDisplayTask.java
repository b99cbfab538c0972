/*
 * Runs on the UI thread to put a finished bitmap into the request's ImageView.
 */
package com.zenrazo.filemanager;

import android.graphics.Bitmap;

class ThumbnailDisplayTask
  implements Runnable
{
  final ThumbnailLoader loader;
  private ThumbnailRequest request;
  private Bitmap bitmap;

  public ThumbnailDisplayTask(ThumbnailLoader loader, Bitmap b, ThumbnailRequest request)
  {
    this.loader = loader;
    this.bitmap = b;
    this.request = request;
  }

  @Override
  public void run()
  {
    // Does nothing once shutdown has set destroyed or cleared context, or when no bitmap was
    // produced.
    if ((this.bitmap != null) && (this.loader.context != null) && (!(this.loader.destroyed)))
    {
      this.request.imageView.setImageBitmap(this.bitmap);
    }
  }
}
