/*
 * Reads the orientation tag from the image file at src and returns a rotated or mirrored copy of
 * the bitmap already decoded from it.
 */
package com.dralara.mtoag.laddu_rider.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Turns a decoded photo upright according to the EXIF orientation of its file.
 */
public class ExifUtils {
    /** Returns the bitmap rotated or flipped to its EXIF orientation; null when bitmap is null. */
    public static Bitmap rotateBitmap(String src, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int orientation;
        try {
            // A missing tag counts as normal orientation, which falls through to the default case.
            orientation = new ExifInterface(src).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // An unreadable file leaves the bitmap as it came in.
            return bitmap;
        }
        // Mirror first, then turn clockwise.
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                // setScale and setRotate each replace the whole matrix, so every case starts from
                // the identity.
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setScale(1, -1);
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setScale(-1, 1);
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(270);
                break;
            default:
                // Normal and undefined orientations return the input bitmap itself, not a copy.
                return bitmap;
        }
        // createBitmap sizes the result to the transformed bounds, so a 4000x3000 bitmap turned 90
        // degrees comes back 3000x4000. The final true filters the pixels while they are
        // transformed.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
