/*
 * Tests the web-page activities and the site-video flow against the backend. liveSites opens the
 * live-site page from the office tab of a kept user with id 3 and waits for its list. The helpers
 * read the title bar, the URL the WebView was asked to load, and the rows as the adapter builds
 * them. The tests check each page's title, URL and server request. They also check that
 * SecondVideoListActivity goes straight to SmartPlayer when a site has one video and lists the
 * videos otherwise. Finally, SmartPlayer must set the stream from videostart on its VideoView, or
 * show a toast for an unknown video.
 */
package com.example.qfzs;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.qfzs.video.SecondVideoListActivity;
import com.example.qfzs.video.SmartPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages (HfiveVideoActivity and its subclasses), the site videos and the player. */
public class VideoTest extends AppTestBase {

    /** The 实时工地 page as the office tab opens it for a kept user with id 3. */
    private static Activity liveSites() {
        // Office tab of a project manager whose kept id is "3"; that id appears in the page URL
        // and in the video request.
        Activity office = WorkplantTest.staffTab("李经理", "项目经理", "3", Home.TAB_BANGONG);
        office.findViewById(R.id.llSSGD).performClick();
        Activity sites = start(shadowOf(office).getNextStartedActivity());
        ListView list = sites.findViewById(R.id.list);
        // Rows arrive from the backend after start, so the list is waited on rather than read at
        // once.
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));
        return sites;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_Text_TV)).getText().toString();
    }

    private static String page(Activity activity) {
        // The shadow records the URL passed to the WebView; nothing is fetched.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The visible texts of each row of a list, as the adapter builds the rows. */
    private static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a new row each time, so the texts come from
            // the adapter's binding and not from rows the ListView laid out.
            out.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private static Intent tapRow(Activity activity, int row) {
        ListView list = activity.findViewById(R.id.list);
        // The click goes to that new row view, so only a listener set on the row itself can react.
        // The started Intent is then taken from the activity's queue.
        list.getAdapter().getView(row, null, list).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageShowsTitleAndUrlAndTheSitesOfItsId() throws InterruptedException {
        // asked skips the requests already logged, so only this test's requests are searched.
        int from = backend.requests().size();
        Activity sites = liveSites();
        assertEquals("实时工地", title(sites));
        // The page URL carries the kept user's id 3 and type 2.
        assertEquals(Constants.APPNEW_URL + "video/id/3/type/2", page(sites));
        assertTrue(WorkplantTest.asked(from, "POST", "?s=/Appnew/plmvideo/id/3"));
        // Each row shows a site's address and slogan, in the order the backend lists the sites.
        assertEquals(Arrays.asList(Arrays.asList("滨江花园3栋1201", "用心装好每一个家"),
                Arrays.asList("阳光小区5号楼302", "透明施工 放心装修")), rows(sites.findViewById(R.id.list)));

        // Starting the page a second time, while the backend is held busy, must return in under
        // 2000 by whileBackendBusy's count. So starting does not block on the request, and the
        // list still fills with both sites afterwards.
        Intent again = new Intent(sites.getIntent());
        Activity[] page = new Activity[1];
        assertTrue(whileBackendBusy(() -> page[0] = start(again)) < 2000);
        ListView list = page[0].findViewById(R.id.list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
    }

    @Test
    public void serverPagesTakeTheKeptUsersId() {
        // Every expected URL ends with the kept user's id "4".
        keepUser("jianli", "1", "1004", "王监理", "工程监理", "4");
        String page = Constants.APPNEW_URL;
        // Each row holds the activity class, the activitytype extra (or null for none), the
        // expected title and the expected URL.
        Object[][] pages = {
                {XMJDActivity.class, null, "项目进度", page + "xmjd/id/4"},
                {ServerList.class, null, "管家服务", page + "serverlist/id/4"},
                {CardActivity.class, "1", "考勤打卡", page + "card/id/4/type/1"},
                {CardActivity.class, "2", "外出登记", page + "card/id/4/type/2"},
                {ProjectRepair.class, null, "项目报修", page + "projectrepair/id/4"},
                {ProjectSplist.class, null, "项目审批", page + "projectsplist/id/4"},
        };
        for (Object[] p : pages) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) p[0]);
            // Only CardActivity gets activitytype; its value selects the title and the /type/ part
            // of the URL.
            if (p[1] != null) {
                intent.putExtra("activitytype", (String) p[1]);
            }
            Activity activity = start(intent);
            assertEquals(p[2], title(activity));
            assertEquals(p[3], page(activity));
        }
    }

    @Test
    public void siteWithOneVideoPlaysItAtOnceSeveralAreListed() {
        Activity sites = liveSites();

        // The first site has one video, so the list screen finishes itself and starts SmartPlayer
        // with that video's id instead of showing a list.
        SecondVideoListActivity one = start(tapRow(sites, 0));
        assertTrue(one.isFinishing());
        Intent play = shadowOf(one).getNextStartedActivity();
        assertEquals(SmartPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("11", play.getStringExtra("videoid"));

        // The second site has several videos, so the screen stays open, titled by the address,
        // with one row per video title. It starts nothing until a row is tapped.
        SecondVideoListActivity two = start(tapRow(sites, 1));
        assertFalse(two.isFinishing());
        assertNull(shadowOf(two).getNextStartedActivity());
        assertEquals("阳光小区5号楼302", title(two));
        assertEquals(Arrays.asList(Arrays.asList("客厅"), Arrays.asList("厨房")), rows(two.findViewById(R.id.list)));
        play = tapRow(two, 1);
        assertEquals(SmartPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("22", play.getStringExtra("videoid"));

        // Started directly with only an address extra, the screen neither finishes nor lists
        // anything.
        SecondVideoListActivity none = start(new Intent(RuntimeEnvironment.getApplication(), SecondVideoListActivity.class)
                .putExtra("address", "滨江花园3栋1201"));
        assertFalse(none.isFinishing());
        assertEquals(0, ((ListView) none.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void playerPlaysTheStreamOfItsVideoAndAnUnknownOneFails() {
        int from = backend.requests().size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartPlayer.class);
        // The player asks the backend for video 21's stream and only then sets the VideoView's
        // URI, hence the wait.
        ShadowVideoView video = shadowOf((VideoView) start(intent.putExtra("videoid", "21")).findViewById(R.id.video_view));
        assertTrue(waitFor(() -> video.getVideoURIString() != null));
        // The backend builds the stream address from its own address and the stored path, which is
        // why base() appears here.
        assertEquals(backend.base() + "/live/21.m3u8", video.getVideoURIString());
        // Playback starts once the URI is set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(WorkplantTest.asked(from, "POST", "?s=/Appnew/videostart/id/1114/videoid/21"));

        // Video 99 is not in the backend's data, so videostart answers 404. The player then shows
        // the failure toast and leaves the URI unset.
        ShadowVideoView none = shadowOf((VideoView) start(new Intent(intent).putExtra("videoid", "99")).findViewById(R.id.video_view));
        assertTrue(waitFor(() -> "数据读取失败!".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(none.getVideoURIString());
    }
}
