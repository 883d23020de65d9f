package com.example.qfzs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import backend.Backend;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests and AppRun: one backend stand-in per sandbox on a loopback port, with qfzs.server
 * pointed at it before Constants is read; helpers to wait for the app's worker threads and read a screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        // @BeforeClass runs for every test class; the null check keeps one backend for all classes
        // that share these statics.
        if (backend == null) {
            backend = Backend.start();
            // Must happen before anything reads Constants, or the app's addresses will not point
            // at the backend.
            System.setProperty("qfzs.server", backend.base());
            // Stopped only when the JVM exits, not after each class.
            Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        }
    }

    /** Runs the main looper until the condition holds (worker threads post to it), at most 10 s. */
    protected static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Worker threads post their results to the main looper, and nothing posted runs until
            // the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The 20 ms pause gives worker threads time between polls; after 10 s false is
                // returned for the caller to assert.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /** Runs the step on the main thread while the backend is held busy for 3 s; gives how long the step took, in ms. */
    protected static long whileBackendBusy(Runnable step) throws InterruptedException {
        CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> {
            // Holds the backend's monitor for 3 s, so anything that synchronizes on it waits until
            // then.
            synchronized (backend) {
                held.countDown();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ignored) {
                }
            }
        }).start();
        // The step starts only once the monitor is held; otherwise it could run before the hold
        // begins.
        held.await();
        long start = System.currentTimeMillis();
        step.run();
        // A result well under 3000 ms shows the step did not wait on the backend.
        return System.currentTimeMillis() - start;
    }

    /** Keeps the logged-in user row as MainActivity writes it. */
    protected static void keepUser(String username, String type, String number, String nickname,
                                   String position, String userid) {
        ContentValues row = new ContentValues();
        // With keyID 1 and CONFLICT_REPLACE, each call replaces the one kept row, so only one user
        // is kept at a time.
        row.put("keyID", 1);
        row.put("type", type);
        row.put("username", username);
        row.put("password", "123456");
        row.put("number", number);
        row.put("nickname", nickname);
        row.put("department", "工程部");
        row.put("position", position);
        row.put("telephone", "13800000000");
        row.put("userid", userid);
        row.put("image", "gray.png");
        row.put("flag", 0);
        // Same database name and version as the app opens.
        SQLiteDatabase db = new MySqlHelper(RuntimeEnvironment.getApplication(), "qfzs.db", null, 1).getWritableDatabase();
        db.insertWithOnConflict("user", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /** Starts the activity that a TabHost tab holds, from the Intent the app built for it. */
    protected static Activity startTab(TabHost tabHost, String tag) {
        // The tab's content is started from the Intent the app gave the tab spec.
        Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            // The Intent must name its component; one without it ends in a NullPointerException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() carries the activity through create, start and resume.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The visible texts of a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field gives its hint, so blank inputs still show what they ask for.
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
