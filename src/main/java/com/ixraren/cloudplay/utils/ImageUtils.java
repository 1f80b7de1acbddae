/*
 * Image helpers for decoding resources at a target size, turning bitmaps into PNG streams and
 * building poster URLs. decodeScaledBitmap decodes twice, first bounds only to choose a sample
 * size, then pixels, and afterwards scales and, in fill mode, center-crops, recycling each
 * intermediate bitmap it replaces. getImageUrl maps screen density to an ImageStyle through
 * DensityStyle and passes it to buildImageUrl.
 */
package com.ixraren.cloudplay.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ixraren.common.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
	public static final String TAG = ImageUtils.class.getSimpleName();

	private static final int FULL_SCREEN_WIDTH = 1280;
	private static final int FULL_SCREEN_HEIGHT = 720;
	/**
	 * Pixel-count ceiling for one decode: 1280 × 720 × 3 = 2,764,800 pixels.
	 */
	private static final double MAX_IMAGE_SIZE = FULL_SCREEN_WIDTH * FULL_SCREEN_HEIGHT * 3.0;
	
	

	/**
	 * Decodes a resource scaled to the requested size.
	 * 
	 * @param ctx
	 * @param imgResId
	 * @param reqHeight
	 * @param reqWidth
	 * @param is90x120 true to fill the requested size and crop the center, false to fit inside it
	 * @return the bitmap, or null if decoding failed
	 */
	public static Bitmap decodeScaledBitmap(Context ctx, int imgResId, int reqHeight, int reqWidth, boolean is90x120) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();

		try {
			// Read the bounds only
			options.inJustDecodeBounds = true;
			Bitmap temp = BitmapFactory.decodeResource(ctx.getResources(), imgResId, options);
			// A bounds-only decode normally returns no bitmap; the recycle covers the case where
			// one comes back.
			if (temp != null) {
				temp.recycle();
			}
			double heightScale = options.outHeight * 1.0 / reqHeight;
			double widthScale = options.outWidth * 1.0 / reqWidth;
			if (is90x120) {
				// Fill mode takes the smaller ratio so the decoded image still covers the request;
				// fit mode takes the larger so it fits inside. A 400×600 source for 90×120 gives
				// ratios 4.44 and 5, so sample 4 to fill or 5 to fit.
				options.inSampleSize = (int) (heightScale > widthScale ? widthScale : heightScale);
			} else {
				options.inSampleSize = (int) (heightScale < widthScale ? widthScale : heightScale);
			}
			// Ratios below 2, including upscale requests, truncate to 0 or 1 and mean no
			// subsampling.
			if (options.inSampleSize <= 1) {
				options.inSampleSize = 1;
			}
			// 防止导致图片太大引起内存问题
			while (options.outHeight * options.outWidth / options.inSampleSize > MAX_IMAGE_SIZE) {
				// A 4000×3000 source needs 12,000,000 / n ≤ 2,764,800, so n is raised to at least
				// 5.
				options.inSampleSize++;
			}

			int scaledWidth;
			int scaledHeight;
			// Final size keeps the aspect ratio: in fill mode the 400×600 example becomes 90×135,
			// matching the width and overflowing the height; in fit mode it becomes 80×120.
			if (is90x120) {
				if (heightScale > widthScale) {
					scaledHeight = (int) (reqWidth * 1.0 * options.outHeight / options.outWidth);
					scaledWidth = reqWidth;
				} else {
					scaledWidth = (int) (reqHeight * 1.0 * options.outWidth / options.outHeight);
					scaledHeight = reqHeight;
				}
			} else if (heightScale < widthScale) {
				scaledHeight = (int) (reqWidth * 1.0 * options.outHeight / options.outWidth);
				scaledWidth = reqWidth;
			} else {
				scaledWidth = (int) (reqHeight * 1.0 * options.outWidth / options.outHeight);
				scaledHeight = reqHeight;
			}

			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeResource(ctx.getResources(), imgResId, options);
			if (bitmap != null) {
				temp = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
				// createScaledBitmap can hand back its input when the size already matches, so the
				// source is recycled only if a new bitmap was made.
				if (temp != null && temp != bitmap) {
					bitmap.recycle();
				} else {
					temp = bitmap;
				}

				if (is90x120) {
					// Subtraction binds before the shift, so each offset is (size − req) / 2; the
					// 90×135 example is cut from y = 7.
					bitmap = Bitmap.createBitmap(temp, temp.getWidth() - reqWidth >> 1, temp.getHeight() - reqHeight >> 1, reqWidth, reqHeight);
					if (bitmap != null && bitmap != temp) {
						temp.recycle();
					} else {
						bitmap = temp;
					}
				} else {
					bitmap = temp;
				}

			}
		} catch (OutOfMemoryError ex) {
			// Running out of memory at any step yields null instead of throwing.
			bitmap = null;
		}
		return bitmap;
	}

	public static Uri getImageUri(Context context, String contentPath, String posterId) {

		String url = getImageUrl(context, contentPath, posterId);
		if (TextUtils.isEmpty(url)) {
			return null;
		}

		return Uri.parse(url);
	}

	/**
	 * Exact float match only; any other density, e.g. 2.625, keeps the SP_240 default.
	 */
	private static ImageStyle getImageStyle(float density) {

		ImageStyle style = ImageStyle.SP_240;

		if (density == DensityStyle.L_DPI.getValue()) {
			style = ImageStyle.SP_80;
		} else if (density == DensityStyle.M_DPI.getValue()) {
			style = ImageStyle.SP_120;
		} else if (density == DensityStyle.H_DPI.getValue()) {
			style = ImageStyle.SP_160;
		} else if (density == DensityStyle.XH_DPI.getValue()) {
			style = ImageStyle.SP_240;
		} else if (density == DensityStyle.XXH_DPI.getValue()) {
			style = ImageStyle.SP_300;
		}

		return style;
	}
	


	/**
	 * convert bitmap to inputStream
	 * @param bitmap
	 * @return
	 */
	public static InputStream bitmapToStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole PNG is held in memory and the stream reads from a copy of those bytes; the
		// quality argument has no effect for PNG.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		InputStream isBm = null;
		try {
			isBm = new ByteArrayInputStream(baos.toByteArray());
			baos.flush();
			baos.close();
		} catch (IOException e) {
			Log.d(TAG, e.getMessage(), e);
			isBm = null;
		}
		return isBm;

	}

	public static String buildImageUrl(ImageStyle style, String contentPath, String posterID) {
		// contentPath must be at least four characters long, since its first two and next two
		// characters become their own segments: style "sp160" with "ab12cd" gives
		// sp160/ab/12/ab12cd/posterID.
		if (StringUtil.isEmpty(contentPath) || StringUtil.isEmpty(posterID)) {
			return null;
		}
		return String.format("http://media.example/%s/%s/%s/%s/%s", style.getStrValue(), contentPath.substring(0, 2), contentPath.substring(2, 4), contentPath, posterID);
	}
	
	public static String getImageUrl(Context context, String contentPath, String posterID) {
		if (TextUtils.isEmpty(contentPath) || TextUtils.isEmpty(posterID)) {
			return null;
		}
		float density = context.getResources().getDisplayMetrics().density;
		return buildImageUrl(getImageStyle(density), contentPath, posterID);
	}

	public enum DensityStyle {

		L_DPI(0.75f),
		M_DPI(1f),
		H_DPI(1.5f),
		XH_DPI(2f),
		XXH_DPI(3f);
		

		private float floatValue;

		private DensityStyle(float f) {
			this.floatValue = f;
		}

		public float getValue() {
			return floatValue;
		}

	}

	public enum ImageStyle {

		SP_80("sp80"),
		SP_100("sp100"),
		SP_120("sp120"),
		SP_121("sp121"),
		SP_128("sp128"),
		SP_160("sp160"),
		SP_200("sp200"),
		SP_240("sp240"),
		SP_300("sp300"),

		CP_120("cp120"),
		CP_160("cp160"),
		CP_16("cp16"),
		CP_12("cp12"),
		CP_10("cp10"),
		CP_20("cp20"),
		CP_308("cp308");

		private String strValue;

		private ImageStyle(String str) {
			this.strValue = str;
		}

		public String getStrValue() {
			return strValue;
		}

	}

}
