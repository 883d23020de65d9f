/*
 * Opens the office tab of a project manager with kept id 3 and taps each of its 13 entries in
 * turn. Each started Intent, reduced by describe to its short class name plus its extras sorted by
 * key, is compared with an expected string.
 */
package com.example.qfzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;

import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The office tab (办公): each of its 13 entries opens its screen or page. */
public class WorkActivityTest extends AppTestBase {

    @Test
    public void eachEntryOpensItsScreenOrPage() {
        Activity office = WorkplantTest.staffTab("李经理", "项目经理", "3", Home.TAB_BANGONG);
        String page = Constants.APPNEW_URL;
        // Web entries open HfiveVideoActivity with a title and a page URL that ends in the user id
        // 3. The three site-video pages also carry id 3 as an extra.
        Object[][] entries = {
                {R.id.llTZGG, "NoticeList {}"},
                {R.id.llGJFW, "ServerList {}"},
                {R.id.llKQDK, "CardActivity {activitytype=1}"},
                {R.id.llWCDJ, "CardActivity {activitytype=2}"},
                {R.id.llKHTJ, "HfiveVideoActivity {title=客户推荐, url=" + page + "clientrecommend/id/3}"},
                {R.id.llSJKB, "HfiveVideoActivity {title=数据看板, url=" + page + "data/id/3}"},
                {R.id.llZXZM, "HfiveVideoActivity {title=装修账单, url=" + page + "projectfinance/id/3}"},
                {R.id.llRGSL, "HfiveVideoActivity {title=人工申领, url=" + page + "workerlist/id/3}"},
                {R.id.llGRLR, "HfiveVideoActivity {title=工人录入, url=" + page + "worker/id/3}"},
                {R.id.llGRDY, "HfiveVideoActivity {title=工人调用, url=" + page + "projectworker/id/3}"},
                {R.id.llXMJK, "HfiveVideoActivity {id=3, title=样板工地, url=" + page + "video/id/3/type/1}"},
                {R.id.llSSGD, "HfiveVideoActivity {id=3, title=实时工地, url=" + page + "video/id/3/type/2}"},
                {R.id.llGDCG, "HfiveVideoActivity {id=3, title=工地参观, url=" + page + "projectvisits/id/3}"},
        };
        for (Object[] entry : entries) {
            office.findViewById((Integer) entry[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the click handler takes the next tap once the looper has run
            // getNextStartedActivity takes the Intent off the queue, so each entry is matched only
            // with what its own tap started.
            assertEquals(entry[1], describe(shadowOf(office).getNextStartedActivity()));
        }
    }

    /** "Class {extra=value, ...}" of a started Intent, extras in key order. */
    static String describe(Intent intent) {
        TreeMap<String, Object> extras = new TreeMap<>();
        Bundle bundle = intent.getExtras();
        // An Intent without extras has a null Bundle; the empty key set then prints as "{}".
        for (String key : bundle == null ? new java.util.HashSet<String>() : bundle.keySet()) {
            extras.put(key, bundle.get(key));
        }
        // TreeMap prints its sorted keys as "{k=v, ...}", and the package prefix is dropped, e.g.
        // "CardActivity {activitytype=1}".
        return intent.getComponent().getClassName().replace("com.example.qfzs.", "") + " " + extras;
    }
}
