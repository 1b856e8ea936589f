/*
 * Decodes an image stream and, keeping its aspect ratio, shrinks it to fit the limits held in
 * MaxTextureSize. While either limit is 0, the bitmap is returned at its full size.
 */
package com.mivorio.dev337735.app722806;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public final class ImageUtils {

    /**
     * Decodes the stream, scaled down to fit the largest bitmap the canvas takes (MaxTextureSize)
     * once that is recorded. Returns null when the stream cannot be decoded.
     */
    public static Bitmap decodeBitmap(InputStream inputStream) {
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (bitmap != null && MaxTextureSize.width > 0 && MaxTextureSize.height > 0
                && (bitmap.getWidth() > MaxTextureSize.width || bitmap.getHeight() > MaxTextureSize.height)) {
            // The smaller ratio makes both sides fit; e.g. 4000x3000 against 2048x2048 gives
            // min(0.512, 0.683) = 0.512, so the result is 2048x1536.
            float scale = Math.min((float) MaxTextureSize.width / bitmap.getWidth(), (float) MaxTextureSize.height / bitmap.getHeight());
            // Truncation can drop a pixel, and Math.max keeps each side at least 1, which
            // createScaledBitmap requires.
            int width = Math.max(1, (int) (bitmap.getWidth() * scale));
            int height = Math.max(1, (int) (bitmap.getHeight() * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }
}
