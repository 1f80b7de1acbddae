package com.ixraren.cloudplay.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;

/**
 * Thumbnails of local videos and pictures, made off the main thread and kept in memory. A
 * thumbnail that getThumbnail does not yet hold is made in the background; the listener hears
 * when it is ready.
 */
public class LVideoThumbnailLoad {

	/**
	 * Plain holder for a local file. Date and size are kept as Strings.
	 */
	public static class LocalFileInfo {
		public String displayName;
		/**
		 * 文件名
		 */
		public String title;
		/**
		 * 文件路径
		 */
		public String path;
		/**
		 * 最后修改时间
		 */
		public String date;
		/**
		 * 文件大小
		 */
		public String size;
		/**
		 * 文件类型
		 */
		public String mimeType;
	}

	public interface Listener {
		void onThumbnailsLoaded();
	}

	private static LVideoThumbnailLoad instance = new LVideoThumbnailLoad();
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Handler worker;
	private Listener listener;

	public static LVideoThumbnailLoad getInstance() {
		return instance;
	}

	public synchronized void init() {
		if (worker == null) {
			HandlerThread thread = new HandlerThread("LVideoThumbnailLoad");
			thread.start();
			worker = new Handler(thread.getLooper());
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * The thumbnail if it is made already, else null while it is made in the background.
	 */
	public Bitmap getThumbnail(final String path) {
		Bitmap bitmap = cache.get(path);
		if (bitmap == null && worker != null) {
			worker.post(new Runnable() {
				@Override
				public void run() {
					if (loadThumbnail(path) != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.onThumbnailsLoaded();
								}
							}
						});
					}
				}
			});
		}
		return bitmap;
	}

	/**
	 * Makes the thumbnail now (a video's frame, or the picture itself), or null when neither can
	 * be read.
	 */
	public Bitmap loadThumbnail(String path) {
		Bitmap bitmap = cache.get(path);
		if (bitmap == null) {
			String file = path.startsWith("file://") ? path.substring("file://".length()) : path;
			bitmap = ThumbnailUtils.createVideoThumbnail(file, MediaStore.Images.Thumbnails.MINI_KIND);
			if (bitmap == null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file, options);
				// scale pictures down to the MINI_KIND bound (512 on the long side) used for videos
				int longSide = Math.max(options.outWidth, options.outHeight);
				options.inSampleSize = 1;
				while (longSide / options.inSampleSize > 512) {
					options.inSampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(file, options);
			}
			if (bitmap != null) {
				cache.put(path, bitmap);
			}
		}
		return bitmap;
	}
}
