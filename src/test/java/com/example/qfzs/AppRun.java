/*
 * Finds the launcher activity through the package manager, starts it and prints its visible texts.
 * With qfzs.account set, it fills and submits the login form and waits for either a toast or a
 * queued activity. If the next screen is a TabActivity, it starts the current tab, waits until
 * backendQuiet sees the request count stop growing, then prints the tab and every banner page. The
 * static lastCount is shared by backendQuiet and sleepQuietly across polls.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: `mvn -B test -Dtest=AppRun [-Dqfzs.account=... -Dqfzs.password=...]`. Starts the backend
 * stand-in, launches the manifest's launcher activity and prints what the screen shows; with an account it
 * logs in through the form and prints the screen it lands on (for Home, also the current tab).
 */
public class AppRun extends AppTestBase {

    @Test
    public void run() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; if no launcher activity resolves, get(0) throws and the run stops
        // there.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity login = start(launch);
        print(login);
        String account = System.getProperty("qfzs.account");
        // Without an account, only the launch screen is printed.
        if (account == null) {
            return;
        }
        ((EditText) login.findViewById(R.id.userName)).setText(account);
        ((EditText) login.findViewById(R.id.userPassword)).setText(System.getProperty("qfzs.password", ""));
        // A missing qfzs.password property defaults to the empty string, which is submitted as is.
        login.findViewById(R.id.login).performClick();
        // Either outcome ends the wait. waitFor gives up after 10 s and its result is not checked,
        // so both steps below may find nothing.
        waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // getNextStartedActivity also removes the intent from the queue, unlike the peek used in
        // the wait above.
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            return;
        }
        Activity home = start(next);
        print(home);
        if (home instanceof TabActivity) {
            TabHost tabs = ((TabActivity) home).getTabHost();
            Activity tab = startTab(tabs, tabs.getCurrentTabTag());
            // waitFor polls about every 20 ms. Quiet means two equal counts in a row, and the
            // count must still match after 300 ms more.
            waitFor(AppRun::backendQuiet);
            print(tab);
            ViewGroup banner = tab.findViewById(R.id.banner);
            // Hidden pages are made visible while they are read, because texts skips any view that
            // is not VISIBLE. Each page's old visibility is restored afterwards.
            for (int i = 0; banner != null && i < banner.getChildCount(); i++) {
                View page = banner.getChildAt(i);
                int shown = page.getVisibility();
                page.setVisibility(View.VISIBLE);
                System.out.println("  banner " + (i + 1) + ": " + texts(page));
                page.setVisibility(shown);
            }
        }
    }

    /**
     * Starts at -1 so the first poll can never count as quiet.
     */
    private static long lastCount = -1;

    /** True once the backend has seen no new request for a while: the tab's loading is done. */
    private static boolean backendQuiet() {
        int count = backend.requests().size();
        // Example: polls that see 4 and then 4 are quiet. A count of 0 never counts, so the wait
        // only ends early once at least one request has arrived.
        boolean quiet = count == lastCount;
        lastCount = count;
        // && short-circuits, so the 300 ms sleep happens only on a poll that is already quiet with
        // a nonzero count.
        return quiet && count > 0 && sleepQuietly();
    }

    private static boolean sleepQuietly() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return backend.requests().size() == lastCount;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
