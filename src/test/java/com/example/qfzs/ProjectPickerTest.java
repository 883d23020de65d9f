package com.example.qfzs;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qfzs.adapter.ProjectStruct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The project picker (FindMyProject) as SupervisorUpload starts it; paging by 50 and search. */
public class ProjectPickerTest extends AppTestBase {

    /** Waits until the latest (progress) dialog is dismissed by the screen's handler. */
    static void settle() {
        // Call only after the screen has shown its progress dialog. getLatestDialog has nothing to
        // return before that.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Home for a staff user as MainActivity opens it. */
    static TabActivity home() {
        return start(new Intent(RuntimeEnvironment.getApplication(), Home.class)
                .putExtra("USERNAME", "xiangmu").putExtra("USERTYPE", "1").putExtra("POSITION", "项目经理"));
    }

    /** The activity of Home's tab with that tag. */
    static Activity homeTab(String tag) {
        return startTab(home().getTabHost(), tag);
    }

    /** The rows the list's adapter holds (without the load-more footer). */
    static List<String> rows(ListView list) {
        // The list carries a footer, so its adapter is wrapped. Every list read here, notices
        // included, holds ProjectStruct items.
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getWrappedAdapter().getCount(); i++) {
            out.add(((ProjectStruct) a.getWrappedAdapter().getItem(i)).getPname());
        }
        return out;
    }

    /** The load-more footer of a list. */
    static View footer(ListView list) {
        // The footer is the last position of the wrapping adapter, which hands back the footer
        // view itself.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** A test body that waits on worker threads. */
    interface Body {
        void run() throws InterruptedException;
    }

    /** Runs body as the kept user 3001 while the backend holds manyProjects(), removed again afterwards. */
    static void withManyProjects(Body body) throws InterruptedException {
        // The same list instance is added and later removed, so removeAll drops exactly these
        // maps.
        List<Map<String, Object>> many = manyProjects();
        backend.change("projects", l -> l.addAll(many));
        try {
            // As user 3001, the lists hold exactly these 60 projects, which the 50-then-10 counts
            // rely on.
            keepUser("ceshi", "1", "3001", "测试员", "项目经理", "99");
            body.run();
        } finally {
            backend.change("projects", l -> l.removeAll(many));
        }
    }

    /** 55 projects in 东区 and 5 in 西区 for the new user number 3001. */
    private static List<Map<String, Object>> manyProjects() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 1; i <= 60; i++) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("projectid", 3000 + i);
            // Projects 1 to 55 are in 东区 and 56 to 60 in 西区. Searching 西区 gives five rows, while 区
            // matches all 60.
            p.put("address", (i <= 55 ? "东区" : "西区") + i + "号");
            p.put("bottominfo", "");
            p.put("img", "gray.png");
            p.put("groupid", "g3001-" + i);
            p.put("members", Arrays.asList("3001"));
            rows.add(p);
        }
        return rows;
    }

    /** Lays the list out while a load's answer waits for the main looper: its rows may change only with their notify. */
    static void layoutWhileLoading(ListView list) throws InterruptedException {
        int shown = list.getAdapter().getCount();
        // Waits up to one second for the adapter's count to move off the shown one, then forces a
        // layout. ListView throws when its adapter's count changed without a notify, so rows added
        // before their notify fail here.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end && list.getAdapter().getCount() == shown) Thread.sleep(20);
        list.layout(0, 0, list.getWidth(), list.getHeight() + 1); // a new frame lays the rows out again, unmeasured
    }

    /** A load-more that the server fails ("kept" list gone) keeps its page: the next tap asks for page 1 again. */
    static void loadMoreAfterFailure(ListView list, String kept) throws InterruptedException {
        Button more = footer(list).findViewById(R.id.loadMoreButton);
        // Setting the kept list to null makes the server fail the next request.
        Object saved = backend.set(kept, null);
        try {
            more.performClick();
            settle();
            assertEquals("数据读取失败!", ShadowToast.getTextOfLatestToast());
            // After a failure the button returns to its idle label, ready for another tap.
            assertEquals("点击查看更多...", more.getText().toString());
        } finally {
            backend.set(kept, saved);
        }
        more.performClick();
        layoutWhileLoading(list);
        settle();
        // Pages count from 0. The retry asking for page 1 shows the failed load did not advance
        // the page.
        assertEquals("1", backend.requests().get(backend.requests().size() - 1).fields.get("page"));
    }

    /** First page, the next page by the footer button, then a search from page 0, and the empty search toast. */
    static void loadMoreThenSearch(Activity screen) throws InterruptedException {
        settle();
        ListView list = screen.findViewById(R.id.list);
        assertEquals(50, rows(list).size());
        assertEquals(View.VISIBLE, footer(list).getVisibility());
        // Exactly one footer, so repeated loads do not add it again.
        assertEquals(1, list.getFooterViewsCount());

        loadMoreAfterFailure(list, "projects");
        assertEquals(60, rows(list).size());
        assertEquals(View.GONE, footer(list).getVisibility());

        EditText search = screen.findViewById(R.id.My_project_search_text);
        search.setText("西区");
        screen.findViewById(R.id.My_project_search_btn).performClick();
        settle();
        assertEquals(Arrays.asList("西区56号", "西区57号", "西区58号", "西区59号", "西区60号"), rows(list));
        assertEquals(View.GONE, footer(list).getVisibility());

        search.setText("区");
        screen.findViewById(R.id.My_project_search_btn).performClick();
        settle();
        // A search restarts from page 0. Matching all 60 therefore shows 50 with the footer, not
        // 60.
        assertEquals(50, rows(list).size());
        assertEquals(View.VISIBLE, footer(list).getVisibility());

        search.setText("");
        screen.findViewById(R.id.My_project_search_btn).performClick();
        // Read without settle: the empty-keyword check toasts on the tap itself.
        assertEquals("请填写检索关键词!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedProjectGoesBackToUpload() {
        keepUser("xiangmu", "1", "1003", "李经理", "项目经理", "3");
        Intent sup = new Intent(RuntimeEnvironment.getApplication(), Supervisor.class)
                .putExtra("actiontype", "1").putExtra("fromtype", "1");
        Activity upload = startTab(((TabActivity) start(sup)).getTabHost(), Supervisor.TAB_UPLOAD);
        settle();
        upload.findViewById(R.id.sup_list_findproject).performClick();
        // Taken as a for-result start, so the same request intent can be handed back to
        // receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(upload).getNextStartedActivityForResult();
        Activity picker = start(asked.intent);
        settle();
        ListView list = picker.findViewById(R.id.list);
        assertEquals(Arrays.asList("滨江花园3栋1201", "阳光小区5号楼302"), rows(list));
        assertEquals(View.GONE, footer(list).getVisibility());

        shadowOf(list).performItemClick(1);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("102", result.getStringExtra("projectid"));
        // The picker's result is delivered by hand to the upload tab.
        shadowOf(upload).receiveResult(asked.intent, shadowOf(picker).getResultCode(), result);
        assertEquals("阳光小区5号楼302", ((TextView) upload.findViewById(R.id.sup_selected_project)).getText().toString());
    }

    /** The first load fails; a search then fills the list. */
    static void searchAfterFailedLoad(Supplier<Activity> open) {
        keepUser("xiangmu", "1", "1003", "李经理", "项目经理", "3");
        // Nulling projects fails the first load. It is restored in finally before the search runs.
        Object projects = backend.set("projects", null);
        Activity screen;
        try {
            screen = open.get();
            settle();
            assertEquals("数据读取失败!", ShadowToast.getTextOfLatestToast());
        } finally {
            backend.set("projects", projects);
        }
        ((EditText) screen.findViewById(R.id.My_project_search_text)).setText("阳光");
        screen.findViewById(R.id.My_project_search_btn).performClick();
        settle();
        assertEquals(Arrays.asList("阳光小区5号楼302"), rows(screen.findViewById(R.id.list)));
    }

    @Test
    public void searchWorksAfterTheFirstLoadFailed() {
        searchAfterFailedLoad(() -> start(new Intent(RuntimeEnvironment.getApplication(), FindMyProject.class)));
    }

    @Test
    public void pagesByFiftyAndSearchesByAddress() throws InterruptedException {
        withManyProjects(() -> loadMoreThenSearch(start(new Intent(RuntimeEnvironment.getApplication(), FindMyProject.class))));
    }
}
