/*
 * run() walks the screens in the order the app shows them, using TestSupport.next to take each
 * activity the previous one started. Before moving on, it hands each screen or dialog to show().
 * show() first gathers visible text through collect, a depth-first walk. It then draws the view
 * tree into a PNG, laying out any root that was never measured.
 */
package com.example.administrator.yiluxue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.yiluxue.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): plays the Android host for the app under Robolectric. It launches the
 * app as the manifest declares (MyApplication, then SplashActivity), accepts the privacy terms,
 * passes the guide, logs in with a seed user of the server stand-in and reaches the home screen,
 * printing each screen's visible text and saving a PNG of it under target/screens/. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        // The server has to be up before the login click, since that click waits for the next
        // activity to start.
        TestSupport.startServer();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash", splash);
        // The privacy dialog is the most recent dialog right after the splash is set up.
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("privacy", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.btn_privacy_confirm).performClick();

        Activity guide = TestSupport.next(splash);
        show("guide", guide);
        guide.findViewById(R.id.btn_enter).performClick();

        Activity login = TestSupport.next(guide);
        show("login", login);
        ((EditText) login.findViewById(R.id.et_phone)).setText("650102198503150011");
        ((EditText) login.findViewById(R.id.et_password)).setText("Study2024");
        TestSupport.click(login.findViewById(R.id.btn_login));

        Activity home = TestSupport.next(login);
        show("home", home);
        System.out.println("Reached " + home.getClass().getSimpleName());
    }

    private static void show(String name, Activity activity) throws Exception {
        show(name, activity.getWindow().getDecorView());
    }

    private static void show(String name, View root) throws Exception {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + name + ":" + text);
        if (root.getWidth() == 0) {
            // Dialog decor views can still be at zero size. They get exactly 1080 pixels of width
            // and at most 1920 of height, so the bitmap below is not empty.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory of the run; mkdirs leaves an
        // existing folder as it is.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not VISIBLE is skipped along with all its children, so hidden text never
        // appears in the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
