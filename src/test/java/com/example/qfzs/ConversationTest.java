package com.example.qfzs;

import android.app.Activity;
import android.app.TabActivity;

import org.junit.Test;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertTrue;

/** Job 10: the conversation list (Home's 消息 tab): kept group conversations titled by fetched group info. */
public class ConversationTest extends AppTestBase {

    @Test
    public void keptGroupConversationTitledFromGroupInfo() {
        TabActivity home = ProjectPickerTest.home();
        RongIM.getInstance().startGroupChat(home, "group103", "group103");
        Activity conversations = startTab(home.getTabHost(), Home.TAB_TEST);
        assertTrue(waitFor(() -> texts(conversations.findViewById(R.id.conversationlist)).contains("翠湖苑12栋601")));
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("/Abcforim/getgroupinfo/")
                && "group103".equals(r.fields.get("groupId"))));
    }
}
