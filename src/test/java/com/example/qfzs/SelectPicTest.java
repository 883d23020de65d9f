/*
 * Drives SelectPicActivity under Robolectric. answer taps the pick button, checks that an
 * ACTION_PICK Intent was started and feeds a result back. result then checks that the picker
 * finished with the expected code and returns its result Intent. pick chains these steps for a
 * host activity that has already started a picker: it hands the picker's result back to the host
 * and returns the "photo_path" extra. pickProject does the same with FindMyProject by tapping the
 * row whose name matches, photo writes small PNG files whose bytes differ with n, and screen
 * builds the Intent that workbench items are expected to start.
 */
package com.example.qfzs;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo picking (SelectPicActivity, CustomHelper, TakePhoto); also the pick helpers the upload tests use. */
public class SelectPicTest extends AppTestBase {

    @Test
    public void singleGivesPathMultiGivesList() throws Exception {
        File a = photo(1), b = photo(2);
        // A content Uri carries no file path, so the test compares bytes. The single picker must
        // read b through the content resolver and return a file that holds the same bytes.
        Uri content = Uri.parse("content://media/external/images/media/1");
        // The shadow content resolver serves this Uri from the registered supplier, which opens b.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(content, () -> open(b));
        SelectPicActivity single = picker("1");
        answer(single, Activity.RESULT_OK, new Intent().setData(content));
        // Type "1" answers with one path string in "photo_path".
        String path = result(single, Activity.RESULT_OK).getStringExtra("photo_path");
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(path).toPath()));

        SelectPicActivity multi = picker("2");
        Intent two = new Intent();
        // ClipData takes its first item in the constructor, so b is added afterwards, giving the
        // order a, b.
        two.setClipData(new ClipData("", new String[]{"image/*"}, new ClipData.Item(Uri.fromFile(a))));
        two.getClipData().addItem(new ClipData.Item(Uri.fromFile(b)));
        answer(multi, Activity.RESULT_OK, two);
        // Type "2" returns the paths of the file Uris as one string in List.toString form, in
        // ClipData order. These are the original files' own paths, not copies.
        assertEquals("[" + a + ", " + b + "]", result(multi, Activity.RESULT_OK).getStringExtra("photo_path"));
    }

    @Test
    public void cancelGivesCanceled() {
        SelectPicActivity gallery = picker("1");
        answer(gallery, Activity.RESULT_CANCELED, null);
        // A cancelled gallery pick finishes the picker with RESULT_CANCELED and shows no toast;
        // the returned result Intent is not checked here.
        result(gallery, Activity.RESULT_CANCELED);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Type "1" is the single pick and "2" the multi pick, as singleGivesPathMultiGivesList shows.
     */
    private static SelectPicActivity picker(String type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), SelectPicActivity.class).putExtra("type", type));
    }

    /** Taps btn_pick_photo, checks the gallery Intent it starts and answers it. */
    private static void answer(Activity picker, int code, Intent data) {
        picker.findViewById(R.id.btn_pick_photo).performClick();
        // getNextStartedActivity takes the Intent off the shadow's queue, so each tap is matched
        // only with the Intent it started.
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result is delivered against the same Intent, so the picker sees its own request.
        shadowOf(picker).receiveResult(pick, code, data);
    }

    private static Intent result(Activity picker, int code) {
        // Both checks need the picker to have called finish after it handled the result.
        assertTrue(picker.isFinishing());
        assertEquals(code, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    /**
     * Wraps the checked exception so that this can be called inside the supplier lambda.
     */
    private static FileInputStream open(File f) {
        try {
            return new FileInputStream(f);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A small real PNG in the app's cache dir, its size (and so its bytes) set by n. */
    static File photo(int n) throws Exception {
        // System.nanoTime in the name keeps repeated calls with the same n from overwriting each
        // other's files.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + n + "_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Width 4 + n makes the images differ: n = 0 gives 4x4 and n = 2 gives 6x4, so tests
            // that compare bytes can tell the photos apart.
            Bitmap.createBitmap(4 + n, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** After the host tapped its photo button: runs the picker it started on these files, hands its result back. */
    static String pick(Activity host, File... files) {
        // The host must already have started the picker; this takes that Intent off the queue and
        // starts the picker from it.
        Intent started = shadowOf(host).getNextStartedActivity();
        SelectPicActivity picker = start(started);
        // The first file is always the data Uri. With more than one file, a ClipData also lists
        // all of them, the first included, as a multi-pick answer does.
        Intent data = new Intent().setData(Uri.fromFile(files[0]));
        if (files.length > 1) {
            data.setClipData(new ClipData("", new String[]{"image/*"}, new ClipData.Item(Uri.fromFile(files[0]))));
            for (int i = 1; i < files.length; i++) data.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        answer(picker, Activity.RESULT_OK, data);
        Intent result = result(picker, Activity.RESULT_OK);
        // The picker's result Intent goes back to the host against the Intent the host started,
        // which runs the host's result handling.
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, result);
        return result.getStringExtra("photo_path");
    }

    /** After the host tapped its project row: picks the project with this address in FindMyProject, hands the result back. */
    static void pickProject(Activity host, String address) {
        Intent started = shadowOf(host).getNextStartedActivity();
        FindMyProject find = start(started);
        ListView list = find.findViewById(R.id.list);
        // The rows are only waited for, not read at once, because the list must hold more than one
        // row before it is searched.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        for (int i = 0; ; i++) {
            // Rows are matched on getPname against the given address, and the first match is
            // clicked.
            if (address.equals(((com.example.qfzs.adapter.ProjectStruct) list.getItemAtPosition(i)).getPname())) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        ShadowActivity shadow = shadowOf(find);
        // The result code and Intent that FindMyProject set after the click are forwarded
        // unchanged.
        shadowOf(host).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** The Intent a workbench menu item builds for a tab screen. */
    static Intent screen(Class<?> type, String typeKey, String typeValue) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        i.putExtra(typeKey, typeValue);
        // WorkplantTest checks for exactly these extras on each item's Intent: fromtype "1" and an
        // address key that holds null.
        i.putExtra("fromtype", "1");
        i.putExtra("address", (String) null);
        return i;
    }
}
