/*
 * Drives the notice list against the shared test backend. A kept user's Personal tab opens the
 * list, and a tapped row starts NoticeDetail. A second test adds 57 notices to check paging.
 * Helpers from ProjectPickerTest wait for the progress dialog to close (settle), read the
 * adapter's row names (rows) and fetch the load-more footer (footer).
 */
package com.example.qfzs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.example.qfzs.ProjectPickerTest.footer;
import static com.example.qfzs.ProjectPickerTest.rows;
import static com.example.qfzs.ProjectPickerTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notices (NoticeList from Personal's entry), their paging by 50 and a notice's page. */
public class NoticeTest extends AppTestBase {

    @Test
    public void noticeOpensItsPage() {
        keepUser("xiangmu", "1", "1003", "李经理", "项目经理", "3");
        Activity personal = ProjectPickerTest.homeTab(Home.TAB_PERSONAL);
        settle();
        personal.findViewById(R.id.My_list_notice).performClick();
        Activity notices = start(shadowOf(personal).getNextStartedActivity());
        settle();
        ListView list = notices.findViewById(R.id.notice_list);
        assertEquals(Arrays.asList("材料配送流程调整", "五一假期安排", "关于安全施工的通知"), rows(list));
        // Three notices fit in one page of 50, so the load-more footer stays hidden.
        assertEquals(View.GONE, footer(list).getVisibility());

        // Row 1 (五一假期安排) must open NoticeDetail, and its WebView must load ABOUT_URL with that
        // notice's id, 2, appended.
        shadowOf(list).performItemClick(1);
        Intent page = shadowOf(notices).getNextStartedActivity();
        assertEquals(NoticeDetail.class.getName(), page.getComponent().getClassName());
        WebView web = start(page).findViewById(R.id.noticedetail_webview);
        assertEquals(Constants.ABOUT_URL + "2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pagesByFifty() throws InterruptedException {
        List<Map<String, Object>> more = new ArrayList<>();
        // Ids 1001 to 1057 give 57 extra notices. With the 3 existing ones that makes 60: a full
        // first page of 50 and a second page of 10.
        for (int id = 1001; id <= 1057; id++) {
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("noticeid", id);
            n.put("object", "通知" + id);
            n.put("bottominfo", "");
            n.put("img", "gray.png");
            more.add(n);
        }
        // The extra rows go into the shared backend and are removed in finally, so later tests see
        // only the original three notices even if an assertion fails.
        backend.change("notices", l -> l.addAll(more));
        try {
            Activity notices = start(new Intent(RuntimeEnvironment.getApplication(), NoticeList.class));
            settle();
            ListView list = notices.findViewById(R.id.notice_list);
            assertEquals(50, rows(list).size());
            // The highest id comes first, so 通知1057 heads page one.
            assertEquals("通知1057", rows(list).get(0));
            assertEquals(View.VISIBLE, footer(list).getVisibility());

            // The first load-more fails and is then retried. Afterwards all 60 rows are shown, the
            // last being an original notice, and with no page left the footer hides.
            ProjectPickerTest.loadMoreAfterFailure(list, "notices");
            assertEquals(60, rows(list).size());
            assertEquals("关于安全施工的通知", rows(list).get(59));
            assertEquals(View.GONE, footer(list).getVisibility());
        } finally {
            backend.change("notices", l -> l.removeAll(more));
        }
    }
}
