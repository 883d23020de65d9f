// Stand-in for the appcompat-v7 library's AppCompatActivity: the app uses none of its own members,
// so it is a support-v4 FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
