/*
 * open builds Auxiliarymaterial and also gives it window focus. Without camera and storage grants,
 * the screen shows a dialog and a permission request, and the dialog's positive button opens the
 * app's settings page. After a grant, no dialog is added. send, stored and openImage are also used
 * by DistributionTest. send fills an upload tab and waits for the success toast. stored finds the
 * backend row for the note and compares the uploaded bytes. openImage finds that image in the grid
 * and checks the viewer intent. The acceptance page loads a URL built from the backend base and
 * the kept user's account.
 */
package com.example.qfzs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.qfzs.gridimg.ImageAndText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static com.example.qfzs.SelectPicTest.pick;
import static com.example.qfzs.SelectPicTest.pickProject;
import static com.example.qfzs.SelectPicTest.screen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Material forms (Auxiliarymaterial, AuxiliaryUpload, AuxiliaryList) and the acceptance page. */
public class MaterialTest extends AppTestBase {

    /** The tab screen as Android shows it: created, then focused (it adds its tabs on focus). */
    static Auxiliarymaterial open(Intent intent) {
        return Robolectric.buildActivity(Auxiliarymaterial.class, intent).setup().windowFocusChanged(true).get();
    }

    static void grant() {
        // Tests that must not see the permission dialog call this before open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void titleAndPermissionDialog() {
        // Nothing has been granted yet in this test, so the dialog appears.
        Auxiliarymaterial denied = open(screen(Auxiliarymaterial.class, "materialtype", "12"));
        assertEquals("主材验收", ((TextView) denied.findViewById(R.id.title_Text_TV)).getText().toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(denied.getString(R.string.app_name) + denied.getString(R.string.camera_qx),
                shadowOf(dialog).getMessage().toString());
        // The permission request itself is queued as a started activity with this action, ahead of
        // the settings intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(denied).getNextStartedActivity().getAction());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle so the work posted by the click runs before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(denied).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.qfzs", settings.getDataString());

        grant();
        // The second open, with permissions granted, must not add to the shown dialogs.
        int shown = ShadowDialog.getShownDialogs().size();
        open(screen(Auxiliarymaterial.class, "materialtype", "1"));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void uploadThenListThenOpen() throws Exception {
        grant();
        keepUser("xiangmu", "1", "1003", "李经理", "项目经理", "3");
        TabHost tabs = open(screen(Auxiliarymaterial.class, "materialtype", "1")).getTabHost();
        Activity upload = startTab(tabs, tabs.getCurrentTabTag());
        String address = "阳光小区5号楼302", note = "辅材" + System.nanoTime();
        File photo = SelectPicTest.photo(3);
        send(upload, address, note, photo);
        // "auxilarymt" is the backend list the upload is read from, and "1" is the type its row
        // must hold.
        String img = stored("auxilarymt", note, "1", address, "李经理", photo);

        // After the upload, the screen starts Auxiliarymaterial again with fromtype "2", and that
        // screen opens on TAB_MTLIST.
        Intent back = shadowOf(upload).getNextStartedActivity();
        assertEquals("2", back.getStringExtra("fromtype"));
        tabs = open(back).getTabHost();
        assertEquals(Auxiliarymaterial.TAB_MTLIST, tabs.getCurrentTabTag());
        openImage(startTab(tabs, tabs.getCurrentTabTag()), img);
    }

    /** On an upload tab: picks the project and the photos (none: already picked), writes the note, uploads. */
    static void send(Activity upload, String address, String note, File... photos) {
        upload.findViewById(R.id.sup_list_findproject).performClick();
        pickProject(upload, address);
        // With no photos, the camera button is not tapped, so photos picked earlier stay.
        if (photos.length > 0) {
            upload.findViewById(R.id.SupervisorUpload_Camera_Btn).performClick();
            pick(upload, photos);
        }
        ((EditText) upload.findViewById(R.id.supervisor_explain)).setText(note);
        upload.findViewById(R.id.SupervisorFileUpload_Btn).performClick();
        assertTrue(waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        // Reset so the next send's wait cannot match this toast.
        ShadowToast.reset();
    }

    /** Checks what the backend kept for the note (the first photo's file and the fields); gives the stored name. */
    static String stored(String list, String note, String type, String address, String nickname, File photo) throws Exception {
        Map<String, Object> row = null;
        for (Map<String, Object> e : backend.list(list)) {
            // The row == null test keeps the first match, so if a title repeats, the earliest row
            // is checked.
            if (note.equals(e.get("title")) && row == null) row = e;
        }
        assertTrue("nothing kept for " + note, row != null);
        assertEquals(type, row.get("type"));
        assertEquals(address, row.get("address"));
        assertEquals(nickname, row.get("nickname"));
        String img = (String) row.get("img");
        // img is a name relative to the backend's upload dir; the stored file must match the first
        // photo byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(backend.uploadDir().resolve(img)));
        return img;
    }

    /** On a list tab: waits for the grid, taps the cell of this stored image, checks ImageViewActivity gets it. */
    static ImageAndText openImage(Activity list, String img) {
        GridView grid = list.findViewById(R.id.auxiliary_gridViewImg);
        assertTrue(waitFor(() -> grid.getAdapter() != null));
        // Matching on "/" + img keeps "red.png" from matching a cell whose URL ends in "xred.png".
        int at = 0;
        while (!((ImageAndText) grid.getAdapter().getItem(at)).getImageUrl().endsWith("/" + img)) at++;
        // Clicks with a null view; both position and id are the cell index.
        grid.performItemClick(null, at, at);
        Intent big = shadowOf(list).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), big.getComponent().getClassName());
        // The viewer gets the bare stored name, not the cell's full URL.
        assertEquals(img, big.getStringExtra("imgurl"));
        return (ImageAndText) grid.getAdapter().getItem(at);
    }

    @Test
    public void acceptancePage() {
        keepUser("xiangmu", "1", "1003", "李经理", "项目经理", "3");
        AuxiliarymaterialWB page = start(screen(AuxiliarymaterialWB.class, "materialtype", "9"));
        assertEquals("材料验收", ((TextView) page.findViewById(R.id.title_Text_TV)).getText().toString());
        // The URL carries the kept user's account name, xiangmu.
        assertEquals(backend.base() + "/qfzs/Rbac/index.php/App/recvlist/account/xiangmu/app/1/",
                shadowOf((WebView) page.findViewById(R.id.wb_clys)).getLastLoadedUrl());
    }
}
