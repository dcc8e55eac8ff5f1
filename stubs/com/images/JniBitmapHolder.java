/*
 * Stand-in, in Java, for a native image helper (not served by any registry): d() makes a
 * perceptual signature of an image file (a 64-bit difference hash as 16 hex digits) and e() gives
 * the Hamming distance between two signatures, so near-identical images come out close.
 */
package com.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class JniBitmapHolder {

    /** Difference hash of the image at path, or null when it can't be decoded. */
    public static String d(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 64);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // 9x8 grey levels; each bit says whether a pixel is brighter than its right neighbour.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 9, 8, true);
        StringBuilder hash = new StringBuilder();
        for (int y = 0; y < 8; y++) {
            int nibble = 0;
            for (int x = 0; x < 8; x++) {
                nibble = (nibble << 1) | (grey(small.getPixel(x, y)) > grey(small.getPixel(x + 1, y)) ? 1 : 0);
                if (x % 4 == 3) {
                    hash.append(Character.forDigit(nibble, 16));
                    nibble = 0;
                }
            }
        }
        return hash.toString();
    }

    /** Number of differing bits between two signatures made by d(). */
    public static int e(String sig0, String sig1) {
        int distance = 0;
        for (int i = 0; i < sig0.length(); i++) {
            distance += Integer.bitCount(Character.digit(sig0.charAt(i), 16) ^ Character.digit(sig1.charAt(i), 16));
        }
        return distance;
    }

    private static int grey(int pixel) {
        return (((pixel >> 16) & 0xff) * 299 + ((pixel >> 8) & 0xff) * 587 + (pixel & 0xff) * 114) / 1000;
    }
}
