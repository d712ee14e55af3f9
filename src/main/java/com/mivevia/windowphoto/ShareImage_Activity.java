/*
 * Shows a finished image and lets the user share it. onCreate inflates the layout, shows a dialog,
 * starts a native banner ad load, reads the image path from the "gifPath" intent extra and then
 * calls initViews. initViews previews that file with Glide, builds the FileProvider URI that every
 * share button sends, and makes this activity the click listener for all six buttons. onClick
 * routes each tap by view id: back and home leave the screen, three buttons send ACTION_SEND to
 * one fixed app package, and the last opens the system chooser. The ad stays in bannerAd until
 * onDestroy releases it.
 */
package com.mivevia.windowphoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.b.a.a.a;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.mivevia.windowphoto.util.FileUtils;

import java.io.File;

public class ShareImage_Activity extends Activity implements View.OnClickListener {

    /**
     * Taken from the intent. It is shown as text, decides between GIF and still loading in
     * initViews, and must be non-null because onCreate wraps it in a File.
     */
    String imagePath;
    private ImageView homeButton;
    private ImageView backButton;
    private ImageView shareMoreButton;
    private ImageView facebookButton;
    private ImageView instagramButton;
    private ImageView whatsappButton;
    ImageView imagePreview;
    private File imageFile;
    /**
     * Assigned in initViews before any share button gets its listener, so every share tap in
     * onClick sees it set.
     */
    private Uri shareUri;
    TextView pathText;
    /**
     * Kept in a field so the listener can render it and onDestroy can release it.
     */
    NativeBannerAd bannerAd;

    //native small ad
    private void loadBannerAd() {
         // The placement id comes from the native_banner string resource. Loading starts only at
         // the loadAd call at the end of this method, after the listener below is attached, so the
         // load's callbacks reach it.
         bannerAd = new NativeBannerAd(this, getResources().getString(R.string.native_banner));
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On failure both the loading text and the failure view are hidden, which leaves
                // the ad area empty. findViewById returns null for a missing view and
                // setVisibility would then throw, which the catch absorbs.
                try {
                    findViewById(R.id.txtLoading).setVisibility( View.GONE);
                    findViewById(R.id.failed).setVisibility( View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Skip ads that are no longer valid
                if (ad.isAdInvalidated()) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                try {
                    findViewById(R.id.txtLoading).setVisibility( View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The ad is rendered as a 120-height native banner and appended to the container.
                // Each successful load adds one more child, and nothing is removed first.
                View adView = NativeBannerAdView.render(ShareImage_Activity.this, bannerAd, NativeBannerAdView.Type.HEIGHT_120);
                LinearLayout nativeBannerAdContainer = findViewById(R.id.native_ad_container);
                nativeBannerAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        bannerAd.loadAd();
    }


    /**
     * Needs imagePath and imageFile already set, since both are read here. It also sets every
     * click listener, so the buttons do nothing until it has run.
     */
    private void initViews() {
        // back button click event
        backButton = (ImageView) findViewById(R.id.ic_back);
        backButton.setOnClickListener(this);

        pathText = (TextView) findViewById(R.id.ic_path);
        pathText.setText(imagePath);

        imagePreview = (ImageView) findViewById(R.id.img);
        findViewById(R.id.simpleFrame).setVisibility(View.VISIBLE);
        // A substring match anywhere in the path, not an extension check; GIF paths load as an
        // animated GIF and all others as a still image.
        if (imagePath.contains(".gif")) {
            Glide.with(this).asGif().load(imageFile).into(imagePreview);
        } else {
            Glide.with(this).asBitmap().load(imageFile).into(imagePreview);
        }

        // Built from the static EditingImage_Activity.savedImagePath, not from imagePath, so the
        // shared file can differ from the previewed one. The authority (package name plus
        // ".provider") must match a FileProvider declared in the manifest, and getUriForFile
        // throws IllegalArgumentException if the file lies outside that provider's configured
        // paths.
        shareUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(EditingImage_Activity.savedImagePath));

        // home button click event
        homeButton = (ImageView) findViewById(R.id.home);
        homeButton.setOnClickListener(this);

        // whatsapp button click event
        whatsappButton = (ImageView) findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(this);

        // instagram button click event
        instagramButton = (ImageView) findViewById(R.id.iv_instagram);
        instagramButton.setOnClickListener(this);

        // facebook button click event
        facebookButton = (ImageView) findViewById(R.id.iv_facebook);
        facebookButton.setOnClickListener(this);

        // share more button click event
        shareMoreButton = (ImageView) findViewById(R.id.iv_Share_More);
        shareMoreButton.setOnClickListener(this);

    }

    /**
     * Called from every onCreate, so the dialog is built and shown each time this activity is
     * created, including when it is recreated after a configuration change.
     */
    void showRateDialog() {
        a.a_2 builder;
        builder = new a.a_2(ShareImage_Activity.this);
        builder.d(getPackageName());
        builder.a("Confirm");
        builder.c("No sorry");
        builder.b("Ask me later");
        builder.setMessage("Rate US");
        builder.a();
        builder.a(4);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // Dispatch relies on each button's view id. Any view not listed falls through to default
        // and is ignored.
        switch (v.getId()) {

            case R.id.ic_back:

                finish();

                break;

            case R.id.home:

                // Opens Library and finishes this activity, so pressing back in Library does not
                // come back here.
                startActivity(new Intent(ShareImage_Activity.this, Library.class));
                finish();

                break;

            // whatsapp button click
            case R.id.iv_whatsapp:
                // The three single-app shares use setPackage to target one app. If that app is not
                // installed, startActivity throws ActivityNotFoundException, and the catch turns
                // it into a toast; any other exception from the launch gets the same toast.
                try {

                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("image/*");
                    // The caption is the app folder name followed by the store address held in
                    // FileUtils.
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, FileUtils.appFolderName+" Created By : " + FileUtils.storeUrl);
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    whatsappIntent.setPackage("com.whatsapp");
                    startActivity(whatsappIntent);

                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_SHORT).show();
                }
                break;

            // instagram button click
            case R.id.iv_instagram:
                try {

                    Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                    instagramIntent.setType("image/*");
                    instagramIntent.putExtra(Intent.EXTRA_TEXT, FileUtils.appFolderName+" Created By : " +FileUtils.storeUrl);
                    instagramIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    instagramIntent.setPackage("com.instagram.android");
                    startActivity(instagramIntent);

                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_SHORT).show();
                }
                break;

            // facebook button click
            case R.id.iv_facebook:

                try {

                    Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                    facebookIntent.setType("image/*");
                    facebookIntent.putExtra(Intent.EXTRA_TEXT,FileUtils.appFolderName+" Created By : " +FileUtils.storeUrl);
                    facebookIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    facebookIntent.setPackage("com.facebook.katana");

                    startActivity(facebookIntent);

                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_SHORT).show();
                }
                break;

            // share more button click
            case R.id.iv_Share_More:

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*"); // set intent type to image
                shareIntent.putExtra(Intent.EXTRA_TEXT, FileUtils.appFolderName+" Create By : " +FileUtils.storeUrl);
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                Intent chooser = Intent.createChooser(shareIntent, "Share Image using");
                startActivity(chooser);

                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before loadBannerAd and initViews, because the ad callbacks and
        // initViews look up views in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        //Rate us Dialog
        showRateDialog();
        //Facebook native ad
        loadBannerAd();

        // A missing "gifPath" extra gives null here, and new File(null) then throws
        // NullPointerException, so callers must always pass it.
        imagePath = getIntent().getStringExtra("gifPath");
        imageFile = new File(imagePath);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerAd is set only in loadBannerAd, so this guards the case where that never ran.
        // destroy releases the ad when the activity goes away.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
