/*
 * Tests the project list, the project detail page and the complaint form against the shared
 * backend. The list test taps a row, then checks the projectid extra and the detail page's fields.
 * Paging reuses ProjectPickerTest's 60-project fixture and its failed-load retry. An unknown id
 * must toast a read failure, and the complaint form must refuse empty content before storing the
 * chosen type.
 */
package com.example.qfzs;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Project list (ProjectList), project detail (ProjectInfo), complaint form (ProjectComplaints). */
public class ProjectInfoTest extends AppTestBase {

    /**
     * Builds an Intent for any screen that reads its project from the projectid extra.
     */
    private static Intent intent(Class<?> screen, String projectid) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("projectid", projectid);
    }

    private static long sent(String route) {
        // Counts recorded backend requests whose path ends with the route, so a test can show
        // whether a tap sent anything.
        return backend.requests().stream().filter(r -> r.path.endsWith("/" + route)).count();
    }

    @Test
    public void listRowOpensProjectDetail() {
        keepUser("xiangmu", "1", "1003", "李经理", "项目经理", "3");
        ProjectList screen = start(new Intent(RuntimeEnvironment.getApplication(), ProjectList.class));
        ListView list = screen.findViewById(R.id.list);
        // The adapter is filled asynchronously, so the test waits until it holds more than one
        // entry.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        shadowOf(list).populateItems(); // 2 rows of 50 at most: no "load more" footer
        // Each row contributes its address and a 项目经理 line, so two projects give four texts.
        assertEquals(Arrays.asList("滨江花园3栋1201", "项目经理：李经理", "阳光小区5号楼302", "项目经理：李经理"),
                texts(list));

        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProjectInfo.class.getName(), next.getComponent().getClassName());
        // Row 1 is 阳光小区5号楼302, whose projectid is 102.
        assertEquals("102", next.getStringExtra("projectid"));
        ProjectInfo info = start(next);
        TextView one = info.findViewById(R.id.projectdetail_one);
        // Details arrive asynchronously, and the first field turning non-empty marks the answer's
        // arrival.
        assertTrue(waitFor(() -> one.getText().length() > 0));
        assertEquals(Arrays.asList("客户：吴女士", "电话：13900002002", "地址：阳光小区5号楼302",
                "开工日期：2024-04-10", "竣工日期：2024-08-10"), texts(info.getWindow().getDecorView()));
    }

    @Test
    public void listPagesByFiftyAndRetriesAFailedPage() throws InterruptedException {
        ProjectPickerTest.withManyProjects(() -> {
            ListView list = start(new Intent(RuntimeEnvironment.getApplication(), ProjectList.class)).findViewById(R.id.list);
            ProjectPickerTest.settle();
            assertEquals(50, ProjectPickerTest.rows(list).size());
            ProjectPickerTest.loadMoreAfterFailure(list, "projects");
            assertEquals(60, ProjectPickerTest.rows(list).size());
        });
    }

    @Test
    public void unknownProjectFails() {
        // No backend project has id 999, so the detail read fails.
        ProjectInfo info = start(intent(ProjectInfo.class, "999"));
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals("数据读取失败!", ShadowToast.getTextOfLatestToast());
        // On failure the detail fields stay empty.
        assertEquals("", ((TextView) info.findViewById(R.id.projectdetail_one)).getText().toString());
    }

    @Test
    public void complaintNeedsContentThenIsKept() {
        ProjectComplaints form = start(intent(ProjectComplaints.class, "101"));
        long before = sent("complaintsub");
        form.findViewById(R.id.Complaints_Sub).performClick();
        assertEquals("请填写投诉内容", ShadowToast.getTextOfLatestToast());
        // An unchanged count proves empty content is refused on the device, without a request.
        assertEquals(before, sent("complaintsub"));

        // nanoTime makes the content unique, so the stored complaint can be told apart from
        // complaints saved by earlier tests.
        String content = "墙面起皮" + System.nanoTime();
        ((Spinner) form.findViewById(R.id.Spinner_Complaints)).setSelection(2);
        ((EditText) form.findViewById(R.id.Complaints_EditText)).setText(content);
        form.findViewById(R.id.Complaints_Sub).performClick();
        assertTrue(waitFor(() -> "操作成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(form.isFinishing());
        Map<String, Object> kept = backend.list("complaints").stream()
                .filter(c -> content.equals(c.get("content"))).findFirst().get();
        assertEquals("101", kept.get("projectid"));
        // Spinner position 2 is stored as the title 施工质量投诉.
        assertEquals("施工质量投诉", kept.get("title"));
    }
}
