/*
 * Covers app start-up and the home screen's pick flow. The launcher intent declared in the
 * manifest opens the splash, which moves on to the home screen after a delay unless back is
 * pressed. The pick flow is driven by feeding results to the shadow activity. Time passes only
 * when the test idles the main looper, so delays can be checked to the millisecond.
 */
package com.mivevia.windowphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.mivevia.windowphoto.startcall.StartRealAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Jobs 1 and 2: the splash from the launcher intent, and choosing a photo on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static ActivityController<MainStartActivity> launch() throws Exception {
        // The launch intent comes from the package manager, so this checks the manifest entry as
        // well as the splash class.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainStartActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainStartActivity.class, launcher).setup();
    }

    @Test
    public void splashShowsVersionAndOpensHomeAfter2200ms() throws Exception {
        MainStartActivity splash = launch().get();
        // The splash shows the app's version text.
        assertEquals("1.0.0.0.3", ((TextView) splash.findViewById(R.id.dVersion)).getText().toString());
        ShadowActivity shadow = shadowOf(splash);

        // At 2100 ms nothing has started yet; 100 ms more, 2200 ms in all, starts the home screen
        // and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(StartRealAppActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnSplashCancelsTheLaunch() throws Exception {
        MainStartActivity splash = launch().get();
        splash.onBackPressed();
        // Five seconds is well past the 2200 ms delay, so nothing started means back cancelled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void pickedPhotoOpensTheWindowEditor() throws Exception {
        StartRealAppActivity home = Robolectric.buildActivity(StartRealAppActivity.class).setup().get();
        File appFolder = new File(Environment.getExternalStorageDirectory(), home.getString(R.string.app_name));
        // The home screen's onCreate makes the folder named after the app.
        assertTrue(appFolder.isDirectory());

        ((android.view.ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The button is the only child of the content view; started activities are then read from
        // the shadow, one per call.
        ShadowActivity shadow = shadowOf(home);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled pick stays on the home screen.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        // A real 40 by 30 PNG file is written so the home screen decodes actual bytes from its
        // URI.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(photo);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The decoded size shows that the static bitmap holds the picked photo.
        assertEquals(40, StartRealAppActivity.selectedPhoto.getWidth());
        assertEquals(30, StartRealAppActivity.selectedPhoto.getHeight());
        Intent next = shadow.getNextStartedActivity();
        assertEquals(ImageWindow_Activity.class.getName(), next.getComponent().getClassName());
        // The URI string goes along under "imgUrl".
        assertEquals(uri.toString(), next.getStringExtra("imgUrl"));
    }
}
