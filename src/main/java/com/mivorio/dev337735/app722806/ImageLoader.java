/*
 * Loads bitmaps from the app's assets by path behind a soft-reference cache. load answers a cache
 * hit at once; otherwise it queues a request and returns null. One worker drains the queue,
 * decodes, caches and posts each callback through a Handler made with the loader, so callbacks run
 * on that creating thread, which needs a Looper. The Context is held weakly, and once it is
 * collected, queued loads are dropped.
 */
package com.mivorio.dev337735.app722806;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageLoader {
	private static final String className =
			ImageLoader.class.getName();
	private final Handler handler = new Handler();
	final BitmapCache cache;
	private final ArrayList<LoadRequest> queue;
	/**
	 * Every thread stored in the thread field runs this one worker, and run synchronizes on it, so
	 * only one thread drains the queue at a time.
	 */
	private final LoadWorker worker = new LoadWorker();
	private WeakReference<Context> contextRef = null;
	private Thread thread = new Thread(this.worker);

	private ImageLoader(BitmapCache bitmapCache, Context context) {
		this.cache = bitmapCache;
		this.queue = new ArrayList<>();
		contextRef = new WeakReference<>(context);
	}

	public static ImageLoader create(Context context) {
		return new ImageLoader(new SoftBitmapCache(), context);
	}

	
	/**
	 * On a miss the callback fires later, and only if the asset decodes. On a hit the drawable is
	 * returned and the callback is not called. A path queued twice is decoded once: the second
	 * request finds the cached bitmap in the worker.
	 */
	public final BitmapDrawable load(String url, LoadCallback callback) {
		if (this.cache.contains(url)) {
			Bitmap bitmap = this.cache.get(url);
			// contains can be true while get returns null once the garbage collector has cleared
			// the soft reference; that case falls through to a reload.
			if (bitmap != null) {
				return new BitmapDrawable(bitmap);
			}
		}

		LoadRequest request = new LoadRequest(url, callback);
		// The queue's lock makes the add and the thread check one step against the worker's last
		// look at the queue.
		synchronized (this.queue) {
			this.queue.add(request);
			if (this.thread.getState() == Thread.State.NEW) {
				this.thread.start();
			} else {
				// The worker leaves a new NEW thread behind when it ends, so this covers a stored
				// thread that ended some other way. A running thread rereads the queue before
				// ending.
				if (this.thread.getState() == Thread.State.TERMINATED) {
					this.thread = new Thread(this.worker);
					this.thread.start();
				}
			}
		}
	  return null;
	}

	protected interface BitmapCache {
		Bitmap get(String url);
		void put(String url, Bitmap bitmap);
		boolean contains(String url);
	}

	protected static final class SoftBitmapCache implements ImageLoader.BitmapCache {
		private final HashMap<String, SoftReference<Bitmap>> entries = new HashMap<>();

		public SoftBitmapCache() { }

		public final synchronized Bitmap get(String key) {
			// Precondition: the key must be present, since the map's result is dereferenced;
			// callers check contains first.
			return this.entries.get(key).get();
		}

		public final synchronized void put(String key, Bitmap bitmap) {
			this.entries.put(key, new SoftReference<>(bitmap));
		}

		public final synchronized boolean contains(String key) {
			return this.entries.containsKey(key);
		}
	}

	public interface LoadCallback {
		void onLoaded(BitmapDrawable bitmapDrawable);
	}

	final class LoadRequest {
		final String url;
		final LoadCallback callback;

		public LoadRequest(String url, LoadCallback loadCallback) {
			this.url = url;
			this.callback = loadCallback;
		}
	}

	// Decodes queued asset images in the background and delivers them through the handler.
	final class LoadWorker implements Runnable {
		private LoadWorker() {}

		public final void run() {
			synchronized (this) {
				while (true) {
					// Requests are taken oldest first, and the worker ends once the queue is
					// empty, leaving a new thread for the next load to start.
					final LoadRequest request;
					synchronized (ImageLoader.this.queue) {
						if (ImageLoader.this.queue.size() <= 0) {
							// Replaced under the queue lock so the next load sees a NEW thread and
							// starts it.
							ImageLoader.this.thread = new Thread(ImageLoader.this.worker);
							return;
						}
						request = ImageLoader.this.queue
							.remove(0);
					}
					if (request == null) {
						break;
					}
					if (ImageLoader.this.cache.contains(request.url)
						   && (ImageLoader.this.cache.get(request.url) != null)) {
						ImageLoader.this.handler.post(new Runnable() {
							public final void run() {
								if (request.callback != null) {
                                    // Read again on the handler's thread, since the soft reference
                                    // can be cleared between the check and this post running.
                                    Bitmap bitmap = ImageLoader.this.cache
                                            .get(request.url);
                                    if (bitmap != null) {
                                        request.callback.onLoaded(new BitmapDrawable(
                                                bitmap));
                                    }
                                }
							}
						});
						continue;
					}
					Context context = null;
					if (ImageLoader.this.contextRef != null)
						context = ImageLoader.this.contextRef.get();
					// Without a context the request is dropped, and its callback never runs. The
					// same holds for an IOException or a null decode below, where nothing is
					// cached.
					if (context != null) {
						try {
							InputStream inputStream = context.getResources().getAssets().open(request.url);
							try {
								Bitmap bitmap = ImageUtils.decodeBitmap(inputStream);

								if (bitmap != null) {
									ImageLoader.this.cache.put(request.url, bitmap);
									final BitmapDrawable drawable = new BitmapDrawable(
											context.getResources(), bitmap);
									ImageLoader.this.handler.post(new Runnable() {
										public final void run() {
											if (request.callback != null){
												request.callback.onLoaded(drawable);
											}
										}
									});
								}
							} finally {
								inputStream.close();
							}
						} catch (IOException ignored) {
						}
					}
				}
			}
		}
	}
}
