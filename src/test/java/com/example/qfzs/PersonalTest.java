/*
 * Checks the Personal tab of Home after MainActivity forwards a kept 工程监理 user. It covers the
 * shown profile, the version label compared with the backend's version, the entries that start
 * NoticeList, ServerList and AboutActivity, logout, and clearing chats. Each test builds the tab
 * through personal(), which waits for the progress dialog to close. It then taps views through
 * tap() and inspects the Intent Robolectric recorded.
 */
package com.example.qfzs;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab (Personal), and the About and version pages it opens. */
public class PersonalTest extends AppTestBase {

    /** The profile tab of a kept user's Home, once the version fetch is done. */
    private static Personal personal() {
        keepUser("jianli", "1", "1004", "王监理", "工程监理", "4");
        // With a kept user, MainActivity starts Home at once. That recorded Intent is started
        // here, so no login screen is involved.
        Home home = start(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
        Personal p = (Personal) startTab(home.getTabHost(), Home.TAB_PERSONAL);
        // Waiting for the dialog's dismissal makes the version label final before any assertion
        // reads it.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        return p;
    }

    private static Intent tap(Personal p, int id) {
        p.findViewById(id).performClick();
        // Returns the Intent the click queued. Robolectric hands each recorded Intent out once, so
        // a second call sees only a later start.
        return shadowOf(p).getNextStartedActivity();
    }

    @Test
    public void showsKeptUserAndSameVersion() {
        Personal p = personal();
        List<String> shown = texts(p.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("王监理", "工程部", "工程监理", "13800000000")));
        // The backend's version equals the app's 1.01 here, so the label shows the plain version
        // and the info page gets versiontype 0.
        assertEquals("版本 1.01", p.<TextView>findViewById(R.id.My_version_number).getText().toString());
        Intent info = tap(p, R.id.My_version_number);
        assertEquals("0", info.getStringExtra("versiontype"));
        assertEquals("1.01", info.getStringExtra("vNumber"));
    }

    @Test
    public void newerVersionIsToldAndItsInfoPageOpens() {
        // set returns the previous value, which finally restores. Only the fetch made during
        // personal() needs to see 1.02.
        Object old = backend.set("version", "1.02");
        Personal p;
        try {
            p = personal();
        } finally {
            backend.set("version", old);
        }
        // A newer server version turns the label into a notice, and VersionInfo then gets
        // versiontype 1 with the new number.
        assertEquals("有新的版本1.02", p.<TextView>findViewById(R.id.My_version_number).getText().toString().trim());
        Intent info = tap(p, R.id.My_version_number);
        assertEquals(VersionInfo.class.getName(), info.getComponent().getClassName());
        assertEquals("1", info.getStringExtra("versiontype"));
        assertEquals("1.02", info.getStringExtra("vNumber"));
        VersionInfo page = start(info);
        // VersionInfo loads SERVICE_URL followed by the versiontype and vNumber extras as path
        // segments.
        assertEquals(Constants.SERVICE_URL + "/versioninfo//versiontype/1/vNumber/1.02",
                shadowOf(page.<WebView>findViewById(R.id.noticedetail_webview)).getLastLoadedUrl());
    }

    @Test
    public void entriesOpenNoticesServicesAndAbout() {
        Personal p = personal();
        assertEquals(NoticeList.class.getName(), tap(p, R.id.My_list_notice).getComponent().getClassName());
        assertEquals(ServerList.class.getName(), tap(p, R.id.My_list_server).getComponent().getClassName());
        Intent about = tap(p, R.id.My_list_about);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity page = start(about);
        // About loads ABOUT_URL with id 100, the same base that NoticeDetail completes with a
        // notice id.
        assertEquals(Constants.ABOUT_URL + "100",
                shadowOf(page.<WebView>findViewById(R.id.noticedetail_webview)).getLastLoadedUrl());
    }

    @Test
    public void logoutRemovesUserAndOpensLogin() {
        Personal p = personal();
        assertEquals(MainActivity.class.getName(), tap(p, R.id.My_list_logout).getComponent().getClassName());
        // Logout must leave the user table of qfzs.db empty, read here through the app's own
        // helper.
        assertEquals(0, new MySqlHelper(RuntimeEnvironment.getApplication(), "qfzs.db", null, 1).getReadableDatabase()
                .rawQuery("select * from user", null).getCount());
    }

    @Test
    public void clearingChatsEmptiesConversationsAndOpensLogin() {
        Personal p = personal();
        // Starting a group chat gives RongIM a kept conversation to clear. The started chat Intent
        // is then consumed, so the final check sees only the Intent that follows the delete.
        RongIM.getInstance().startGroupChat(p, "groupT1", "t1");
        shadowOf(p).getNextStartedActivity();
        assertFalse(RongIM.getKeptConversations().isEmpty());
        p.findViewById(R.id.ll_clear).performClick();
        Button delete = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        // Deletion finishes asynchronously, so the test waits until no conversation remains. After
        // that, Personal must send the user to MainActivity and finish.
        assertTrue(waitFor(() -> RongIM.getKeptConversations().isEmpty()));
        assertEquals(MainActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        assertTrue(p.isFinishing());
    }
}
