/*
 * Keeps a client user row, starts Home with that user's extras and opens the client tab. It then
 * waits until the address text is filled in from the backend. Each entry is tapped, and opens
 * checks the screen it starts and its string extras; URLs are built from Constants.APPNEW_URL and
 * user id 8, other extras carry project id 101. The complaints intent is also started to read its
 * WebView's URL. Finally, logout must finish the tab and leave the user table empty.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The client's home tab (ClientAct) for the client account kehu. */
public class ClientTest extends AppTestBase {

    @Test
    public void clientHomeShowsProjectAndOpensEachEntry() {
        // The last argument, userid "8", is what every page URL below ends with.
        keepUser("kehu", "10", "2001", "周先生", "客户", "8");
        Intent home = new Intent(RuntimeEnvironment.getApplication(), Home.class)
                .putExtra("USERNAME", "kehu").putExtra("USERTYPE", "10").putExtra("POSITION", "客户");
        TabActivity tabs = start(home);
        Activity client = startTab(tabs.getTabHost(), Home.TAB_CLIENT);
        assertTrue(client instanceof ClientAct);
        TextView address = client.findViewById(R.id.client_address);
        // The address arrives asynchronously; waitFor runs the main looper so the worker's posted
        // update is applied.
        assertTrue(waitFor(() -> address.getText().length() > 0));
        assertEquals("滨江花园3栋1201", address.getText().toString());
        assertEquals("周先生", ((TextView) client.findViewById(R.id.client_name)).getText().toString());

        String page = Constants.APPNEW_URL;
        opens(client, R.id.client_projectdetail, ProjectInfo.class, "projectid", "101");
        opens(client, R.id.client_repair, ProjectRepair.class, "projectid", "101");
        opens(client, R.id.clent_spldetail, ProjectSplist.class, "projectid", "101");
        opens(client, R.id.ll_xmjd, XMJDActivity.class, "projectid", "101");
        opens(client, R.id.clent_evaluate, HfiveVideoActivity.class, "title", "项目评价", "url", page + "projecteval/id/8");
        // Only the live-site entry also passes an "id" extra.
        opens(client, R.id.llSSGD, HfiveVideoActivity.class, "title", "实时工地",
                "url", page + "video/id/8/type/3", "id", "8");
        opens(client, R.id.Shop, HfiveVideoActivity.class, "title", "积分商城", "url", page + "shop/id/8");
        opens(client, R.id.recommend, HfiveVideoActivity.class, "title", "客户推荐", "url", page + "clientrecommend/id/8");
        // No extras are given, so only the target class is checked.
        opens(client, R.id.client_list_server, ServerList.class);
        // complaints: the page for the client's user id
        Intent complaints = opens(client, R.id.client_complaints, ProjectComplaintsH.class, "projectid", "101");
        Activity complaintsPage = start(complaints);
        assertEquals(page + "clientcomplaint/id/8",
                shadowOf((WebView) complaintsPage.findViewById(R.id.webview)).getLastLoadedUrl());

        client.findViewById(R.id.client_logout).performClick();
        // Logout is checked two ways: the activity is finishing, and no row is left in the user
        // table.
        assertTrue(client.isFinishing());
        assertFalse(new MySqlHelper(client, "qfzs.db", null, 1).getReadableDatabase()
                .rawQuery("select * from user", null).moveToNext());
    }

    /** Taps the entry and checks the screen it starts and that screen's extras (name, value pairs). */
    private static Intent opens(Activity from, int id, Class<?> screen, String... extras) {
        from.findViewById(id).performClick();
        // getNextStartedActivity pops the intent, so each call sees only what this click started.
        // If the click starts nothing, next is null and the following line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Extras come in name, value pairs; for example ("title", "项目评价", "url", x) checks two
        // extras. The extra's name is the assertion message, so a failure names the extra.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], next.getStringExtra(extras[i]));
        }
        return next;
    }
}
