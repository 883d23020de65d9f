package com.example.qfzs;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** GongdiActivity and TackList (nothing in the app starts them). About and VersionInfo: PersonalTest; NoticeDetail: NoticeTest. */
public class PagesTest extends AppTestBase {

    @Test
    public void gongdiAndTackListOpen() {
        // setup() runs the lifecycle through resume, so the layouts are inflated before their
        // texts are read.
        Activity gongdi = Robolectric.buildActivity(GongdiActivity.class).setup().get();
        assertTrue(texts(gongdi.getWindow().getDecorView()).contains("工地"));
        Activity tacks = Robolectric.buildActivity(TackList.class).setup().get();
        assertTrue(texts(tacks.getWindow().getDecorView()).contains("任务列表"));
    }
}
