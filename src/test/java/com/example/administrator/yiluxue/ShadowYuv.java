/*
 * Encodes an NV21 image to JPEG in plain Java for tests. The first w*h bytes are luma. After them
 * come interleaved V then U bytes, one pair for each 2 by 2 block. Each pixel is turned into RGB
 * and the result is compressed as an ARGB bitmap at the requested quality.
 */
package com.example.administrator.yiluxue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/** Test shadow: Robolectric cannot turn NV21 into JPEG; this does it in Java. */
@Implements(YuvImage.class)
public class ShadowYuv {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream out) {
        int w = real.getWidth(), h = real.getHeight();
        byte[] d = real.getYuvData();
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int luma = d[y * w + x] & 255;
                // (x & ~1) and y / 2 make all four pixels of a 2 by 2 block read the same V,U
                // pair, which starts at offset w*h.
                int uv = w * h + (y / 2) * w + (x & ~1);
                int v = (d[uv] & 255) - 128, u = (d[uv + 1] & 255) - 128;
                px[y * w + x] = 0xff000000 | clamp(luma + 1.402 * v) << 16
                        | clamp(luma - 0.344 * u - 0.714 * v) << 8 | clamp(luma + 1.772 * u);
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, out);
    }

    /**
     * Keeps a channel inside 0..255 and then truncates it: 300.7 gives 255, -4 gives 0, 12.9 gives
     * 12.
     */
    static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, v));
    }
}
