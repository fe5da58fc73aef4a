/*
 * Bitmap helpers: reading a file's size without decoding its pixels, rotating a bitmap, and
 * checking that a matrix leaves an image with at least one pixel in each direction.
 */
package com.seldarix.screenshot.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;

public class BitmapUtils {

    /**
     * 只解析图片尺寸
     */
    public static Point getBitmapWidthAndHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // outWidth and outHeight are -1 when the file can't be decoded, so the result is 0,0 in
        // that case.
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    public static Bitmap rotate(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // When createBitmap returns a new bitmap, the source is recycled and must not be used
        // again. If it returns the same object, that object is kept.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 变换后的图片是否还有尺寸（Bitmap.createBitmap 不接受宽或高为0）
     */
    public static boolean matrixEnable(int width, int height, Matrix matrix) {
        RectF rect = new RectF(0, 0, width, height);
        matrix.mapRect(rect);
        // For example, scaling a 100x100 image by 0.004 gives 0.4, which rounds to 0 and returns
        // false.
        return Math.round(rect.width()) > 0 && Math.round(rect.height()) > 0;
    }
}
