/*
 * Lets face detection find one face in a test picture by bounding the pixels that differ clearly
 * from the top-left corner. Each pixel is scored by the sum of its red, green and blue differences
 * from that corner, checking only every second row and column. A bounding box less than 20 pixels
 * wide or tall means no face. Otherwise one Face is built through reflection and written to
 * faces[0], so the array must hold at least one slot.
 */
package com.example.administrator.yiluxue;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/** Test shadow: Robolectric finds no faces; this takes the box of pixels unlike the corner as the one face. */
@Implements(FaceDetector.class)
public class ShadowFaces {
    @RealObject
    private FaceDetector real;

    @Implementation
    protected void __constructor__(int width, int height, int maxFaces) {
    }

    @Implementation
    protected int findFaces(Bitmap bm, FaceDetector.Face[] faces) {
        int w = bm.getWidth(), h = bm.getHeight();
        int[] px = new int[w * h];
        bm.getPixels(px, 0, w, 0, 0, w, h);
        int bg = px[0];
        int l = w, t = h, r = -1, b = -1;
        for (int y = 0; y < h; y += 2) {
            for (int x = 0; x < w; x += 2) {
                int p = px[y * w + x];
                // For example, pure blue on white differs by 255 + 255 + 0 = 510, well above the
                // threshold of 90.
                if (Math.abs((p >> 16 & 255) - (bg >> 16 & 255)) + Math.abs((p >> 8 & 255) - (bg >> 8 & 255))
                        + Math.abs((p & 255) - (bg & 255)) > 90) {
                    l = Math.min(l, x);
                    r = Math.max(r, x);
                    t = Math.min(t, y);
                    b = Math.max(b, y);
                }
            }
        }
        // If no pixel matched, r stays -1 and l stays w, so the difference is negative and 0 is
        // returned.
        if (r - l < 20 || b - t < 20) {
            return 0;
        }
        FaceDetector.Face f = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                ReflectionHelpers.ClassParameter.from(FaceDetector.class, real));
        ReflectionHelpers.setField(f, "mConfidence", 0.5f);
        // For a box from x 10 to 50 and y 20 to 70, the midpoint is (30, 40), 40% of the way down,
        // and the eye distance is 16.
        ReflectionHelpers.setField(f, "mMidPointX", (l + r) / 2f);
        ReflectionHelpers.setField(f, "mMidPointY", t + (b - t) * 0.4f);
        ReflectionHelpers.setField(f, "mEyesDist", (r - l) * 0.4f);
        faces[0] = f;
        return 1;
    }
}
