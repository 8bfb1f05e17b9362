/*
 * Feeds synthetic camera frames to CameraActivity to test face collection, verification and study
 * capture. frame() paints a person into an NV21 byte array. show() reaches the activity's Camera
 * through reflection, pushes the same frame through the preview callback after each 250 ms idle,
 * and confirms each failure dialog until the screen finishes or time runs out. camera() builds the
 * activity from the Intent extras the tests vary, and collect() registers person ME. answer() runs
 * a CameraActivity that another screen started for a result and passes that result back, which is
 * how ExamTest uses it. The verification and capture tests call collect() first.
 */
package com.example.administrator.yiluxue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.example.administrator.yiluxue.ui.CameraActivity;
import com.example.administrator.yiluxue.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.example.administrator.yiluxue.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFaces.class, ShadowYuv.class, ShadowTurnedBitmap.class})
public class FaceTest {
    // Person codes for frame(); any other value, such as 2, paints plain grey with no one in it.
    static final int ME = 0;
    static final int OTHER = 1;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestSupport.login(U1001);
    }

    /** An NV21 frame: person 0 a skin oval with eyes and mouth on grey, 1 dark hair over a beard on light grey, else no one. */
    static byte[] frame(int w, int h, int person, int dx, int dy) {
        // NV21 holds a full w*h luma plane followed by interleaved chroma at half resolution both
        // ways (w*h/2 bytes), so a 640x480 frame takes 460800 bytes.
        byte[] out = new byte[w * h * 3 / 2];
        // A positive dx moves the centre left in the frame, and a positive dy moves it down.
        float cx = w / 2f - dx, cy = w / 2f - 10 + dy;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float u = x - cx, v = y - cy;
                int c = 0x5a5a5a;
                if (person == ME) {
                    // Points inside the ellipse with semi-axes 80 (6400 = 80²) and 100 (10000 =
                    // 100²) take the skin colour; points outside keep the grey.
                    c = u * u / 6400 + v * v / 10000 > 1 ? 0x5a5a5a : 0xebbea0;
                    // Two circles of radius 10 (100 = 10²) centred at u = ±30, v = -25, and a band
                    // 61 wide from v = 45 to 52, are painted 0.
                    if ((u + 30) * (u + 30) + (v + 25) * (v + 25) < 100 || (u - 30) * (u - 30) + (v + 25) * (v + 25) < 100
                            || Math.abs(u) <= 30 && v >= 45 && v <= 52) {
                        c = 0;
                    }
                } else if (person == OTHER) {
                    // The rectangle |u| ≤ 70, v from -20 to 100 is tested first, so it wins where
                    // it overlaps the darker ellipse with semi-axes 85 (7225) and about 82.5
                    // (6806), centred 22.5 above. Everything else is light grey.
                    c = Math.abs(u) <= 70 && v >= -20 && v <= 100 ? 0x78503c
                            : u * u / 7225 + (v + 22.5f) * (v + 22.5f) / 6806 <= 1 ? 0x281914 : 0xe6e6e6;
                }
                int r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
                // Luma from the BT.601 weights 0.299, 0.587 and 0.114.
                out[y * w + x] = (byte) ShadowYuv.clamp(0.299 * r + 0.587 * g + 0.114 * b);
                // Chroma is written only at even x and y, one pair per 2x2 block. Since x is even,
                // the pair sits at x and x+1 of the chroma row: V first, then U, as NV21 orders
                // them.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int uv = w * h + (y / 2) * w + x;
                    out[uv] = (byte) ShadowYuv.clamp(0.5 * r - 0.419 * g - 0.081 * b + 128);
                    out[uv + 1] = (byte) ShadowYuv.clamp(-0.169 * r - 0.331 * g + 0.5 * b + 128);
                }
            }
        }
        return out;
    }

    /** Shows the camera frames of a person until the screen finishes (at most ms); confirms and returns the failure dialogs. */
    static List<String> show(Activity cam, int person, int dx, int dy, long ms) throws Exception {
        // Reads the private fields cameraView and then camera by name, so renaming either breaks
        // every face test.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(cam, "cameraView"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Sized from the camera's own preview size, so the byte layout matches what the preview
        // callback receives; the same array is reused for every callback.
        byte[] frame = frame(size.width, size.height, person, dx, dy);
        List<String> failures = new ArrayList<>();
        long end = System.currentTimeMillis() + ms;
        while (!cam.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(camera).invokePreviewCallback(frame);
            TestSupport.idle(250);
            Dialog d = ShadowDialog.getLatestDialog();
            // getLatestDialog keeps returning a dismissed dialog. The isShowing check stops a
            // dialog already confirmed from being counted again, and requiring btn_alert_positive
            // limits the count to alert dialogs.
            if (d != null && d.isShowing() && d.findViewById(R.id.btn_alert_positive) != null) {
                failures.add(((TextView) d.findViewById(R.id.tv_alert_message)).getText().toString());
                d.findViewById(R.id.btn_alert_positive).performClick();
            }
        }
        return failures;
    }

    // cid 4 and classId 401 are fixed. faceTag picks the mode (collection, verification or study
    // capture), and faceFailed is the text the failure dialogs show.
    static ActivityController<CameraActivity> camera(String faceTag, String tid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
        intent.putExtra("title", "人脸核验");
        intent.putExtra("faceFailed", "非本人学习，本次学习要求本人学习");
        intent.putExtra("faceTag", faceTag);
        intent.putExtra("tid", tid);
        intent.putExtra("cid", "4");
        intent.putExtra("classId", "401");
        return Robolectric.buildActivity(CameraActivity.class, intent).setup();
    }

    /** Collects person 0 as the signed-in user's face. */
    static Intent collect() throws Exception {
        ActivityController<CameraActivity> c = camera("face_collection", "0");
        show(c.get(), ME, 0, 0, 30000);
        assertTrue(c.get().isFinishing());
        // The collection result carries the faceId that the token test checks.
        return shadowOf(c.get()).getResultIntent();
    }

    /** Runs the CameraActivity that the caller started with this request code, and hands its result back. */
    static void answer(Activity caller, int code, int person) throws Exception {
        ShadowActivity.IntentForResult next = started(caller);
        // Checks that the caller really started CameraActivity with the expected request code
        // before running it.
        assertEquals(CameraActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(code, next.requestCode);
        ActivityController<CameraActivity> c = Robolectric.buildActivity(CameraActivity.class, next.intent).setup();
        show(c.get(), person, 0, 0, 60000);
        assertTrue(c.get().isFinishing());
        // Delivers the camera's result code and data to the caller, as the system would on return.
        shadowOf(caller).receiveResult(next.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
    }

    static String prompt(Activity cam) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(cam, "checkView"), "status");
    }

    @Test
    public void collectionRenewsAnExpiredTokenAndKeepsTheFaceId() throws Exception {
        // Storing "expired" as the token makes collection renew it. The test then checks that the
        // token changed and that loginStr now holds the faceId.
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).putString("face_token", "expired");
        String faceId = collect().getStringExtra("faceId");
        assertTrue(faceId.startsWith("ylx_users_success"));
        PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getString("loginStr", "").contains(faceId));
        assertFalse("expired".equals(prefs.getString("face_token", "")));
    }

    @Test
    public void sameFacePassesVerificationAndStudyCapture() throws Exception {
        collect();
        ActivityController<CameraActivity> c = camera("face_verification", "0");
        show(c.get(), ME, 0, 0, 30000);
        // similarity comes back as a string extra, and 85 is the passing mark used in these tests.
        assertTrue(Integer.parseInt(shadowOf(c.get()).getResultIntent().getStringExtra("similarity")) >= 85);
        c = camera("face_capture_study", "1");
        show(c.get(), ME, 0, 0, 30000);
        assertTrue(shadowOf(c.get()).getResultIntent().getBooleanExtra("captureResult", false));
    }

    @Test
    public void anotherFaceFailsThreeTimesThenVerificationAndCaptureEnd() throws Exception {
        collect();
        ActivityController<CameraActivity> c = camera("face_verification", "0");
        List<String> failures = show(c.get(), OTHER, 0, 0, 60000);
        // A foreign face gets three failure dialogs. The third adds a tab and the exit notice to
        // the faceFailed text passed in the Intent.
        assertEquals(3, failures.size());
        assertEquals("非本人学习，本次学习要求本人学习\t即将退出", failures.get(2));
        assertTrue(Integer.parseInt(shadowOf(c.get()).getResultIntent().getStringExtra("similarity")) < 85);
        c = camera("face_capture_study", "1");
        show(c.get(), OTHER, 0, 0, 60000);
        Intent result = shadowOf(c.get()).getResultIntent();
        assertFalse(result.getBooleanExtra("captureResult", true));
        assertEquals(419, result.getIntExtra("captureResultCode", 0));
    }

    @Test
    public void faceMustBeFoundAndWhollyInsideTheCircle() throws Exception {
        ActivityController<CameraActivity> c = camera("face_collection", "0");
        // Person 2 paints no face, and 1.5 s is enough for the no-face prompt to appear.
        show(c.get(), 2, 0, 0, 1500);
        assertEquals("没有检测到人脸", prompt(c.get()));
        // moved right and down on screen: only the face box's bottom-right corner leaves the circle
        show(c.get(), ME, 140, 60, 5000);
        assertEquals("请把脸移入圈内", prompt(c.get()));
        // A face outside the circle only changes the prompt; the screen stays open.
        assertFalse(c.get().isFinishing());
    }
}
