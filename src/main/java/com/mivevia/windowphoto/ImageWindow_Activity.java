/*
 * Lets the user frame the selected photo in a shape on a WindowView and optionally animate it.
 * When done, it either crops the frame to a still image for EditingImage_Activity or exports a GIF
 * and opens Library. onCreate wires the views and defers
 * WindowView.setPhoto(StartRealAppActivity.selectedPhoto) until the first global layout pass. Each
 * shape handler passes a mode number to WindowView.setupPathMode, resets every shape icon and then
 * highlights the chosen one. Results leave this screen through the static trimmedBitmap or through
 * SaveTask, which calls exportGif on a background thread, while a native banner ad loads
 * separately into its own container.
 */
package com.mivevia.windowphoto;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.mivevia.windowphoto.startcall.StartRealAppActivity;
import com.mivevia.windowphoto.view.WindowView;

import java.io.IOException;

public class ImageWindow_Activity extends AppCompatActivity implements View.OnClickListener{
	/** DONE BUTTON **/
		public  static  String      gifPath     ;
		/**
		 * Holds the captured frame cropped by trimBitmap, which EditingImage_Activity shows. It is
		 * static, so it outlives this activity and is replaced on every capture.
		 */
		public  static  Bitmap      trimmedBitmap;
	/** ADS **/
		NativeBannerAd bannerAd;
	/** IMAGES **/
		private String          imageUrl        ;
		/**
		 * Shape selector icons, bound by initImageViews and switched between normal and selected
		 * drawables by resetShapeIcons and the onClick shape handlers.
		 */
		private ImageView       triangleButton  ;
		private ImageView       restoreButton   ;
		private ImageView       circleButton    ;
		private ImageView      	heartButton     ;
		private ImageView       bricksButton    ;
		private ImageView       ovalButton      ;
		private ImageView       rectangleButton ;
	/** VIEWS **/
		private WindowView      windowView      ;
		/**
		 * Container whose drawing cache trimBitmap captures, so whatever it shows at that moment
		 * becomes the still image.
		 */
		FrameLayout             mainFrame       ;
		ImageView               backButton      ;
		ImageView               doneButton      ;
		/**
		 * Layout switch that starts the animation; once it is turned on, CheckedListener hides it
		 * and reveals doneButton.
		 */
		SwitchCompat            animateSwitch   ;
	/** MISC **/
		boolean               	animating		= false;
	/** METHODS **/
		private void initImageViews(){
		 	// Must run before resetShapeIcons or any shape handler, because those dereference
		 	// these fields.
		 	restoreButton   = (ImageView) findViewById(R.id.imageview_restore     );
			circleButton    = (ImageView) findViewById(R.id.imageview_circle      );
			heartButton     = (ImageView) findViewById(R.id.imageview_heart       );
			bricksButton    = (ImageView) findViewById(R.id.imageview_bricks      );
			ovalButton      = (ImageView) findViewById(R.id.imageview_oval        );
			rectangleButton = (ImageView) findViewById(R.id.imageview_rectangle   );
			triangleButton  = (ImageView) findViewById(R.id.imageview_triangle    );
        }
		/**
		 * Called from the action_save menu item; the task only shows a non-cancellable progress
		 * dialog and dismisses it once its empty background step returns.
		 */
		private void startPlaceholderTask(){
			new PlaceholderTask(this).execute();
		}
		/**
		 * Puts every shape icon back to its unselected drawable, so each handler can then mark
		 * exactly one as selected.
		 */
		private void resetShapeIcons(){
			restoreButton   .setImageResource(R.drawable.reset_shape            );
			circleButton    .setImageResource(R.drawable.ic_circle              );
			heartButton     .setImageResource(R.drawable.ic_heart               );
			bricksButton    .setImageResource(R.drawable.ic_bricks              );
			ovalButton      .setImageResource(R.drawable.ic_oval                );
			rectangleButton .setImageResource(R.drawable.ic_rectangle           );
			triangleButton  .setImageResource(R.drawable.ic_triangle            );
        }

	/**
	 * Requests a native banner for the placement id in R.string.native_banner. On error the
	 * loading and failed labels are both hidden; on success the loading label is hidden and a
	 * HEIGHT_50 banner view is added to native_ad_container.
	 */
	private void loadNativeAd() {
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
				// An invalidated ad is not rendered, and the loading label stays visible.
				if (ad.isAdInvalidated()) {
					return;
				}
				try {
					findViewById(R.id.txtLoading).setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Inflate Native Banner Ad into Container
				View adView = NativeBannerAdView.render(ImageWindow_Activity.this, bannerAd, NativeBannerAdView.Type.HEIGHT_50);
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
		// Loading starts at once from onCreate; onDestroy releases the ad.
		bannerAd.loadAd();

	}
	private void startSaveTask(){
		new SaveTask(this).execute();
        }
	/**
	 * Snapshots mainFrame through its drawing cache and stores that uncropped copy in
	 * trimmedBitmap. It then scans every pixel for the tightest box around pixels whose ARGB value
	 * is non-zero and returns that crop.
	 */
	private Bitmap trimBitmap(){
		Bitmap bitmap;
		mainFrame.setDrawingCacheEnabled(true);
		// createBitmap copies the cache, so the copy stays valid after the cache is switched off
		// two lines below.
		bitmap = Bitmap.createBitmap(mainFrame.getDrawingCache());
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) bitmap.setConfig(Bitmap.Config.ARGB_8888);
		mainFrame.setDrawingCacheEnabled(false);

		trimmedBitmap = bitmap;

		int h = bitmap.getHeight();
		int w = bitmap.getWidth();
		int i, j;
		int left,right,top,bottom;
		// Each bound starts at the full size and only shrinks; right and bottom hold distances
		// from the far edge, not coordinates.
		left = w;
		right = w;
		top = h;
		bottom = h;

		// The scan is column by column and makes w*h getPixel calls, for example 1,000,000 for a
		// 1000x1000 frame.
		for(i = 0; i < w; i++){
			for(j = 0 ; j < h; j++){
				if(bitmap.getPixel(i, j) != 0){
					if(i < left)
						left = i;
					if(w - 1 - i < right)
						right = w - 1 - i;
					if(j < top)
						top = j;
					if(h - 1 - j < bottom)
						bottom = h - 1 - j;
                }
            }
        }
		Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
		// Example: w = 100 with content in columns 10 to 89 gives left = 10, right = 100 - 1 - 89 =
		// 10 and a crop width of 80. If no pixel is non-zero, every bound stays at w or h, the width
		// and height go negative and createBitmap throws.
		bitmap = Bitmap.createBitmap(bitmap, left, top, w - left - right, h - top - bottom);

		return bitmap;
    }
	@Override
	public void onBackPressed() {
		super.onBackPressed();
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		// The done dialog's radio group chooses between a cropped still image for the editor and a
		// GIF export.
		case R.id.done:
			final Dialog dialog = new Dialog(ImageWindow_Activity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.imagewindow_done_dialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			final RadioGroup saveGroup = (RadioGroup) dialog.findViewById(R.id.rg_save);
			Button save = (Button) dialog.findViewById(R.id.save_done);
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any checked id other than rb_image, including -1 when nothing is checked,
					// takes the GIF branch.
					if(saveGroup.getCheckedRadioButtonId() == R.id.rb_image){
						// The cropped frame is kept in the static trimmedBitmap for the editor.
						trimmedBitmap = trimBitmap();
						Intent i = new Intent(ImageWindow_Activity.this, EditingImage_Activity.class);
						startActivity(i);
                    }
					else{
						startSaveTask();
                    }
                }
            });
			dialog.show();
            break;
		default:
			break;
        }
    }
	/**
	 * Mode numbers used by the shape handlers are heart 1, circle 2, bricks 3, oval 4, triangle 5
	 * and rectangle 6; what each draws is decided inside WindowView.setupPathMode.
	 */
	public void onClickBricks(View v){
		windowView.setupPathMode(3);
		resetShapeIcons();
		bricksButton.setImageResource(R.drawable.ic_bricks_selected);
    }
    public void onClickCircle(View v){
		windowView.setupPathMode(2);
		resetShapeIcons();
		circleButton.setImageResource(R.drawable.ic_circle_selected);
    }
	public void onClickHeart(View v){
		windowView.setupPathMode(1);
		resetShapeIcons();
		heartButton.setImageResource(R.drawable.ic_heart_selected);
    }
	public void onClickOval(View v){
		windowView.setupPathMode(4);
		resetShapeIcons();
		ovalButton.setImageResource(R.drawable.ic_oval_selected);
    }
	public void onClickRectangle(View v){
		windowView.setupPathMode(6);
		resetShapeIcons();
		rectangleButton.setImageResource(R.drawable.ic_rectangle_selected);
    }
	/**
	 * Restore calls refreshFrames instead of a path mode and leaves every icon, its own included,
	 * in the unselected state.
	 */
	public void onClickRestore(View v){
		windowView.refreshFrames();
		resetShapeIcons();
		restoreButton.setImageResource(R.drawable.reset_shape);
    }
	public void onClickTriangle(View v){
		windowView.setupPathMode(5);
		resetShapeIcons();
		triangleButton.setImageResource(R.drawable.ic_triangle_selected);
    }
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagewindow);

		getSupportActionBar().hide();
		mainFrame   = (FrameLayout) findViewById(R.id.frm_Main  );
		backButton  = (ImageView)   findViewById(R.id.back      );
		backButton  .setOnClickListener(this                    );
		doneButton  = (ImageView)   findViewById(R.id.done      );
		doneButton  .setOnClickListener(this                    );
		/** URL **/
		imageUrl    = getIntent().getStringExtra("imgUrl");
		windowView  = (WindowView)  findViewById(R.id.windowview);
	/** SOFTWARE LAYER FOR CANVAS DRAWING **/
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) windowView.setLayerType(WindowView.LAYER_TYPE_SOFTWARE, null);
	/** SHAPE BUTTONS AND PHOTO SETUP AFTER LAYOUT **/
		initImageViews();
		// The photo is set only after layout; LayoutListener unregisters itself on its first call,
		// so this runs once.
		windowView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
	/** ANIMATION SWITCH **/
		animateSwitch = (SwitchCompat)findViewById(R.id.switchbtn);
		animateSwitch.setChecked(false);
		// toggleAnimating is also called from onCreateOptionsMenu and from CheckedListener, so the
		// animation state after start-up depends on how many of these calls have run.
		windowView.toggleAnimating();
		animateSwitch.setOnCheckedChangeListener(new CheckedListener(this));

		loadNativeAd();

    }

	/**
	 * Removes itself before loading the photo, so later layout passes do not reset the photo.
	 */
	class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
		final ImageWindow_Activity owner;
		LayoutListener(ImageWindow_Activity owner){
		this.owner = owner;
        }
		@Override
			public void onGlobalLayout() {
				windowView  .getViewTreeObserver().removeGlobalOnLayoutListener(this);
				windowView  .setPhoto(StartRealAppActivity.selectedPhoto);
				windowView  .invalidate                 ();
		}
    }
		class PlaceholderTask extends AsyncTask<String, Void, String>{
		ProgressDialog progressDialog;
		final ImageWindow_Activity owner;
		PlaceholderTask(ImageWindow_Activity owner){
			this.owner = owner;
            }
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(owner);
			progressDialog.setMessage("saving...");
			progressDialog.setCancelable(false);
			progressDialog.show();
            }

		@Override
		protected String doInBackground(String... params) {

			// Nothing runs off the main thread, so onPostExecute dismisses the dialog right after
			// it appears.
			return null;
            }
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
            }
        }
	/**
	 * Runs windowView.exportGif(true) on a background thread behind a non-cancellable progress
	 * dialog, then opens Library with gifPath when the export gives a result.
	 */
	class SaveTask extends AsyncTask<String, Void, String>{
		ProgressDialog progressDialog;
		final ImageWindow_Activity owner;
		SaveTask(ImageWindow_Activity owner){
			this.owner = owner;
            }
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(owner);
			progressDialog.setMessage("saving...");
			progressDialog.setCancelable(false);
			progressDialog.show();
            }

		@Override
		protected String doInBackground(String... params) {
			// Only IOException is caught here; any other exception thrown by exportGif is not
			// caught.
			try {
				return saveImage(params);
			} catch (IOException e) {
				e.printStackTrace  ();
			}
			return null;
            }
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// result is null when exportGif threw IOException or returned null. The editor then
			// stays open and says so.
			Log.e("save",result==null?"not save":"save");
			progressDialog.dismiss();
			if (result == null) {
				Toast.makeText(owner, "GIF not saved", Toast.LENGTH_SHORT).show();
				return;
			}
			// Library is started without finishing this activity, so going back from Library
			// returns here.
			Intent i    = new Intent(ImageWindow_Activity.this, Library.class);
			i.putExtra("gifPath", gifPath);
			startActivity(i);

			Log.e("km",result+"saved");
            }
		protected String saveImage(String... params) throws IOException {
			return windowView.exportGif(true);
            }
        }

	/**
	 * Shared by the layout switch and the menu switch. Turning a switch on sets animating, hides
	 * animateSwitch, shows doneButton and toggles the animation; turning it off calls
	 * setAnimating(false) rather than toggling.
	 */
	class CheckedListener implements CompoundButton.OnCheckedChangeListener
	{
		final ImageWindow_Activity owner;
		CheckedListener(ImageWindow_Activity owner)
		{
			this.owner=owner;
		}

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
		{

			if(isChecked)
			{
				animating = true;
				animateSwitch.setVisibility(View.GONE);
				doneButton.setVisibility(View.VISIBLE);
				owner.windowView.toggleAnimating();
			}
			else
			{
				animating = false;
				owner.windowView.setAnimating(false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_photo_window, menu);
		menu.findItem(R.id.action_animate).setActionView(R.layout.imagewindow_switch);
		final SwitchCompat switchAnimate = (SwitchCompat)menu.findItem(R.id.action_animate).getActionView().findViewById(R.id.switchbutton);
		// setChecked runs before the listener is attached, so it fires no callback;
		// toggleAnimating is called directly instead.
		switchAnimate.setChecked(true);
		windowView.toggleAnimating();
		switchAnimate.setOnCheckedChangeListener(new CheckedListener(ImageWindow_Activity.this));
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// bannerAd is null only if loadNativeAd never ran.
		if (bannerAd != null) {
			bannerAd.destroy();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == R.id.action_save)
		{
			startPlaceholderTask();
		}
		else if(id==android.R.id.home){
			onBackPressed();
		}

		// Both menu branches fall through to the base class, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()    {
		super   .onPause    ();
    }

	@Override
	protected void onResume(){
		super   .onResume   ();
    }
}
