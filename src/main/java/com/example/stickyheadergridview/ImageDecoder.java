package com.example.stickyheadergridview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageDecoder {
	/**
	 * Decodes the image at path scaled down by a power of two while it stays at least
	 * reqWidth x reqHeight; highQuality keeps 32-bit colour, otherwise RGB_565. Null on failure.
	 */
	public static Bitmap decodeSampled(String path, boolean highQuality, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, options);
	}
}
