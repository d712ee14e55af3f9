/*
 * Home screen that first makes sure the app folder exists, then offers one button that asks the
 * system for an image. It decodes the chosen image into a static bitmap and starts
 * ImageWindow_Activity with the image's URI. The bitmap is set before the next screen starts,
 * which is the order that screen needs to read it.
 */
package com.mivevia.windowphoto.startcall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.mivevia.windowphoto.ImageWindow_Activity;
import com.mivevia.windowphoto.R;
import com.mivevia.windowphoto.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Home screen: makes the app folder and lets the user pick the photo that ImageWindow_Activity
 * shows.
 */
public class StartRealAppActivity extends AppCompatActivity {

	/** The picked photo, read by ImageWindow_Activity. */
	public static Bitmap selectedPhoto;
	static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FileUtils.createFolder(getString(R.string.app_name));

		// The button is the whole content view; no layout resource is used.
		Button pickButton = new Button(this);
		pickButton.setText("Pick a photo");
		pickButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, PICK_PHOTO);
			}
		});
		setContentView(pickButton);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the user here.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// try-with-resources closes the stream; a read failure returns here without starting the
		// editor.
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			selectedPhoto = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Intent i = new Intent(this, ImageWindow_Activity.class);
		// The URI also travels as text under "imgUrl", alongside the decoded bitmap.
		i.putExtra("imgUrl", data.getData().toString());
		startActivity(i);
	}
}
