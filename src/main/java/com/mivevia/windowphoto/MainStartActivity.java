/*
 * Splash screen that opens StartRealAppActivity after 2200 ms and finishes itself, so it leaves
 * the back stack. Pressing back first removes the pending runnable, so the next screen does not
 * start after the splash has closed.
 */
package com.mivevia.windowphoto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivevia.windowphoto.startcall.StartRealAppActivity;

public class MainStartActivity extends AppCompatActivity {

	Handler handler;
	Runnable launchRunnable;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		handler.removeCallbacks(launchRunnable);
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_main);

		getSupportActionBar().hide();
		((TextView) findViewById(R.id.dVersion)).setText("1.0.0.0.3");
		handler = new Handler();
		launchRunnable = new Runnable() {
			@Override
			public void run() {

				startActivity(new Intent(MainStartActivity.this, StartRealAppActivity.class));
				finish();
			}
		};
		handler.postDelayed(launchRunnable, 2200);

    }


}
