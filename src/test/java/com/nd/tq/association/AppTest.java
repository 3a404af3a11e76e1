/*
 * Base of the app's tests. The backend starts on the first test class run, and each test starts
 * with the SD card mounted. Activities are opened from the intents the app starts: next picks the
 * next one, open builds it, and reach follows several. Their controllers are kept in OPEN, and
 * waitFor destroys those that finished while it drives the main looper. Events collects bus events
 * and hands them out in order through the same waitFor.
 */
package com.nd.tq.association;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.launcher.LauncherActivity;
import com.nd.tq.association.ui.user.login.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.talnerio.TalneRio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/** Base of the app's tests: the backend replacement runs in this JVM, the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static boolean backendUp;
    /**
     * Controllers of the activities open() built, in build order. destroyFinished removes an entry
     * once its activity is finishing.
     */
    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<>();

    /** The device as the app meets it: the SD card mounted. */
    @Before
    public void mountSdCard() {
        // Runs before each test, so every test starts with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        if (!backendUp) {
            Backend.start();
            backendUp = true;
        }
    }

    /** Runs the main looper, with the clock, until cond holds; the network works on its own threads. */
    public static void waitFor(String what, BooleanSupplier cond) {
        // The deadline is 40000 ms of real time. Each round idles the main looper over 50 ms of
        // virtual clock, then sleeps 20 ms of real time. For example, a condition that turns true
        // in the third round costs about 60 ms real and 150 ms virtual.
        long end = System.currentTimeMillis() + 40000;
        while (!cond.getAsBoolean()) {
            // The timeout is checked only while the condition is still false, so a condition that
            // holds at the last moment still passes.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            destroyFinished();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The final idle runs work left by the last round, and also runs when the condition held
        // from the start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As Android does, destroys the activities that finished. */
    private static void destroyFinished() {
        // Loops over a copy, because OPEN is changed inside the loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(OPEN))
            if (c.get().isFinishing()) {
                OPEN.remove(c);
                // Steps back through the lifecycle in Android's order: pause, stop, then destroy.
                c.pause().stop().destroy();
            }
    }

    /** The next activity of the app that it starts (other apps' intents, like the gallery's, are passed over). */
    public static Activity next() {
        // A one-element array lets the lambda hand the found intent back to this method.
        Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents with no component are implicit intents for other apps; they are taken off
            // the queue and dropped.
            while (started[0] != null && started[0].getComponent() == null)
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null;
        });
        return open(started[0]);
    }

    /** Opens the activity an intent names, as Android would. */
    public static Activity open(Intent intent) {
        try {
            // The class comes from the intent's component. asSubclass throws ClassCastException if
            // the class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start and resume with the intent it was
            // started by.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            OPEN.add(c);
            // Idling lets work posted during startup run before the activity is returned.
            shadowOf(Looper.getMainLooper()).idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows the activities the app starts until one of the given type is open. */
    public static <T extends Activity> T reach(Class<T> type) {
        // Up to 8 started activities are tried. Those of another type stay open, and an
        // AssertionError follows if none matches.
        for (int i = 0; i < 8; i++) {
            Activity a = next();
            if (type.isInstance(a)) return type.cast(a);
        }
        throw new AssertionError(type.getSimpleName() + " not reached");
    }

    /** Starts the app from its launcher on a first run, as a user does: guide, splash, then the login screen. */
    public static LoginActivity startToLogin() {
        open(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        // The first activity started from the launcher is taken to be the guide; its start button
        // moves on to the splash.
        next().findViewById(R.id.guide_start).performClick();
        return reach(LoginActivity.class);
    }

    /** Starts the app and logs in with a phone and password, up to the main screen. */
    public static MainActivity startLoggedIn(String phone, String pwd) {
        logIn(startToLogin(), phone, pwd);
        return reach(MainActivity.class);
    }

    /** Types a phone and password on the login screen and taps its login button. */
    public static void logIn(LoginActivity login, String phone, String pwd) {
        ((EditText) login.findViewById(R.id.login_accountEdit)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwdEdit)).setText(pwd);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** The texts that a screen shows, in view order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible view adds nothing, and neither does its subtree. Visible views are walked
        // depth first, parent before children.
        if (view.getVisibility() != View.VISIBLE) return out;
        // TextViews with empty text are skipped, so the list holds only shown words.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** Under native graphics, saves a PNG of the screen under target/screens/ and prints its texts. */
    public static void screen(Activity a, String name) {
        View root = a.getWindow().getDecorView();
        System.out.println("[" + name + "] " + a.getClass().getSimpleName() + ": " + String.join(" | ", texts(root)));
        // The texts are always printed; the PNG is written only under native graphics.
        if (GraphicsMode.Mode.NATIVE != currentGraphics()) return;
        // Width and height are at least 1, because createBitmap rejects a zero size, for example
        // when the window was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static GraphicsMode.Mode currentGraphics() {
        // Reads the graphics mode set for the current test, such as the NATIVE that AppStart's
        // annotation chooses.
        return org.robolectric.config.ConfigurationRegistry.get(GraphicsMode.Mode.class);
    }

    /** Collects the events of one type that are posted on the app's bus. */
    public static class Events<T> {
        public final List<T> got = new ArrayList<>();
        private final Class<T> type;

        public Events(Class<T> type) {
            this.type = type;
            // Registers in the constructor, so events posted before the collector exists are never
            // seen.
            TalneRio.getInstance().register(this);
        }

        /**
         * The bus may deliver events of any type here; only those of type T are kept, in arrival
         * order.
         */
        public void onEventMainThread(Object event) {
            if (type.isInstance(event)) got.add(type.cast(event));
        }

        /**
         * The count of events already handed out. The next await returns got at this index.
         */
        private int taken;

        /** The next event not yet taken, waiting for it if need be. */
        public T await() {
            // For example, with two LoginEvents received and taken at 1, the wait ends at once and
            // the second event is returned.
            waitFor(type.getSimpleName(), () -> got.size() > taken);
            return got.get(taken++);
        }
    }
}
