/*
 * Runs every 50 ms on the loader's scheduled pool, takes at most one pending ThumbnailTask under
 * queueLock, and submits it to the same pool.
 */
package com.zenrazo.filemanager;

class ThumbnailDispatchTask
  implements Runnable
{
  final ThumbnailLoader loader;

  ThumbnailDispatchTask(ThumbnailLoader loader)
  {
    this.loader = loader;
  }

  @Override
  public void run()
  {
    ThumbnailTask task = null;

    synchronized (this.loader.queueLock)
    {
      task = (ThumbnailTask)this.loader.pendingQueue.poll();
    }

    if (task != null)
      this.loader.executor.submit(task);
  }
}
