/*
 * Full-screen pager over the shared FileUtils.imagePaths list, opened at the position Library
 * passes in the img extra. The arrows move the pager by one page. Delete, share and set-as all act
 * on the file at the pager's current item through currentFile or currentFileUri. Positions are
 * plain indexes, so the list must keep the order Library gave it.
 */
package com.mivevia.windowphoto;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.mivevia.windowphoto.adapter.FullscreenPagerAdapter;
import com.mivevia.windowphoto.util.FileUtils;

import java.io.File;

public class Library_FullImage extends AppCompatActivity {
	private ViewPager viewPager;
	FullscreenPagerAdapter pagerAdapter;
	ImageView leftArrow, rightArrow;
	File currentFile(){
        return new File(FileUtils.imagePaths.get(viewPager.getCurrentItem()));
    }
    /**
     * Wraps the file in a content URI from FileProvider with the authority <package>.provider,
     * which has to match the provider declared for the app. Other apps can then read the file
     * through the intent.
     */
    Uri currentFileUri(){
        return FileProvider.getUriForFile(this, this.getPackageName() + ".provider",new File(FileUtils.imagePaths.get(viewPager.getCurrentItem())));
    }
	@Override
 	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creation_fullscreen_image);

		getSupportActionBar().hide();

		ImageView backImg = (ImageView)findViewById(R.id.back);
		leftArrow = (ImageView)findViewById(R.id.left_arrow);
		rightArrow = (ImageView)findViewById(R.id.right_arrow);
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		LinearLayout btnDelete = (LinearLayout)findViewById(R.id.imgDelete);
		LinearLayout btnShare = (LinearLayout)findViewById(R.id.imgShare);
		LinearLayout btnSetProfileImage = (LinearLayout)findViewById(R.id.imgSetProfile);
		// Falls back to the first image when the extra is missing.
		int position = getIntent().getIntExtra("img", 0);
		pagerAdapter = new FullscreenPagerAdapter(this, FileUtils.imagePaths);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(position);
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int currentPosition = viewPager.getCurrentItem();
				// At position 0 the index stays 0, so the left arrow stops at the first page.
				if(currentPosition > 0){
					currentPosition -= 1;
				}else if(currentPosition != 0){
					return;
				}
				viewPager.setCurrentItem(currentPosition);
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int currentPosition = viewPager.getCurrentItem();
				// There is no upper check; ViewPager clamps setCurrentItem to its last page.
				currentPosition += 1;
				viewPager.setCurrentItem(currentPosition);
			}
		});
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(Library_FullImage.this, android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.creation_delete_confirmation);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(true);

                TextView yesBtn = (TextView)dialog.findViewById(R.id.delete_yes);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the file and closes at once; Library then rebuilds its grid in
                        // onResume.
                        currentFile().delete();
                        dialog.dismiss();
                        finish();
                    }
                });
                TextView noBtn = (TextView)dialog.findViewById(R.id.delete_no);
                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // Sends the current image as a content URI in EXTRA_STREAM through a chooser.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, currentFileUri());
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
            }
		});
		btnSetProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_ATTACH_DATA with FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read
                // the URI to use the image, for example as a contact photo; the mimeType extra
                // repeats the type for receivers that look for it.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(currentFileUri(), "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("mimeType", "image/*");
                startActivity(Intent.createChooser(intent, "Set as:"));
            }
        });
	}
}
