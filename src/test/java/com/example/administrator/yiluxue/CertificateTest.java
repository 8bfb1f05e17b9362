/*
 * Checks the certificate screen for a logged-in seed user. The picture must be fitted whole and
 * centred, a pinch must zoom it, and saving must ask for storage permission before it writes a
 * file. A second test shows a certificate being refused while its courses are unfinished.
 * certificate opens the screen with the given id as the "id" extra, and touch builds the
 * two-finger events for the pinch.
 */
package com.example.administrator.yiluxue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.yiluxue.config.AppConfig;
import com.example.administrator.yiluxue.ui.CertificateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.example.administrator.yiluxue.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.login(U1001);
    }

    private static Activity certificate(String tid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertificateActivity.class);
        intent.putExtra("id", tid);
        return Robolectric.buildActivity(CertificateActivity.class, intent).setup().get();
    }

    /**
     * Pointer 0 stays at (100,100) and pointer 1 sits spread pixels to its right. ACTION_DOWN
     * reports one pointer and every other action reports two, so one helper serves the first
     * touch, the second finger and the move.
     */
    private static MotionEvent touch(int action, float spread) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[0].y = 100;
        at[1].x = 100 + spread;
        at[1].y = 100;
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void certificateIsShownWholeZoomedAndSavedOnceStorageIsAllowed() throws Exception {
        Activity cert = certificate("3");
        ImageView image = cert.findViewById(R.id.img_cerfiticate);
        // Waits until a bitmap is set, then idles 300 ms before the matrix is read.
        TestSupport.await(() -> image.getDrawable() instanceof BitmapDrawable);
        TestSupport.idle(300);
        // Mapping the drawable's bounds through the image matrix gives the rectangle the picture
        // takes on screen.
        RectF shown = new RectF(image.getDrawable().getBounds());
        image.getImageMatrix().mapRect(shown);
        assertEquals(0, shown.left, 0.5); // the landscape certificate fills the width, whole and centred
        assertEquals(image.getWidth(), shown.right, 0.5);
        assertEquals(image.getHeight() - shown.bottom, shown.top, 0.5);
        // A top above 0 means empty bands above and below, as expected when the picture is wide
        // for the view.
        assertTrue(shown.toString(), shown.top > 0);
        float[] m = new float[9];
        image.getImageMatrix().getValues(m);
        // The fitted scale is the baseline for the zoom check.
        float fitted = m[Matrix.MSCALE_X];
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        // The second finger comes down 150 px from the first and moves to 250 px, so the scale
        // should become the fitted scale × 250/150, about 1.67 times as large.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 250));
        image.getImageMatrix().getValues(m);
        assertEquals(fitted * 250f / 150, m[Matrix.MSCALE_X], 0.01);

        File dir = new File(Environment.getExternalStorageDirectory(), AppConfig.picDir);
        // With storage permissions denied, saving starts an activity from the
        // com.yanzhenjie.permission package and writes nothing to the picture directory.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(AppConfig.permissions);
        TestSupport.click(cert.findViewById(R.id.txt_right));
        TestSupport.await(() -> shadowOf(cert).peekNextStartedActivity() != null);
        assertTrue(shadowOf(cert).getNextStartedActivity().getComponent().getClassName().startsWith("com.yanzhenjie.permission"));
        assertFalse(dir.exists() && dir.list().length > 0);
        // Once the permissions are granted, the same tap saves exactly one non-empty file ending
        // in cerf.jpg.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConfig.permissions);
        TestSupport.click(cert.findViewById(R.id.txt_right));
        assertEquals("保存成功！", toast());
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("cerf.jpg") && saved[0].length() > 0);
    }

    @Test
    public void certificateIsRefusedBeforeTheCoursesAreDone() throws Exception {
        // For certificate "1" the screen hides its save button and tells the user to finish all
        // courses first.
        Activity cert = certificate("1");
        TestSupport.await(() -> cert.findViewById(R.id.txt_right).getVisibility() == View.GONE);
        assertEquals("请先学习完全部课程", toast());
    }
}
