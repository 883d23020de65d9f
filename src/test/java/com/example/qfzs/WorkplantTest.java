/*
 * Tests the workbench tab for staff users. staffTab keeps an account derived from a user id,
 * starts Home with the same username, type and position, then starts the requested tab. asked
 * searches the backend's request log from a given index. The banner test checks that the server's
 * images are loaded, that clicking the first page opens its link in HfiveVideoActivity, and that
 * after five seconds the next page's click starts nothing. The menu test maps each item text to
 * its expected screen through the paired arrays FULL and SCREENS, then for each role compares the
 * item list and every Intent the items start.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The workbench tab of a staff user: the server's banner and the menu by role. */
public class WorkplantTest extends AppTestBase {

    /** Home, as the login opens it for a kept staff user, and its first tab started from the tab's Intent. */
    static Activity staffTab(String nickname, String position, String userid, String tag) {
        // User id "3", for example, gives username "u3" and "103" as the third value.
        keepUser("u" + userid, "1", "10" + userid, nickname, position, userid);
        Intent home = new Intent(RuntimeEnvironment.getApplication(), Home.class)
                .putExtra("USERNAME", "u" + userid).putExtra("USERTYPE", "1").putExtra("POSITION", position);
        return startTab(((TabActivity) start(home)).getTabHost(), tag);
    }

    /** Whether the backend got a request (method, path ending) after the first `from` ones. */
    static boolean asked(int from, String method, String pathEnd) {
        // Requests are logged with their path and query, so a "?s=/..." route is matched by its
        // ending. skip(from) ignores requests logged before the caller's snapshot.
        return backend.requests().stream().skip(from).anyMatch(r -> r.method.equals(method) && r.path.endsWith(pathEnd));
    }

    private static ImageView image(Banner banner, int page) {
        // Each banner page is a ViewGroup whose first child is the page's ImageView.
        return (ImageView) ((ViewGroup) banner.getChildAt(page)).getChildAt(0);
    }

    @Test
    public void bannerFromServerAndTypeOneImageOpensItsPage() {
        int from = backend.requests().size();
        Activity workplant = staffTab("管理员", "管理员", "1", Home.TAB_WORKPLANT);
        Banner banner = workplant.findViewById(R.id.banner);
        // Two pages, one per banner in the backend's data; the banner route does not filter by id.
        assertTrue(waitFor(() -> banner.getChildCount() == 2));
        assertTrue(asked(from, "POST", "?s=/Appnew/banner/id/1"));
        // Only the current page's title is among the banner's texts.
        assertEquals(Arrays.asList("公司简介"), texts(banner));
        // the images the server named are fetched into the pages
        assertTrue(waitFor(() -> image(banner, 0).getDrawable() != null && image(banner, 1).getDrawable() != null));

        // Clicking the first page opens its link in HfiveVideoActivity with the banner's title.
        banner.performClick();
        Intent page = shadowOf(workplant).getNextStartedActivity();
        assertEquals(HfiveVideoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("公司简介", page.getStringExtra("title"));
        // The backend turns a stored link that starts with "/" into an address on itself, so the
        // expected URL starts with base().
        assertEquals(backend.base() + "/qfzs/Rbac/index.php/Abcforios/newsdetail/id/1", page.getStringExtra("url"));

        // Five seconds of main-looper time let the banner move on to its second page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(Arrays.asList("春季装修节"), texts(banner));
        banner.performClick();
        // Clicking the second page starts nothing.
        assertNull(shadowOf(workplant).getNextStartedActivity());
    }

    /**
     * The full menu in display order; SCREENS holds the expected screen of the item at the same
     * index.
     */
    private static final String[] FULL = {"辅材下单", "供应商配送材料通知单", "外加工材料安装通知单", "零配材料通知单",
            "辅材退货单", "供应商配送材料退货单", "外加工材料安装退货单", "零配材料退货单", "三方协议材料通知单",
            "三方协议材料退货单", "材料验收", "工程延期单", "单项工程工程量签证单", "工程部项目变更单", "监理巡查进度照片",
            "备用金领取单", "抽检问题照片", "货到验收", "货到未验收", "项目进度"};
    /** The screen of each item, by its text, as "Class key=value" (the type extra). */
    private static final String[] SCREENS = {"Auxiliarymaterial materialtype=1", "Auxiliarymaterial materialtype=2",
            "Auxiliarymaterial materialtype=3", "Auxiliarymaterial materialtype=9", "Auxiliarymaterial materialtype=4",
            "Auxiliarymaterial materialtype=5", "Auxiliarymaterial materialtype=6", "Auxiliarymaterial materialtype=10",
            "Auxiliarymaterial materialtype=20", "Auxiliarymaterial materialtype=50", "AuxiliarymaterialWB materialtype=9",
            "Auxiliarymaterial materialtype=21", "Auxiliarymaterial materialtype=22", "Auxiliarymaterial materialtype=23",
            "Supervisor actiontype=2", "Auxiliarymaterial materialtype=24", "Supervisor actiontype=1",
            "MtDistribution actiontype=1", "MtDistribution actiontype=2", "XMJDActivity actiontype=2"};

    @Test
    public void eachRoleGetsItsMenuAndEachItemOpensItsScreen() {
        // screen maps each item text to "Class key=value", so the check does not depend on an
        // item's position.
        Map<String, String> screen = new HashMap<>();
        for (int i = 0; i < FULL.length; i++) {
            screen.put(FULL[i], SCREENS[i]);
        }
        // This item is not part of FULL, so it is added on its own.
        screen.put("营销备案", "SaleRegist actiontype=1");
        List<String> manager = new ArrayList<>(Arrays.asList(FULL));
        // Both manager roles get FULL without four items, in FULL's order.
        manager.removeAll(Arrays.asList("监理巡查进度照片", "抽检问题照片", "货到验收", "货到未验收"));
        Object[][] roles = {
                {"管理员", "配送员", Arrays.asList(FULL)}, // by nickname, before the position
                {"张总", "总经理", Arrays.asList(FULL)},
                {"李经理", "项目经理", manager},
                {"陈经理", "工程部经理", manager},
                {"王监理", "工程监理", Arrays.asList("抽检问题照片", "监理巡查进度照片", "项目进度")},
                {"赵师傅", "配送员", Arrays.asList("货到验收", "货到未验收")},
                {"钱营销", "营销员", Arrays.asList("营销备案")},
                {"吴经理", "营销部经理", Arrays.asList("营销备案")},
                {"孙会计", "会计", Arrays.asList()},
        };
        for (Object[] role : roles) {
            // All roles use user id "2"; only the nickname and the position change.
            Activity workplant = staffTab((String) role[0], (String) role[1], "2", Home.TAB_WORKPLANT);
            GridView menu = workplant.findViewById(R.id.menu_personal_GV);
            Adapter items = menu.getAdapter();
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < items.getCount(); i++) {
                // Each adapter item is a Map whose "itemText" entry is the shown text.
                String text = (String) ((Map<?, ?>) items.getItem(i)).get("itemText");
                texts.add(text);
                // Each item is clicked and its Intent taken before the next one, so
                // getNextStartedActivity always returns that item's Intent.
                menu.performItemClick(null, i, i);
                Intent next = shadowOf(workplant).getNextStartedActivity();
                Bundle extras = next.getExtras();
                // Material screens carry "materialtype" and the others "actiontype"; whichever is
                // present is the one compared.
                String type = extras.containsKey("materialtype") ? "materialtype" : "actiontype";
                // The message, position plus item text, names the failing case.
                assertEquals(role[1] + " " + text, screen.get(text),
                        next.getComponent().getClassName().replace("com.example.qfzs.", "") + " " + type + "=" + extras.getString(type));
                assertEquals("1", extras.getString("fromtype"));
                // The key must be present with a null value, as screen builds it.
                assertTrue(extras.containsKey("address"));
                assertNull(extras.getString("address"));
            }
            // Item texts must match the expected list in order and in number; the last role
            // expects an empty menu.
            assertEquals((String) role[1], role[2], texts);
        }
    }
}
