/*
 * Keeps a delivery user and opens MtDistribution with actiontype 2. MaterialTest's send then
 * uploads, on the first tab, a project address, a note made unique with System.nanoTime, and one
 * photo. stored checks the backend's distribution row and file. The intent the upload starts to
 * return to MtDistribution, with fromtype 2, is started. openImage then finds the stored image in
 * the list tab, and the cell it returns must carry the note as its text.
 */
package com.example.qfzs;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

import static com.example.qfzs.MaterialTest.openImage;
import static com.example.qfzs.MaterialTest.send;
import static com.example.qfzs.MaterialTest.stored;
import static com.example.qfzs.SelectPicTest.screen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Goods arrival (MtDistribution, MtDistributionUpload, MtDistributionList). */
public class DistributionTest extends AppTestBase {

    @Test
    public void uploadThenListThenOpen() throws Exception {
        keepUser("peisong", "1", "1005", "赵师傅", "配送员", "5");
        MtDistribution screen = start(screen(MtDistribution.class, "actiontype", "2"));
        assertEquals("货到未验收", ((TextView) screen.findViewById(R.id.title_Text_TV)).getText().toString());
        TabHost tabs = screen.getTabHost();
        Activity upload = startTab(tabs, tabs.getCurrentTabTag());
        // The nanoTime suffix lets stored find this run's row among rows kept by earlier tests on
        // the shared backend.
        String address = "滨江花园3栋1201", note = "到货" + System.nanoTime();
        File photo = SelectPicTest.photo(5);
        send(upload, address, note, photo);
        String img = stored("distribution", note, "2", address, "赵师傅", photo);

        Intent back = shadowOf(upload).getNextStartedActivity();
        assertEquals(MtDistribution.class.getName(), back.getComponent().getClassName());
        assertEquals("2", back.getStringExtra("fromtype"));
        tabs = ((MtDistribution) start(back)).getTabHost();
        assertEquals(note, openImage(startTab(tabs, tabs.getCurrentTabTag()), img).getText());
    }
}
