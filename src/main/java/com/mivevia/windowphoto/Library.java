/*
 * Shows the images stored under the app's folder on external storage as a grid. On every resume,
 * ensureStoragePermission either refills the shared static FileUtils.imagePaths through
 * FileUtils.collectImages or requests READ_EXTERNAL_STORAGE. populateGrid then sorts that list in
 * descending order and binds it to a GalleryAdapter. Tapping a cell opens Library_FullImage with
 * its position, which indexes the same shared list, so its order must not change in between. A
 * native banner ad loads once in onCreate.
 */
package com.mivevia.windowphoto;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.mivevia.windowphoto.adapter.GalleryAdapter;
import com.mivevia.windowphoto.util.FileUtils;

import java.io.File;
import java.util.Collections;

public class Library extends Activity {

	private ImageView backButton;
	private ImageView emptyImage;
	private GridView gridView;
	private GalleryAdapter adapter;
	/**
	 * Set once a request is refused; after that ensureStoragePermission does not ask again for the
	 * life of this activity instance.
	 */
	private boolean permissionDenied;

	NativeBannerAd bannerAd;

	private void loadNativeAd() {
		// Same listener flow as the editor screen, but the banner is rendered as HEIGHT_100.
		bannerAd = new NativeBannerAd(this, getResources().getString(R.string.native_banner));
		bannerAd.setAdListener(new NativeAdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {


				try {
					findViewById(R.id.txtLoading).setVisibility(View.GONE);
					findViewById(R.id.failed).setVisibility(View.GONE);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onAdLoaded(Ad ad) {
				if (ad.isAdInvalidated()) {
					return;
				}
				try {
					findViewById(R.id.txtLoading).setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}


				// Inflate Native Banner Ad into Container

				View adView = NativeBannerAdView.render(Library.this, bannerAd, NativeBannerAdView.Type.HEIGHT_100);
				LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
				nativeAdContainer.addView(adView);
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}

			@Override
			public void onMediaDownloaded(Ad ad) {
			}
		});

		bannerAd.loadAd();
	}

	class BackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	/**
	 * The empty check uses whatever the list holds after ensureStoragePermission; if permission
	 * was only requested, that is the list's previous contents.
	 */
	private void populateGrid() {
		emptyImage = (ImageView) findViewById(R.id.novideoimg);
		gridView = (GridView) findViewById(R.id.lstList);
		ensureStoragePermission();
		if (FileUtils.imagePaths.size() <= 0) {
			emptyImage.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			emptyImage.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new BackListener());

		// Sorting and then reversing gives descending string order of the paths, for example
		// .../b.png before .../a.png; Library_FullImage relies on this same order for its
		// positions.
		Collections.sort(FileUtils.imagePaths);
		Collections.reverse(FileUtils.imagePaths);

		adapter = new GalleryAdapter(Library.this, FileUtils.imagePaths);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(Library.this, Library_FullImage.class);
				// Only the index is passed; the full-screen screen looks the path up in
				// FileUtils.imagePaths.
				i.putExtra("img", position);
				startActivity(i);
			}
		});
	}

	/**
	 * On API 23 and up, images load only when the permission is already granted; otherwise a
	 * request with code 5 is made unless one was refused earlier. Below API 23 they load directly.
	 */
	private void ensureStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				loadImages();
			} else
			{
				if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {
				} else if (!permissionDenied) {
					requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
				}
			}
		} else {
			loadImages();
		}
	}

	/**
	 * Clears the shared list first, so repeated resumes do not duplicate entries, then passes the
	 * app's folder to FileUtils.collectImages.
	 */
	private void loadImages() {
		FileUtils.imagePaths.clear();
		File dir = new File(android.os.Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/");
		FileUtils.collectImages(dir);
	}
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
		loadNativeAd();

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();


		if (bannerAd != null) {
			bannerAd.destroy();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 5:
				// A denial, or a cancelled request with no results, is remembered, so this screen does
				// not ask again.
				if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
					loadImages();
				}else{
					if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
					}
					else
					{
						permissionDenied = true;
					}
				}
				break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The grid, adapter and listeners are rebuilt on every resume, for example after
		// Library_FullImage deletes a file and finishes.
		populateGrid();
	}
}
