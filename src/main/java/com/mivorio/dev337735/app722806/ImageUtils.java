package com.mivorio.dev337735.app722806;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public final class ImageUtils {

    /**
     * Decodes the stream, scaled down to fit the largest bitmap the canvas takes (ae) once that is
     * recorded. Returns null when the stream cannot be decoded.
     */
    public static Bitmap decodeBitmap(InputStream inputStream) {
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (bitmap != null && ae.a > 0 && ae.b > 0
                && (bitmap.getWidth() > ae.a || bitmap.getHeight() > ae.b)) {
            float scale = Math.min((float) ae.a / bitmap.getWidth(), (float) ae.b / bitmap.getHeight());
            int width = Math.max(1, (int) (bitmap.getWidth() * scale));
            int height = Math.max(1, (int) (bitmap.getHeight() * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }
}
