/*
 * Decodes a drawable resource into a bitmap sized to a target box, and builds image URLs from a
 * content hash and file name. decodeResourceScaled either fits the image inside the box or fills
 * the box and then center-crops it. buildImageUrlForDensity turns the screen density into an
 * ImageStyle through styleForDensity, then hands that style to buildImageUrl. buildImageUrl places
 * the style, two two-character hash prefixes, the full hash and the name after the imageUrlFormat
 * pattern. toPngStream serializes a bitmap into an in-memory PNG stream.
 */
package com.ixraren.cloudplay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixraren.cloudplay.R;
import com.ixraren.common.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	public static final String logTag = ImageUtils.class.getSimpleName();

	/**
	 * Decodes in two passes. The bounds-only pass gives the source size, which sets the sample
	 * size and the target dimensions. The second pass decodes the pixels, which are then scaled
	 * and, when isFill is set, center-cropped to exactly maxWidth x maxHeight. Returns null if
	 * decoding fails or an OutOfMemoryError occurs. Example: a 400x200 source with a 100x100 box
	 * and isFill gives ratios h=2 and w=4, so the sample size is 2. The scale target is 200x100,
	 * and the crop starts at x=50, y=0.
	 */
	public static Bitmap decodeResourceScaled(Context context, int drawableId,
			int maxHeight, int maxWidth, boolean isFill) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			// With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight; any
			// bitmap it does return is recycled at once.
			options.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					drawableId, options);
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			int outWidth, outHeight;
			// Each ratio is source size over target size; a value above 1 means the source is
			// larger than the box on that axis.
			double inSampleSizeHeight = (options.outHeight * 1.0) / maxHeight;
			double inSampleSizeWidth = (options.outWidth * 1.0) / maxWidth;
			double inSampleSize;
			// Fill takes the smaller ratio so the image covers both sides of the box, with the
			// overflow cropped later. Fit takes the larger ratio so the image stays within both
			// sides.
			if (isFill) {
				inSampleSize = inSampleSizeHeight > inSampleSizeWidth ? inSampleSizeWidth
						: inSampleSizeHeight;
			} else {
				inSampleSize = inSampleSizeHeight < inSampleSizeWidth ? inSampleSizeWidth
						: inSampleSizeHeight;
			}
			// The ratio is truncated to an int, and anything below 1 is clamped to 1 so a small
			// source is never subsampled.
			options.inSampleSize = (int) inSampleSize;
			if (options.inSampleSize <= 1) {
				options.inSampleSize = 1;
			}
			// outHeight and outWidth still hold the first-pass bounds here, so the loop ends once
			// the pixel count divided by the sample size drops to 720 * 1280 * 3 or below.
			while (((options.outHeight * options.outWidth) / options.inSampleSize) > (720 * 1280 * 3)) {
				options.inSampleSize++;
			}
			// The target keeps the source aspect ratio: one side equals its max and the other is
			// derived from it. This uses the original bounds, not the subsampled size.
			if (isFill) {
				if ((inSampleSizeHeight) > inSampleSizeWidth) {
					outWidth = maxWidth;
					outHeight = (int) ((maxWidth * 1.0 * options.outHeight) / options.outWidth);
				} else {
					outHeight = maxHeight;
					outWidth = (int) ((maxHeight * 1.0 * options.outWidth) / options.outHeight);
				}

			} else {
				if ((inSampleSizeHeight) < inSampleSizeWidth) {
					outWidth = maxWidth;
					outHeight = (int) ((maxWidth * 1.0 * options.outHeight) / options.outWidth);
				} else {
					outHeight = maxHeight;
					outWidth = (int) ((maxHeight * 1.0 * options.outWidth) / options.outHeight);
				}

			}

			// The second pass decodes real pixels using the sample size chosen above.
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					drawableId, options);
			if (bitmap != null) {
				Bitmap scaledFittedBitmap = Bitmap.createScaledBitmap(bitmap,
						outWidth, outHeight, true);
				// createScaledBitmap can return the same instance when the size already matches,
				// so the source is recycled only when a new bitmap came back.
				if (scaledFittedBitmap != null && scaledFittedBitmap != bitmap) {
					bitmap.recycle();
					bitmap = scaledFittedBitmap;
				}

				// The crop offsets take half the overflow on each axis, which centers the maxWidth
				// x maxHeight window.
				if (isFill) {
					Bitmap croppedBitmap = Bitmap.createBitmap(bitmap,
							(bitmap.getWidth() - maxWidth) >> 1,
							(bitmap.getHeight() - maxHeight) >> 1, maxWidth,
							maxHeight);
					if (croppedBitmap != null && croppedBitmap != bitmap) {
						bitmap.recycle();
						bitmap = croppedBitmap;
					}
				}
			}
		} catch (OutOfMemoryError e) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Returns null when hashStr or imgName is null; buildImageUrl additionally returns null for
	 * empty strings.
	 */
	public static String buildImageUrlForDensity(Context context,
			String hashStr, String imgName) {
		String url = null;
		if (hashStr != null && imgName != null) {
			float density = context.getResources().getDisplayMetrics().density;
			ImageStyle style = styleForDensity(density);
			url = buildImageUrl(context, style, hashStr, imgName);
		}
		return url;
	}

	/**
	 * Densities are compared by exact float equality, so any value not among the five enum
	 * constants, such as 2.625, gets SP_240. Example: density 1.5 gives SP_160.
	 */
	private static ImageStyle styleForDensity(float density) {
		ImageStyle style;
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
		} else {
			style = ImageStyle.SP_240;
		}
		return style;
	}

	/**
	 * The PNG bytes are copied into a ByteArrayInputStream, so the stream does not depend on the
	 * bitmap afterwards. The method returns null only if an IOException is caught.
	 */
	public static InputStream toPngStream(Bitmap bitmap) {
		InputStream is = null;
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytearrayoutputstream);
		try {
			is = new ByteArrayInputStream(bytearrayoutputstream.toByteArray());
			bytearrayoutputstream.flush();
			bytearrayoutputstream.close();
		} catch (IOException e) {
			Log.d(logTag, e.getMessage(), e);
			is = null;
		}
		return is;
	}

	/**
	 * hashStr needs at least four characters, or the substring calls throw. Example: hash
	 * "abcdef12", style SP_160 and name "x.jpg" produce the pattern followed by
	 * "/sp160/ab/cd/abcdef12/x.jpg".
	 */
	public static String buildImageUrl(Context context, ImageStyle style,
			String hashStr, String imgName) {
		String param = null;
		if (!StringUtil.isEmpty(hashStr) && !StringUtil.isEmpty(imgName)) {
			String urlModel = context.getResources().getString(
					R.string.imageUrlFormat);
			param = String.format(urlModel + "/%s/%s/%s/%s/%s",
					style.getStrValue(), hashStr.substring(0, 2),
					hashStr.substring(2, 4), hashStr, imgName);
		}
		return param;
	}

	/**
	 * 屏幕密度等级及其密度系数
	 */
	public enum DensityStyle {
		/**
		 * ldpi（低密度），120dpi
		 */
		L_DPI(0.75f),

		/**
		 * mdpi(中密度)，160dpi，一个像素等价于一个dp
		 */
		M_DPI(1),

		/**
		 * hdpi（高密度），240dpi
		 */
		H_DPI(1.5f),

		/**
		 * xhdpi（超高密度），320dpi
		 */
		XH_DPI(2),

		/**
		 * xxhdpi（超超高密度），480dpi
		 */
		XXH_DPI(3);

		private float floatValue;

		private DensityStyle(float floatValue) {
			this.floatValue = floatValue;
		}

		/**
		 * styleForDensity compares this value against the display density with ==.
		 */
		public float getValue() {
			return floatValue;
		}
	}

	/**
	 * 图片地址中使用的尺寸样式
	 */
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

		private ImageStyle(String strValue) {
			this.strValue = strValue;
		}

		/**
		 * This string becomes the first path segment appended by buildImageUrl.
		 */
		public String getStrValue() {
			return strValue;
		}
	}
}
