/*
 * Decodes an image file at reduced size. It first reads only the file's dimensions, then derives a
 * raw shrink factor from a pixel budget, rounds it to a sample size, and decodes once more with
 * that size.
 */
package com.dalbemex.share.picture.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapSampler {

    /**
     * While the raw factor is at most 8 it is rounded up to a power of two, so raw 5 gives 8.
     * Above 8 it is rounded up to the next multiple of 8, so raw 11 gives 16.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int rawSize = computeRawSampleSize(options, minSideLength, maxNumOfPixels);
        if (rawSize <= 8) {
            int sampleSize = 1;
            while (sampleSize < rawSize) {
                sampleSize <<= 1;

            }
            return sampleSize;
        }
        return (rawSize + 7) / 8 * 8;
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options oOptions = new BitmapFactory.Options();
        // With this flag set, the first decode only fills outWidth and outHeight and allocates no
        // pixels.
        oOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, oOptions);
        // Passing -1 as the side length leaves only the pixel budget reqWidth * reqHeight to bound
        // the size.
        int size = computeSampleSize(oOptions, -1, reqWidth * reqHeight);
        oOptions.inSampleSize = size;
        oOptions.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, oOptions);
        } catch (OutOfMemoryError e) {
            // Running out of memory makes the method return null instead of throwing.
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * lowerBound is the smallest factor that fits the pixel budget: a 4000x3000 image with a
     * budget of 1000000 gives ceil(sqrt(12)) = 4. upperBound keeps both sides at least
     * minSideLength, or is 128 when that is -1.
     */
    private static int computeRawSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : ((int) Math
                .ceil(Math.sqrt(w * h / (double) maxNumOfPixels)));
        int upperBound = (minSideLength == -1) ? 128 : ((int) Math.min(
                Math.floor(w / (double) minSideLength),
                Math.floor(h / (double) minSideLength)));
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        // With neither limit given the factor is 1. Otherwise the pixel bound is used when no side
        // length is set, and the side bound when one is.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

}
