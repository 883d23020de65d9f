/*
 * Exercises sales registration for a 营销员. Before the screen opens, every test gets a kept user,
 * location permission and a GPS fix of 30.25, 120.16. open() builds SaleRegist step by step;
 * between create and start it uses reflection to reach the Android Geocoder inside the mSearch
 * GeoCoder and preset the place it returns. fill() and submit() enter the form and return the next
 * toast, which the tests compare with local checks and backend refusals.
 */
package com.example.qfzs;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.baidu.mapapi.search.geocode.GeoCoder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sales registration (SaleRegist) as Workplant starts it for a 营销员. */
public class SaleRegistTest extends AppTestBase {

    @Before
    public void salesman() {
        keepUser("yingxiao", "1", "1006", "钱营销", "营销员", "6");
        Application app = RuntimeEnvironment.getApplication();
        // The granted permission and the last known GPS fix give the screen coordinates. They
        // reappear later as the stored longitude and latitude.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(30.25);
        loc.setLongitude(120.16);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
    }

    /** Starts the screen with Workplant's extras; with an address, the device's geocoder finds it. */
    private static SaleRegist open(String foundAddress) throws Exception {
        // The address extra is put explicitly as null, so the screen has no preset address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleRegist.class)
                .putExtra("actiontype", "1").putExtra("fromtype", "1").putExtra("address", (String) null);
        // Only create runs at first. The screen's GeoCoder then exists, and its Geocoder can be
        // given a result before start, postCreate and resume run.
        ActivityController<SaleRegist> c = Robolectric.buildActivity(SaleRegist.class, intent).create();
        if (foundAddress != null) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("浙江省");
            a.setLocality("杭州市");
            a.setAddressLine(0, foundAddress);
            // mSearch and geocoder are private fields. Reflection reaches the wrapped Android
            // Geocoder, whose shadow then returns the prepared Address.
            Field search = SaleRegist.class.getDeclaredField("mSearch");
            search.setAccessible(true);
            Field geocoder = GeoCoder.class.getDeclaredField("geocoder");
            geocoder.setAccessible(true);
            shadowOf((Geocoder) geocoder.get(search.get(c.get()))).setFromLocation(Collections.singletonList(a));
        }
        return c.start().postCreate(null).resume().visible().get();
    }

    private static void fill(SaleRegist s, String name, String address, String tel1, String tel2, int way) {
        ((EditText) s.findViewById(R.id.sale_clientName)).setText(name);
        ((EditText) s.findViewById(R.id.sale_address)).setText(address);
        ((EditText) s.findViewById(R.id.sale_telephone_one)).setText(tel1);
        ((EditText) s.findViewById(R.id.sale_telephone_two)).setText(tel2);
        ((EditText) s.findViewById(R.id.sale_remark)).setText("两室一厅");
        ((Spinner) s.findViewById(R.id.Spinner_way)).setSelection(way);
        // The result is ignored; the call is made only for waitFor's waiting.
        waitFor(() -> true);
    }

    private static String submit(SaleRegist s) {
        // Comparing against the count taken before the click lets submit wait for a new toast,
        // even when its text repeats the previous one.
        int shown = ShadowToast.shownToastCount();
        s.findViewById(R.id.slae_submit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String fresh() {
        // nanoTime ending in 12345678 gives 12345678 + 100000000 = 112345678. Dropping the leading
        // 1 always leaves 8 digits, zeros included, so "139" + n is an 11-digit phone.
        return String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
    }

    @Test
    public void registrationWithDeviceLocationIsKept() throws Exception {
        SaleRegist s = open("杭州市西湖区");
        String n = fresh();
        fill(s, "陈先生", "新城小区" + n, "139" + n, "", 1);
        assertEquals("操作成功", submit(s));
        assertTrue(s.isFinishing());
        Map<String, Object> kept = backend.list("sales").stream()
                .filter(r -> ("139" + n).equals(r.get("telephone_one"))).findFirst().get();
        assertEquals("新城小区" + n, kept.get("address"));
        // Spinner position 1 is stored as 电话营销.
        assertEquals("电话营销", kept.get("way"));
        assertEquals("1006", kept.get("number"));
        assertEquals("120.16", kept.get("longitude"));
        // The coordinates come from the GPS fix set in salesman() and are stored as strings.
        assertEquals("30.25", kept.get("latitude"));
        // the geocoder found the place (its answer came long before the submit's): no failure toast
        assertFalse(ShadowToast.showedToast("抱歉，未能找到结果"));
    }

    @Test
    public void formChecksAndNoAddressFound() throws Exception {
        SaleRegist s = open(null);
        // With no geocoder result preset, the screen toasts its not-found message soon after
        // opening.
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
        int before = backend.requests().size();
        fill(s, "", "某地", "13900000000", "", 1);
        assertEquals("请填写客户姓名", submit(s));
        fill(s, "陈先生", "", "13900000000", "", 1);
        assertEquals("请填写项目地址", submit(s));
        fill(s, "陈先生", "某地", "", "", 1);
        assertEquals("请填写项目客户电话1", submit(s));
        fill(s, "陈先生", "某地", "13900000000", "", 0);
        assertEquals("请选择途径", submit(s));
        // Every refusal above happens on the device, so the request count stays the same.
        assertEquals(before, backend.requests().size());
    }

    @Test
    public void serverAnswers() throws Exception {
        SaleRegist s = open("杭州市西湖区");
        int kept = backend.list("sales").size();
        String n = fresh();
        // Dropping n's first digit leaves 7 digits, giving a phone of 10 digits, one short.
        fill(s, "陈先生", "新城小区" + n, "139" + n.substring(1), "", 2);
        assertEquals("上传失败,客户电话必须为11位纯数字！", submit(s));
        fill(s, "陈先生", "新城小区" + n, "139" + n, "123", 2);
        assertEquals("上传失败,客户电话填写不准确", submit(s));
        // The backend refuses 13900003001 as an existing phone, and below it refuses 锦绣家园2栋101 as
        // an existing address.
        fill(s, "陈先生", "新城小区" + n, "13900003001", "", 2);
        assertEquals("上传失败,客户电话已经存在！", submit(s));
        fill(s, "陈先生", "锦绣家园2栋101", "139" + n, "", 2);
        assertEquals("上传失败,项目地址已存在！", submit(s));
        // None of the refused uploads adds a sales row.
        assertEquals(kept, backend.list("sales").size());
    }
}
