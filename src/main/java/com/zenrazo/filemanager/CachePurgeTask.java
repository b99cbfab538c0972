/*
 * Runnable the loader posts after a minute without display requests; it empties both bitmap caches
 * and the failed-path list.
 */
package com.zenrazo.filemanager;

import android.util.Log;

class CachePurgeTask
  implements Runnable
{
  final ThumbnailLoader loader;

  CachePurgeTask(ThumbnailLoader loader)
  {
    this.loader = loader;
  }

  @Override
  public void run()
  {
    Log.d("FileManager", "Purge Timer hit; Clearing Caches.");
    this.loader.clearCaches();
  }
}
