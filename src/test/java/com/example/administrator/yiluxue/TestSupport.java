package com.example.administrator.yiluxue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.yiluxue.ui.LogInActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in (stubs/server) once, as its own process on 127.0.0.1:443 (it dies with
 * this JVM; its log is target/stub-server.log), and waits for the replies that xUtils hands to the
 * main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startServer() throws Exception {
        if (listening()) {
            return;
        }
        final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "stubserver.StubServer", "target/stub.p12", "443")
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 200 && !listening(); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException notRunning) {
            return false;
        }
    }

    /** Idles the main looper until the condition holds (at most 15 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper for about this many milliseconds (replies, timers). */
    public static void idle(long millis) throws InterruptedException {
        long until = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > until);
    }

    /** Clicks after a pause: xUtils drops an @Event click that follows another within 300 ms. */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(310);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the activity starts another one, then creates that one as the host would. */
    public static Activity next(Activity from) throws Exception {
        final Intent[] intent = {null};
        await(() -> (intent[0] = shadowOf(from).peekNextStartedActivity()) != null);
        shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent[0]).setup().get();
        idle(1500);
        return activity;
    }

    /** Logs in through LogInActivity as the seed user with this ID number (password Study2024). */
    public static Activity login(String idNumber) throws Exception {
        startServer();
        Activity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(idNumber);
        ((EditText) login.findViewById(R.id.et_password)).setText("Study2024");
        click(login.findViewById(R.id.btn_login));
        return next(login);
    }
}
