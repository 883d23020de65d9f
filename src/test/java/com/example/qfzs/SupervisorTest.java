/*
 * Tests the supervision-photo screens against the in-process backend, signed in as a kept
 * supervisor user. The first test uploads through Supervisor's current tab for actiontype "1" (one
 * photo) and "2" (nine photos picked in two rounds). It then compares the stored rows and files
 * with what was sent and reopens the list tab. The second test nulls the backend's "supervisor"
 * and "distribution" entries so that uploads fail. The third checks the order of the three
 * validation toasts on SupervisorUpload and MtDistributionUpload. Picking goes through
 * SelectPicTest's helpers; send, stored and openImage come from MaterialTest.
 */
package com.example.qfzs;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.example.qfzs.MaterialTest.openImage;
import static com.example.qfzs.MaterialTest.send;
import static com.example.qfzs.MaterialTest.stored;
import static com.example.qfzs.SelectPicTest.photo;
import static com.example.qfzs.SelectPicTest.pick;
import static com.example.qfzs.SelectPicTest.pickProject;
import static com.example.qfzs.SelectPicTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Supervision photos (Supervisor, SupervisorUpload types 1 and 2, SupervisorList); the upload checks. */
public class SupervisorTest extends AppTestBase {
    /**
     * pickProject searches FindMyProject's list for this project name, and uploads are stored and
     * listed under it.
     */
    private static final String ADDRESS = "翠湖苑12栋601";

    private static Activity uploadTab(Intent intent) {
        // Supervisor is a tab screen, and the tab that is current after start is the one these
        // tests use as the upload form.
        TabHost tabs = ((Supervisor) start(intent)).getTabHost();
        return startTab(tabs, tabs.getCurrentTabTag());
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void singleAndMultiPhotoUploadThenList() throws Exception {
        keepUser("jianli", "1", "1004", "王监理", "工程监理", "4");
        // Type "1" goes through the single-photo branch and type "2" through the multi-photo
        // branch.
        for (String type : new String[]{"1", "2"}) {
            Activity upload = uploadTab(screen(Supervisor.class, "actiontype", type));
            // nanoTime makes the note unique, so only this loop's rows match the title filter
            // below.
            String note = "巡查" + type + "-" + System.nanoTime();
            List<File> photos = new ArrayList<>();
            // photo(i) gives each file its own width, so the nine photos have different bytes.
            for (int i = 0; i < (type.equals("1") ? 1 : 9); i++) photos.add(photo(i));
            if (type.equals("1")) {
                send(upload, ADDRESS, note, photos.get(0));
            } else {
                // Nine photos are picked in two rounds, two and then seven, so the grid's count of
                // 9 shows that the second pick adds to the first.
                tap(upload, R.id.SupervisorUpload_Camera_Btn);
                pick(upload, photos.get(0), photos.get(1));
                tap(upload, R.id.SupervisorUpload_Camera_Btn);
                pick(upload, photos.subList(2, 9).toArray(new File[0]));
                assertEquals(9, ((GridView) upload.findViewById(R.id.gvPic)).getAdapter().getCount());
                // With nine photos shown, a tenth tap only shows the limit toast and starts no
                // picker.
                tap(upload, R.id.SupervisorUpload_Camera_Btn);
                assertEquals("最多上传9张图片", ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(upload).getNextStartedActivity());
                send(upload, ADDRESS, note);
            }
            String img = stored("supervisor", note, type, ADDRESS, "王监理", photos.get(0));
            Set<String> sent = new HashSet<>(), got = new HashSet<>();
            // Contents are compared as sets of byte dumps. Every photo sent must reappear as a
            // stored file under a row titled with the note, in any order.
            for (File f : photos) sent.add(Arrays.toString(Files.readAllBytes(f.toPath())));
            for (Map<String, Object> e : backend.list("supervisor")) {
                // The backend saves each upload under a new name in its upload folder and keeps
                // that name as "img".
                if (note.equals(e.get("title"))) got.add(Arrays.toString(Files.readAllBytes(backend.uploadDir().resolve((String) e.get("img")))));
            }
            assertEquals(sent, got);

            // After a successful upload, the form starts Supervisor again with the same
            // actiontype.
            Intent back = shadowOf(upload).getNextStartedActivity();
            assertEquals(type, back.getStringExtra("actiontype"));
            Supervisor tabs = start(back);
            // The title bar tells the two types apart.
            assertEquals(type.equals("1") ? "抽检问题照片" : "监理巡查进度照片",
                    ((TextView) tabs.findViewById(R.id.title_Text_TV)).getText().toString());
            // Opening the stored image from the list tab shows the note as its text.
            assertEquals(note, openImage(startTab(tabs.getTabHost(), tabs.getTabHost().getCurrentTabTag()), img).getText());
        }
    }

    /** A failed upload (the server answers 500) says so, stays on the form and lets the user submit again. */
    @Test
    public void failedUploadSaysSoAndCanBeSentAgain() throws Exception {
        keepUser("jianli", "1", "1004", "王监理", "工程监理", "4");
        // With these entries null, the backend's upload route throws when it adds the row, and its
        // handler answers 500. The old values are kept so they can be restored.
        Object supervisor = backend.set("supervisor", null), distribution = backend.set("distribution", null);
        try {
            for (Intent intent : new Intent[]{screen(SupervisorUpload.class, "actiontype", "1"),
                    screen(SupervisorUpload.class, "actiontype", "2"),
                    screen(MtDistributionUpload.class, "actiontype", "1")}) {
                Activity upload = start(intent);
                tap(upload, R.id.SupervisorUpload_Camera_Btn);
                // Only SupervisorUpload with type "2" takes several photos; the other two forms
                // take one.
                if (intent.getStringExtra("actiontype").equals("2") && intent.getComponent().getClassName().endsWith("SupervisorUpload")) {
                    pick(upload, photo(1), photo(2));
                } else {
                    pick(upload, photo(1));
                }
                tap(upload, R.id.sup_list_findproject);
                pickProject(upload, ADDRESS);
                ((EditText) upload.findViewById(R.id.supervisor_explain)).setText("巡查");
                // Clears earlier toasts so the wait below sees only the failure message.
                ShadowToast.reset();
                tap(upload, R.id.SupervisorFileUpload_Btn);
                assertTrue(waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast())));
                // The submit button is enabled again and no other screen was started, so the form
                // can be sent once more.
                assertTrue(upload.findViewById(R.id.SupervisorFileUpload_Btn).isEnabled());
                assertNull(shadowOf(upload).getNextStartedActivity());
            }
        } finally {
            // Restored in finally, because the backend keeps its lists in memory and later
            // requests need them back.
            backend.set("supervisor", supervisor);
            backend.set("distribution", distribution);
        }
    }

    /** The three checks, in order, on SupervisorUpload's single and multi branch and on the shared upload tab. */
    @Test
    public void uploadChecks() throws Exception {
        // Each form checks in a fixed order: photo, then project, then explanation. Each tap fixes
        // only the condition just reported, so the next message must appear.
        keepUser("jianli", "1", "1004", "王监理", "工程监理", "4");
        for (Intent intent : new Intent[]{screen(SupervisorUpload.class, "actiontype", "1"),
                screen(SupervisorUpload.class, "actiontype", "2"),
                screen(MtDistributionUpload.class, "actiontype", "1")}) {
            Activity upload = start(intent);
            tap(upload, R.id.SupervisorFileUpload_Btn);
            // With nothing filled in, only the photo message shows, even though the project and
            // the text are missing too.
            assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
            tap(upload, R.id.SupervisorUpload_Camera_Btn);
            pick(upload, photo(1));
            tap(upload, R.id.SupervisorFileUpload_Btn);
            assertEquals("请选择项目", ShadowToast.getTextOfLatestToast());
            tap(upload, R.id.sup_list_findproject);
            pickProject(upload, ADDRESS);
            tap(upload, R.id.SupervisorFileUpload_Btn);
            assertEquals("请填写问题说明", ShadowToast.getTextOfLatestToast());
        }
    }
}
