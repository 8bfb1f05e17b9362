/*
 * Rebuilds the pixels of a bitmap that a matrix has transformed, because Robolectric's bitmap
 * drops them. The output size is the source rectangle mapped through the matrix. Each output pixel
 * centre goes back through the inverted matrix to the nearest source pixel. Output pixels that
 * land outside the source stay 0, so they are fully transparent.
 */
package com.example.administrator.yiluxue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/** Test shadow: Robolectric's Bitmap loses the pixels when a matrix turns it; this maps them. */
@Implements(Bitmap.class)
public class ShadowTurnedBitmap extends ShadowLegacyBitmap {

    @Implementation
    protected static Bitmap createBitmap(Bitmap src, int x, int y, int w, int h, Matrix m, boolean filter) {
        RectF box = new RectF(0, 0, w, h);
        m.mapRect(box);
        Matrix back = new Matrix();
        m.invert(back);
        // A 90-degree turn of a 4 by 2 region gives a 2 by 4 box, so width and height swap.
        int bw = Math.round(box.width()), bh = Math.round(box.height());
        int[] in = new int[w * h];
        // in holds only the region that starts at (x, y), so the source coordinates below are
        // relative to that corner.
        src.getPixels(in, 0, w, x, y, w, h);
        int[] out = new int[bw * bh];
        float[] v = new float[9];
        back.getValues(v);
        for (int j = 0; j < bh; j++) {
            for (int i = 0; i < bw; i++) {
                float px = box.left + i + 0.5f, py = box.top + j + 0.5f;
                // Only the six affine entries of the inverse matrix are used; floor turns the
                // mapped point into a pixel index.
                int sx = (int) Math.floor(v[0] * px + v[1] * py + v[2]), sy = (int) Math.floor(v[3] * px + v[4] * py + v[5]);
                if (sx >= 0 && sy >= 0 && sx < w && sy < h) {
                    out[j * bw + i] = in[sy * w + sx];
                }
            }
        }
        return Bitmap.createBitmap(out, bw, bh, src.getConfig());
    }
}
