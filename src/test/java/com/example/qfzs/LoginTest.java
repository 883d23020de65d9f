/*
 * login builds MainActivity, fills both fields, resets toasts and clicks login. The outcome
 * arrives later from a worker thread, so callers wait through waitFor. A good login is checked for
 * Home's extras, finishing, the connect toast naming user id 3, and one kept user row. Each
 * failure is checked for its toast. A kept row must log in at start within 2 s while the backend
 * is held busy. The eye and cross buttons of the form are checked last.
 */
package com.example.qfzs;

import android.content.Intent;
import android.database.Cursor;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen (MainActivity). */
public class LoginTest extends AppTestBase {

    static MainActivity login(String name, String password) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.userName)).setText(name);
        ((EditText) a.findViewById(R.id.userPassword)).setText(password);
        // Reset before clicking, so a toast from an earlier login cannot satisfy the caller's
        // wait.
        ShadowToast.reset();
        a.findViewById(R.id.login).performClick();
        return a;
    }

    /** The toast a failed login ends with (none but the first check's for an empty password). */
    private String failure(String name, String password) {
        MainActivity a = login(name, password);
        // Any toast ends the wait; no activity may have been started by then.
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        assertNull(shadowOf(a).getNextStartedActivity());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void goodLoginKeepsUserConnectsChatAndOpensHome() {
        MainActivity a = login("xiangmu", "123456");
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals("xiangmu", home.getStringExtra("USERNAME"));
        assertEquals("1", home.getStringExtra("USERTYPE"));
        assertEquals("项目经理", home.getStringExtra("POSITION"));
        assertTrue(a.isFinishing());
        // The connect toast comes after Home is queued, so it needs its own wait.
        assertTrue(waitFor(() -> "登录成功,用户：3".equals(ShadowToast.getTextOfLatestToast())));
        Cursor c = new MySqlHelper(RuntimeEnvironment.getApplication(), "qfzs.db", null, 1).getReadableDatabase()
                .rawQuery("select username, password, number, nickname, position, userid from user", null);
        assertTrue(c.moveToNext());
        // The password column reads back as an empty string, which is why a double space follows
        // the name.
        assertEquals("xiangmu  1003 李经理 项目经理 3", c.getString(0) + " " + c.getString(1) + " "
                + c.getString(2) + " " + c.getString(3) + " " + c.getString(4) + " " + c.getString(5));
        // Exactly one user row exists after the login.
        assertEquals(1, c.getCount());
    }

    @Test
    public void failedLoginsToastTheirCause() {
        assertEquals("请输入密码!", failure("xiangmu", ""));
        assertEquals("登陆失败,账号不存在!", failure("nobody", "123456"));
        assertEquals("登陆失败,密码错误!", failure("xiangmu", "654321"));
        // set returns the old value; finally restores it so later tests see the accounts again.
        Object accounts = backend.set("accounts", null); // the server fails: 500
        try {
            assertEquals("登陆失败,请检查您网络连接!", failure("xiangmu", "123456"));
        } finally {
            backend.set("accounts", accounts);
        }
    }

    @Test
    public void keptUserLogsInAtStart() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        keepUser("peisong", "1", "1005", "赵师傅", "配送员", "5");
        MainActivity[] started = new MainActivity[1];
        // whileBackendBusy holds the lock on the backend object for 3 s. Staying under 2000 ms
        // shows that building MainActivity and queuing Home did not wait that long.
        assertTrue(whileBackendBusy(() -> started[0] = Robolectric.buildActivity(MainActivity.class).setup().get()) < 2000);
        MainActivity a = started[0];
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals("peisong 1 配送员", home.getStringExtra("USERNAME") + " " + home.getStringExtra("USERTYPE")
                + " " + home.getStringExtra("POSITION"));
        assertTrue(a.isFinishing());
        // The connect toast names userid 5 from the kept row.
        assertTrue(waitFor(() -> "登录成功,用户：5".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void eyeShowsAndHidesPasswordCrossClearsName() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText name = a.findViewById(R.id.userName), password = a.findViewById(R.id.userPassword);
        name.setText("xiangmu");
        password.setText("123456");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each eye tap flips the field between masked and plain text.
        a.findViewById(R.id.iveye).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        a.findViewById(R.id.iveye).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The cross clears only the name; the password stays.
        a.findViewById(R.id.ivdel).performClick();
        assertEquals("", name.getText().toString());
        assertEquals("123456", password.getText().toString());
    }
}
