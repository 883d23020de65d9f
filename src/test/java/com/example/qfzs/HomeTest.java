/*
 * home keeps a user row and builds MainActivity, which starts Home at once for a kept user; that
 * intent is then started. Staff (type 1) get five radio buttons, start on the work tab, and each
 * button switches to its tab. Clients (type 10) get two buttons. They switch tabs either by
 * tapping or by a horizontal swipe, and a swipe also checks the matching radio button.
 */
package com.example.qfzs;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, the tabs of staff and of clients. */
public class HomeTest extends AppTestBase {

    /** Home as the start opens it for a kept user. */
    static Home home(String username, String type, String position) {
        // Only the name, type and position are checked by these tests; number, nickname and userid
        // are fixed.
        keepUser(username, type, "0", "x", position, "1");
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No login click is needed: setup alone starts Home when a user row is kept, as
        // LoginTest.keptUserLogsInAtStart also shows.
        return start(shadowOf(login).getNextStartedActivity());
    }

    private static String tabAfterClick(Home home, int button) {
        home.findViewById(button).performClick();
        // The tag is read right after the click, so the switch must happen synchronously within
        // performClick.
        return home.getTabHost().getCurrentTabTag();
    }

    @Test
    public void staffHasFiveTabsSwitchedByRadioButtons() {
        Home home = home("xiangmu", "1", "项目经理");
        assertEquals(Arrays.asList("工作台", "项目群", "办公", "消息", "我的"),
                texts(home.findViewById(R.id.home_radio_button_group)));
        assertEquals(Home.TAB_WORKPLANT, home.getTabHost().getCurrentTabTag());
        // Button ids do not follow tab names: home_tab_list opens the project-group tab and
        // home_tab_talk the office tab.
        assertEquals(Home.TAB_PROJECTTALK, tabAfterClick(home, R.id.home_tab_list));
        assertEquals(Home.TAB_BANGONG, tabAfterClick(home, R.id.home_tab_talk));
        assertEquals(Home.TAB_TEST, tabAfterClick(home, R.id.home_tab_test));
        assertEquals(Home.TAB_PERSONAL, tabAfterClick(home, R.id.home_tab_myinfo));
        assertEquals(Home.TAB_WORKPLANT, tabAfterClick(home, R.id.home_tab_workplant));
    }

    @Test
    public void clientHasTwoTabsSwitchedByButtonsAndSwipes() {
        Home home = home("kehu", "10", "客户");
        TabHost tabs = home.getTabHost();
        assertEquals(Arrays.asList("首页", "消息"), texts(home.findViewById(R.id.home_radio_button_group)));
        assertEquals(Home.TAB_CLIENT, tabs.getCurrentTabTag());
        assertEquals(Home.TAB_CLIENT_CHAT, tabAfterClick(home, R.id.home_tab_client_chat));
        assertEquals(Home.TAB_CLIENT, tabAfterClick(home, R.id.home_tab_client));
        // Right to left (300 to 100) moves to the chat tab; left to right (100 to 300) moves back.
        swipe(home, 300, 100);
        assertEquals(Home.TAB_CLIENT_CHAT, tabs.getCurrentTabTag());
        assertTrue(home.<RadioButton>findViewById(R.id.home_tab_client_chat).isChecked());
        swipe(home, 100, 300);
        assertEquals(Home.TAB_CLIENT, tabs.getCurrentTabTag());
        assertTrue(home.<RadioButton>findViewById(R.id.home_tab_client).isChecked());
    }

    /** A quick horizontal swipe across the screen, as the user's finger gives it. */
    private static void swipe(Home home, float fromX, float toX) {
        // All three events share down time t and are 10 ms apart, so the gesture covers 200 px in
        // 20 ms at a fixed y of 400.
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 400, 0));
    }
}
