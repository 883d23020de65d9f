/*
 * Shows the tacklist layout in a window without a title bar and does nothing else.
 */
package com.example.qfzs;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class TackList extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tacklist);
	}
}
