/*
 * Covers Home's project-chat tab. It lists the user's projects, and a tapped row resolves to the
 * conversation screen titled with that project. Both the tab and the conversation answer RongIM's
 * group and user lookups. Search after a failed first load and paging by 50 reuse
 * ProjectPickerTest's helpers.
 */
package com.example.qfzs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongIM;

import java.util.Arrays;

import static com.example.qfzs.ProjectPickerTest.homeTab;
import static com.example.qfzs.ProjectPickerTest.rows;
import static com.example.qfzs.ProjectPickerTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The project chat list (Home's 项目群 tab): a tap opens the project's group conversation. */
public class ProjectTalkTest extends AppTestBase {

    @Test
    public void tapOpensGroupChatTitledWithProject() {
        keepUser("xiangmu", "1", "1003", "李经理", "项目经理", "3");
        Activity talk = homeTab(Home.TAB_PROJECTTALK);
        settle();
        ListView list = talk.findViewById(R.id.list);
        assertEquals(Arrays.asList("滨江花园3栋1201", "阳光小区5号楼302"), rows(list));

        shadowOf(list).performItemClick(1);
        Intent chat = shadowOf(talk).getNextStartedActivity();
        // The chat Intent is resolved through the package manager rather than by class name. This
        // shows the manifest maps it to UserTestActivity.
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0);
        assertEquals(UserTestActivity.class.getName(), screen.activityInfo.name);
        Activity conversation = Robolectric.buildActivity(UserTestActivity.class, chat).setup().get();
        assertEquals("阳光小区5号楼302", conversation.getActionBar().getTitle().toString());

        // Group ids are "group" plus the projectid, so group102 names the project at row 1.
        assertEquals("阳光小区5号楼302", ((RongIM.GroupInfoProvider) talk).getGroupInfo("group102").getName());
        assertEquals("李经理", ((RongIM.UserInfoProvider) talk).getUserInfo("3").getName());
        // An unknown user id gives null, both in the tab and in the conversation.
        assertNull(((RongIM.UserInfoProvider) talk).getUserInfo("999"));
        assertEquals("李经理", ((RongIM.UserInfoProvider) conversation).getUserInfo("3").getName());
        assertNull(((RongIM.UserInfoProvider) conversation).getUserInfo("999"));
    }

    @Test
    public void searchWorksAfterTheFirstLoadFailed() {
        ProjectPickerTest.searchAfterFailedLoad(() -> homeTab(Home.TAB_PROJECTTALK));
    }

    @Test
    public void pagesByFiftyAndSearchesByAddress() throws InterruptedException {
        ProjectPickerTest.withManyProjects(() -> ProjectPickerTest.loadMoreThenSearch(homeTab(Home.TAB_PROJECTTALK)));
    }
}
