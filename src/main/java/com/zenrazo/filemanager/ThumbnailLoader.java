/*
 * Loads thumbnails for file entries into ImageViews in the background and caches them.
 * displayThumbnail serves cache hits at once and otherwise queues a ThumbnailTask in pendingQueue
 * under queueLock. A ThumbnailDispatchTask moves one task per 50 ms tick onto the pool, and each
 * task decodes, scales, caches and posts its bitmap back to the UI thread. Bitmaps live in an
 * access-ordered lruCache of up to 40 entries, with evicted ones kept in softCache, and everything
 * is purged after 60 s without a display request. shutdown sets destroyed, which the later stages
 * check before doing work.
 */
package com.zenrazo.filemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThumbnailLoader {
	/**
	 * These bound the sample size chosen for image decodes, not the final thumbnail size.
	 */
	private static int maxWidth = 256;
	private static int maxHeight = 256;
	/**
	 * Guards pendingQueue for both displayThumbnail and the dispatch task.
	 */
	final Object queueLock = new Object();
	
	Context context;
	/**
	 * Maps each path to a SoftReference of a bitmap evicted from lruCache; the collector may clear
	 * these.
	 */
	ConcurrentHashMap softCache;
	LinkedHashMap lruCache;
	Queue pendingQueue;
	ScheduledExecutorService executor;
	/**
	 * Holds paths whose bounds decode gave no size; displayThumbnail skips them until clearCaches.
	 */
	private List failedPaths;
	private Handler handler;
	private Runnable purgeTask;
	
	/**
	 * Set by shutdown; tasks and display steps check it so late work does nothing.
	 */
	boolean destroyed;
	/**
	 * When true, thumbnails are fitted to a 240 or 120 px box chosen by density; when false, they
	 * are bounded to 72 px.
	 */
	boolean scaleToScreen = true;
	
	public ThumbnailLoader(Context parentContext) {
		context = parentContext;
		purgeTask = new CachePurgeTask(this);
		// The Handler binds to the constructing thread's Looper, so the loader must be built on a
		// thread that has one, and purges run on that thread.
		handler = new Handler();
		pendingQueue = new LinkedList();
		// Five threads run both the periodic dispatch and the thumbnail tasks; one task per 50 ms
		// tick limits starts to 20 per second.
		executor = Executors.newScheduledThreadPool(5);
		executor.scheduleWithFixedDelay(new ThumbnailDispatchTask(this), 0, 50,
				TimeUnit.MILLISECONDS);
		failedPaths = Collections.synchronizedList(new ArrayList());
		softCache = new ConcurrentHashMap(20);
		// The 20 is only the initial capacity, since BitmapLruCache evicts above 40; access order
		// true makes get move an entry to the newest end.
		lruCache = new BitmapLruCache(this, 20, 0.75F, true);
	}

	/**
	 * Shrinks but never enlarges, keeping the aspect ratio, and returns a bitmap already within
	 * bounds as is. Portrait images scale by height, then by width if still too wide; landscape or
	 * square ones scale by width. With 72x72, 144x100 scales by 0.5 to 72x50, and 100x200 scales
	 * by 0.36 to 36x72.
	 */
	final Bitmap scaleDownToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		if ((bitmapWidth > 0) && (bitmapHeight > 0)) {
			if ((maxWidth >= bitmapWidth) && (maxHeight >= bitmapHeight)) {
				return bitmap;
			} else {
				float scale;

				if (bitmapWidth < bitmapHeight) {
					scale = maxHeight / (float)bitmapHeight;
					if (maxWidth < bitmapWidth * scale) {
						scale = maxWidth / (float)bitmapWidth;
					}
				} else {
					scale = maxWidth / (float) bitmapWidth;
				}

				Matrix scaleMatrix = new Matrix();
				scaleMatrix.postScale(scale, scale);

				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
						bitmapHeight, scaleMatrix, true);

				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(bitmap, 0, 0, null);
			}
		}

		return bitmap;
	}

	/**
	 * Checks lruCache first, then softCache; null means the thumbnail has to be decoded again.
	 */
	Bitmap getCachedBitmap(String path) {
		Bitmap cachedBitmap = null;

		synchronized (lruCache) {
			cachedBitmap = (Bitmap) lruCache.get(path);
			if (cachedBitmap != null) {
				// move the entry to the most recently used position
				lruCache.remove(path);
				lruCache.put(path, cachedBitmap);

				return cachedBitmap;
			}
		}

		SoftReference cachedThumbnail = (SoftReference) softCache.get(path);
		if (cachedThumbnail != null) {
			Bitmap bitmap = (Bitmap) cachedThumbnail.get();
			if (bitmap != null) {
				return bitmap;
			}
			// A reference the collector has cleared is removed, so later lookups miss at once.
			softCache.remove(path);
		}

		return null;
	}

	/**
	 * Makes a boxWidth x boxHeight thumbnail by scaling and then center-cropping, or by padding
	 * when both sides are smaller. If both sides are over, the shorter side is scaled to the box:
	 * 480x640 into 240x240 scales by 0.5 to 240x320, then crops. If one side is over, the other
	 * side is scaled to the box: 300x100 scales by 2.4 to 720x240, then crops. A bitmap with a
	 * side equal to the box and nothing larger comes back unchanged, and a zero-sized one yields
	 * null.
	 */
	final Bitmap fitToBox(Bitmap bitmap, int boxWidth, int boxHeight) {
		Bitmap boxedBitmap;
		
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		if ((bitmapWidth > 0) && (bitmapHeight > 0)) {
			if ((bitmapWidth > boxWidth) && (bitmapHeight > boxHeight)) {
				float scale;
				if (bitmapWidth < bitmapHeight)
					scale = ((float) boxWidth / bitmapWidth);
				else {
					scale = ((float) boxHeight / bitmapHeight);
				}
				Matrix scaleMatrix = new Matrix();
				scaleMatrix.postScale(scale, scale);

				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
						bitmapHeight, scaleMatrix, true);

				boxedBitmap = cropCenter(bitmap, boxWidth, boxHeight);
			} else if ((bitmapWidth > boxWidth) && (bitmapHeight <= boxHeight)) {
				float scale = (float) boxHeight / bitmapHeight;

				int scaledWidth = (int) (bitmapWidth * scale);
				int scaledHeight = boxHeight;

				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
						scaledWidth, scaledHeight, false);

				boxedBitmap = cropCenter(scaledBitmap, boxWidth, boxHeight);
			} else if ((bitmapWidth <= boxWidth) && (bitmapHeight > boxHeight)) {
				float scale = (float) boxWidth / bitmapWidth;

				int scaledWidth = boxWidth;
				int scaledHeight = (int) (bitmapHeight * scale);

				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
						scaledWidth, scaledHeight, false);

				boxedBitmap = cropCenter(scaledBitmap, boxWidth, boxHeight);
			} else if ((bitmapWidth < boxWidth) && (bitmapHeight < boxHeight)) {
				boxedBitmap = padBitmap(bitmap, boxWidth, boxHeight);
			}
			else boxedBitmap = bitmap; 
		}
		else boxedBitmap = null;

		return boxedBitmap;
	}

	/**
	 * Decodes an image file at a reduced sample size and fits it with the same box rule as
	 * scaleForThumbnail. It returns null after shutdown, for files without dimensions, or on any
	 * exception.
	 */
	final Bitmap decodeThumbnail(String path) {
		Bitmap thumbnail = null;
		try {
			if (!(this.destroyed)) {

				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the dimensions, so the sample size is chosen before
				// any pixels are allocated.
				options.inJustDecodeBounds = true;

				options.outWidth = 0;
				options.outHeight = 0;
				options.inSampleSize = 1;

				BitmapFactory.decodeFile(path, options);

				if ((options.outWidth > 0) && (options.outHeight > 0)) {
					if (!(this.destroyed)) {
						if ((options.outHeight > maxHeight)
								|| (options.outWidth > maxWidth)) {
							// The sample size comes from the shorter side: 4000x3000 gives
							// round(3000/256) = 12, while 300x200 gives round(200/256) = 1.
							if (options.outWidth > options.outHeight)
								options.inSampleSize = Math
										.round((float) options.outHeight / maxHeight);
							else {
								options.inSampleSize = Math.round((float) options.outWidth
										/ maxWidth);
							}
						} else {
							options.inSampleSize = 1;
						}
						options.inJustDecodeBounds = false;

						int boxWidth;
						int boxHeight;
						if (this.scaleToScreen) {
							// A factor above 1 means a density of at least 320 dpi, which gets the
							// 240 px box.
							if (getDensityFactor(this.context) > 1) {
								boxWidth = 240;
								boxHeight = 240;
							} else {
								boxWidth = 120;
								boxHeight = 120;
							}
							thumbnail = fitToBox(
									BitmapFactory.decodeFile(path, options),
									boxWidth, boxHeight);
						} else {
							thumbnail = scaleDownToFit(
									BitmapFactory.decodeFile(path, options), 72,
									72);
						}
					}
				} else if (!(this.failedPaths.contains(path))){
						// Files the decoder reports no size for are remembered, so
						// displayThumbnail stops queuing them.
						this.failedPaths.add(path);
				}
			}
		}
		catch (Exception e) {
			// Any exception while decoding or scaling becomes null, which ThumbnailTask treats as
			// no thumbnail.
			Log.e("FileManager", "ThumbnailLoader : Decode thumbnail file error");
			thumbnail = null;
		}
		
		return thumbnail;
	}

	/**
	 * Cuts a maxWidth x maxHeight window from the middle; a 240x320 bitmap cropped to 240x240
	 * starts at y = 40.
	 */
	private Bitmap cropCenter(Bitmap bitmap, int maxWidth, int maxHeight) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		if ((bitmapWidth <= 0) || (bitmapHeight <= 0)) {
			return bitmap;
		}
		if ((maxWidth >= bitmapWidth) && (maxHeight >= bitmapHeight)) {
			return bitmap;
		}

		float deltaWidth = bitmapWidth - maxWidth;
		float deltaHeight = bitmapHeight - maxHeight;
		int startX = 0;
		int startY = 0;
		if (deltaWidth > 0.0F) {
			startX = (int) (deltaWidth / 2.0F);
		}
		if (deltaHeight > 0.0F) {
			startY = (int) (deltaHeight / 2.0F);
		}

		bitmap = Bitmap.createBitmap(bitmap, startX, startY, maxWidth, maxHeight);

		return bitmap;
	}

	/**
	 * Restarts the 60 s idle timer, so caches are cleared only after a full minute with no display
	 * request.
	 */
	private void schedulePurge() {
		this.handler.removeCallbacks(this.purgeTask);
		this.handler.postDelayed(this.purgeTask, 60000L);
	}

	/**
	 * Centers a smaller bitmap on a new transparent ARGB_8888 bitmap of the box size; 100x60 in a
	 * 120x120 box is drawn at (10, 30).
	 */
	private Bitmap padBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		if ((bitmapWidth <= 0) || (bitmapHeight <= 0)) {
			return bitmap;
		}

		if ((maxWidth <= bitmapWidth) && (maxHeight <= bitmapHeight)) {
			return bitmap;
		}

		Bitmap paddedBitmap = Bitmap.createBitmap(maxWidth, maxHeight,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(paddedBitmap);

		float deltaWidth = maxWidth - bitmapWidth;
		float deltaHeight = maxHeight - bitmapHeight;

		float left = 0.0F;
		float top = 0.0F;
		if (deltaWidth > 0.0F) {
			left = deltaWidth / 2.0F;
		}
		if (deltaHeight > 0.0F) {
			top = deltaHeight / 2.0F;
		}

		canvas.drawBitmap(bitmap, left, top, null);

		return paddedBitmap;
	}

	/**
	 * Also forgets failed paths, so they are tried again after a purge.
	 */
	final void clearCaches() {
		this.softCache.clear();
		this.lruCache.clear();
		this.failedPaths.clear();

	}

	/**
	 * Integer division of densityDpi by 160: 320 dpi gives 2 and 240 dpi gives 1.
	 */
	public int getDensityFactor(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();

		windowManager.getDefaultDisplay().getMetrics(metrics);

		return metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	}

	/**
	 * destroyed is set first so tasks already running or posted skip their work, and shutting down
	 * the executor also stops the periodic dispatch.
	 */
	public void shutdown() {
		this.destroyed = true;
		if (!(this.executor.isShutdown())) {
			this.executor.shutdown();
		}
		cancelPurge();

		this.context = null;
		clearCaches();
	}

	/**
	 * Sets the ImageView directly on a hit, so it belongs on the UI thread; each call also
	 * restarts the purge timer.
	 */
	public void displayThumbnail(FileItem fileItem, ImageView imageView) {
		if ((this.destroyed) || (this.failedPaths.contains(fileItem.getPath()))) {
			return;
		}
		schedulePurge();

		Bitmap bitmap = getCachedBitmap(fileItem.getPath());

		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			// Queued tasks for the same ImageView are dropped so they cannot overwrite this
			// bitmap; a task the dispatcher already submitted is out of reach and can still post
			// its result.
			synchronized (this.queueLock) {
				ArrayList tasksToRemove = new ArrayList();

				Iterator iterator = this.pendingQueue.iterator();
				while (iterator.hasNext()) {
					ThumbnailTask task = (ThumbnailTask) iterator.next();

					if (task.getRequest().imageView == imageView) {
						tasksToRemove.add(task);
					}
				}

				if (tasksToRemove.size() > 0) {
					iterator = tasksToRemove.iterator();
					while (iterator.hasNext()) {
						ThumbnailTask task = (ThumbnailTask) iterator.next();

						this.pendingQueue.remove(task);
					}
				}
			}
		} else {
			// On a miss, any older queued request for this view is replaced, so a reused view only
			// waits for its latest entry.
			synchronized (this.queueLock) {
				ArrayList tasksToRemove = new ArrayList();

				Iterator iterator = this.pendingQueue.iterator();
				while (iterator.hasNext()) {
					ThumbnailTask task = (ThumbnailTask) iterator.next();
					if (task.getRequest().imageView == imageView) {
						tasksToRemove.add(task);
					}
				}

				if (tasksToRemove.size() > 0) {
					iterator = tasksToRemove.iterator();
					while (iterator.hasNext()) {
						ThumbnailTask task = (ThumbnailTask) iterator.next();
						this.pendingQueue.remove(task);
					}

				}

				ThumbnailRequest request = new ThumbnailRequest(this, fileItem,
						imageView);

				ThumbnailTask task = new ThumbnailTask(this, request);

				this.pendingQueue.offer(task);
			}
		}
	}

	/**
	 * Shutdown calls this before clearing the caches itself.
	 */
	public void cancelPurge() {
		this.handler.removeCallbacks(this.purgeTask);
	}
}
