/*
 * Both tests log in through LoginTest.login and wait for the chat-connected toast before using
 * Home's tabs. The first keeps a group conversation through RongIM, opens the 消息 tab and waits
 * until the list shows the group's title. It also checks that the backend got a getgroupinfo
 * request for that group id. The second opens a project chat as staff and logs out from Personal,
 * then logs in as the client. That client must see none of the staff chats, and RongIM's kept list
 * must be empty.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conversation list (Home's 消息 tab): kept group conversations titled by fetched group info. */
public class ConversationTest extends AppTestBase {

    /** Logs in through the login form as MainActivity does, and waits until chat has connected that user. */
    private static TabActivity logIn(String account, String userId) {
        MainActivity login = LoginTest.login(account, "123456");
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        TabActivity home = start(shadowOf(login).getNextStartedActivity());
        // The toast ends with the user id, so this waits for the connect of this particular user,
        // not for any toast.
        assertTrue(waitFor(() -> ("登录成功,用户：" + userId).equals(ShadowToast.getTextOfLatestToast())));
        return home;
    }

    @Test
    public void keptGroupConversationTitledFromGroupInfo() {
        TabActivity home = logIn("xiangmu", "3");
        // The chat is started with group103 as both id and title. The list must still show the
        // address, so its title comes from the fetched group info.
        RongIM.getInstance().startGroupChat(home, "group103", "group103");
        Activity conversations = startTab(home.getTabHost(), Home.TAB_TEST);
        assertTrue(waitFor(() -> texts(conversations.findViewById(R.id.conversationlist)).contains("翠湖苑12栋601")));
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("/Abcforim/getgroupinfo/")
                && "group103".equals(r.fields.get("groupId"))));
    }

    @Test
    public void anotherAccountDoesNotSeeTheLoggedOutUsersChats() {
        TabActivity staff = logIn("xiangmu", "3");
        Activity talk = startTab(staff.getTabHost(), Home.TAB_PROJECTTALK);
        // Lets the project list load before row 1 is clicked.
        ProjectPickerTest.settle();
        shadowOf((ListView) talk.findViewById(R.id.list)).performItemClick(1);
        // Only the started intent's action is checked; no chat screen is started by the test.
        assertEquals(Intent.ACTION_VIEW, shadowOf(talk).getNextStartedActivity().getAction());
        Activity staffChats = startTab(staff.getTabHost(), Home.TAB_TEST);
        assertTrue(waitFor(() -> texts(staffChats.findViewById(R.id.conversationlist)).contains("阳光小区5号楼302")));

        Personal personal = (Personal) startTab(staff.getTabHost(), Home.TAB_PERSONAL);
        personal.findViewById(R.id.My_list_logout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        // The earlier list activity is still alive; this waits for it to drop the staff
        // conversation after logout.
        assertTrue(waitFor(() -> !texts(staffChats.findViewById(R.id.conversationlist)).contains("阳光小区5号楼302")));

        TabActivity client = logIn("kehu", "8");
        Activity clientChats = startTab(client.getTabHost(), Home.TAB_CLIENT_CHAT);
        // One idle flushes the posted work. The check below is for absence, so it needs no
        // waiting.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(clientChats.findViewById(R.id.conversationlist)).contains("阳光小区5号楼302"));
        assertTrue(RongIM.getKeptConversations().isEmpty());
    }
}
