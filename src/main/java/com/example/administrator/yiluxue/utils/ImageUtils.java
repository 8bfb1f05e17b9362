/*
 * Provides static bitmap helpers: a blocking HTTP download, a centred circular crop, JPEG
 * recompression toward a size limit, stretching and aspect-preserving scaling, and conversion to
 * JPEG bytes and from Base64.
 */
package com.example.administrator.yiluxue.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载、压缩、缩放和转换
 */
public class ImageUtils {

    /**
     * FIT：保持宽高比，缩放到目标宽高以内
     */
    public enum ScalingLogic {
        FIT
    }

    /**
     * 同步下载图片，失败返回 null（在子线程调用）
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                // decodeStream returns null for data it cannot decode, so null also means an
                // undecodable body, not only a network error.
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            LogUtils.log("图片下载失败：" + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 裁成居中的圆形
     */
    public static Bitmap toCircle(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is drawn first; SRC_IN then keeps bitmap pixels only inside it. The offsets
        // centre the longer side, so a 400x300 source shifts 50 px left into a 300x300 output.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, (size - src.getWidth()) / 2f, (size - src.getHeight()) / 2f, paint);
        return out;
    }

    /**
     * 降低 JPEG 质量直到不超过 100KB
     */
    public static Bitmap compress(Bitmap src) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        src.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality falls in steps of 10 and stops at 10, so there are at most ten encodes and the
        // result can still be over 100 KB.
        while (out.size() > 100 * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            src.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // The decoded bitmap is returned, so the 100 KB limit applies to the JPEG bytes, not to
        // the pixel memory, which depends only on dimensions.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap scaleBitmap(Bitmap src, double width, double height) {
        Matrix matrix = new Matrix();
        // Width and height scale independently, so the aspect ratio changes unless the targets
        // keep it.
        matrix.postScale((float) (width / src.getWidth()), (float) (height / src.getHeight()));
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic logic) {
        // The smaller of the two ratios makes both sides fit: 800x400 into 200x200 uses 0.25 and
        // gives 200x100.
        float ratio = Math.min((float) dstWidth / src.getWidth(), (float) dstHeight / src.getHeight());
        return Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * ratio),
                Math.round(src.getHeight() * ratio), true);
    }

    /**
     * JPEG 编码后的字节（上传用）
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // getByteCount is the in-memory pixel size, not the size of any encoded file.
        return bitmap.getByteCount();
    }

    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
