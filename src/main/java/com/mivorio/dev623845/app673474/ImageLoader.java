/*
 * Loads bitmaps from the app's assets on a background thread, caches them by asset path, and hands
 * drawables back through callbacks. load() answers cache hits at once; otherwise it queues a
 * request and starts the worker if none is running. The worker drains the shared request list,
 * decodes and caches each asset, and posts the result through a Handler.
 */
package com.mivorio.dev623845.app673474;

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

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * loader, and every callback runs on that thread.
	 */
	private final Handler handler = new Handler();
	private final LoaderTask loaderTask = new LoaderTask();
	private final ArrayList<LoadRequest> requests;
	private Thread loaderThread;

	final BitmapCache cache;
	/**
	 * Held weakly so the loader does not keep the context alive; once the context is collected,
	 * queued requests are dropped without a callback.
	 */
	private WeakReference<Context> contextRef = null;

	private ImageLoader(BitmapCache cache, Context context) {
		this.loaderThread = new Thread(this.loaderTask);

		this.cache = cache;
		this.requests = new ArrayList<LoadRequest>();
		this.contextRef = new WeakReference<Context>(context);
	}

	final class LoadRequest {
		final String path;
		final ImageLoader.LoadCallback callback;

		public LoadRequest(String path, ImageLoader.LoadCallback callback) {
			this.path = path;
			this.callback = callback;
		}
	}

	final class LoaderTask implements Runnable {
		@Override
		public final void run() {
			synchronized (this) {
				// Drains the queue, then returns, letting the thread end; load() starts a fresh
				// one, which is made here while the queue is seen empty under its lock.
				while (true) {
					final LoadRequest request;
					synchronized (requests) {
						if (requests.size() <= 0) {
							loaderThread = new Thread(this);
							break;
						}

						request = requests.remove(0);
					}
					if (request == null)
						break;

					// Both checks are needed because a soft entry can be present but already
					// cleared; get is only reached after contains confirms an entry exists.
					if (cache.contains(request.path) && cache.get(request.path) != null) {
						// Post the result
						handler.post(new Runnable() {
								@Override
								public final void run() {
									if (request.callback != null) {
										Bitmap bitmap = cache.get(request.path);
										if (bitmap != null) {
											request.callback.onLoaded(new BitmapDrawable(bitmap));
										}
									}
								}
							});
						continue;
					}

					Context ctx = contextRef == null ? null : contextRef.get();
					if (ctx == null)
						continue;

					// An asset that fails to open or decode is skipped, and its callback is never
					// called.
					try {
						InputStream is = ctx.getResources().getAssets().open(request.path);
						try {
							// Use the device image size as the decode limit when none is set yet
							if (!BitmapUtils.isMaxSizeSet()) {
								int imageSize = DisplayHelper.getImageSize();
								if (imageSize > 0) {
									// For example, an image size of 1080 sets both the width and
									// height decode limits to 1080.
									BitmapUtils.maxHeight = BitmapUtils.maxWidth = imageSize;
								}
							}
							Bitmap bitmap = BitmapUtils.decodeStream(is, BitmapUtils.getMaxWidth(), BitmapUtils.getMaxHeight());
							if (bitmap != null) {
								cache.put(request.path, bitmap);

								final BitmapDrawable drawable = new BitmapDrawable(ctx.getResources(), bitmap);

								// Post the result
								handler.post(new Runnable() {
										@Override
										public final void run() {
											if (request.callback != null) {
												request.callback.onLoaded(drawable);
											}
										}
									});
							}
						} finally {
							is.close();
						}
					} catch (IOException e) {
					}
				}
			}
		}
	}

	public interface LoadCallback {
		void onLoaded(BitmapDrawable result);
	}

	protected interface BitmapCache {
		Bitmap get(String path);

		void put(String path, Bitmap value);

		boolean contains(String path);
	}

	/**
	 * Soft references let the garbage collector free bitmaps under memory pressure, so contains()
	 * can report a path whose bitmap get() returns as null.
	 */
	protected static final class SoftBitmapCache implements BitmapCache {
		private final HashMap<String, SoftReference<Bitmap>> entries;

		public SoftBitmapCache() {
			this.entries = new HashMap<String, SoftReference<Bitmap>>();
		}

		@Override
		public final synchronized Bitmap get(String path) {
			SoftReference<Bitmap> ref = this.entries.get(path);
			return ref.get();
		}

		@Override
		public final synchronized void put(String path, Bitmap value) {
			this.entries.put(path, new SoftReference<Bitmap>(value));
		}

		@Override
		public final synchronized boolean contains(String path) {
			return this.entries.containsKey(path);
		}
	}

	public static ImageLoader create(Context ctx) {
		BitmapCache cache = new SoftBitmapCache();
		return new ImageLoader(cache, ctx);
	}

	/**
	 * Returns a drawable at once on a cache hit; otherwise it returns null, and the callback later
	 * receives the drawable on the handler's thread.
	 */
	public final BitmapDrawable load(String path, ImageLoader.LoadCallback callback) {
		if (this.cache.contains(path)) {
			Bitmap bitmap = cache.get(path);
			if (bitmap != null) {
				return new BitmapDrawable(bitmap);
			}
		}

		LoadRequest request = new LoadRequest(path, callback);
		synchronized (this.requests) {
			this.requests.add(request);

			// The worker tests for an empty queue under this same lock, so each new request is
			// either picked up by a running loop or finds a NEW or TERMINATED thread to start.
			if (this.loaderThread.getState() == Thread.State.NEW) {
				this.loaderThread.start();
			} else {
				if (this.loaderThread.getState() == Thread.State.TERMINATED) {
					this.loaderThread = new Thread(this.loaderTask);
					this.loaderThread.start();
				}
			}
		}

		return null;
	}
}
