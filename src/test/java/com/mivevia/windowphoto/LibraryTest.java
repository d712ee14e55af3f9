/*
 * Exercises the saved-images screens: the share screen that follows a save, the grid of saved
 * files, and the pager that shows one file full size. Each test writes its own images into the app
 * folder under external storage and opens the screen with Robolectric. It waits for images loaded
 * off the main thread, then checks the intents each button starts, including that files go out as
 * content URIs of the app's provider. File names are numbers, so their order in the list is easy
 * to predict.
 */
package com.mivevia.windowphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.mivevia.windowphoto.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Jobs 8 to 10: the share screen, the library and the full image. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * The app folder under this test's external storage, set before each test.
     */
    File folder;

    @Before
    public void appFolder() throws Exception {
        // FileProvider keeps the roots it read in a static cache, while each test has its own
        // external storage folder.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Library and the share screen read from this folder, so it must exist before any image is
        // written into it.
        FileUtils.createFolder(FileUtils.appFolderName);
        folder = new File(Environment.getExternalStorageDirectory(), FileUtils.appFolderName);
    }

    File image(String name) throws Exception {
        File file = new File(folder, name);
        // A small 30 by 20 image keeps encoding quick while still giving the grid something to
        // decode.
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the .gif suffix picks the GIF encoder; .jpg, .jpeg and any other name get JPEG
            // bytes.
            if (name.endsWith(".gif")) {
                AnimatedGifEncoder gif = new AnimatedGifEncoder();
                gif.start(out);
                gif.addFrame(bitmap);
                // Recolouring between the two frames makes them differ, so the file decodes as
                // animated.
                bitmap.eraseColor(0xFFCC6633);
                gif.addFrame(bitmap);
                gif.finish();
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return file;
    }

    static void waitForImage(ImageView view) throws Exception {
        // Images load off the main thread, so this idles the main looper and sleeps in turns until
        // a drawable arrives. It allows up to 500 rounds of 10 ms, about 5 s, and the assertion
        // fails the test if none arrives.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(view.getDrawable());
    }

    static void assertProviderUri(Uri uri) {
        // Shared files must be content URIs whose authority is the package name plus ".provider".
        assertEquals("content", uri.getScheme());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".provider", uri.getAuthority());
    }

    Library openLibrary() {
        // The permission is granted first so the screen lists files instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Library library = Robolectric.buildActivity(Library.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return library;
    }

    @Test
    public void libraryListsSavedImagesNewestPathFirst() throws Exception {
        // Three images and a text file. The expected order is by path, highest first: 3000.jpeg,
        // 2000.gif, 1000.jpg. The .txt file is left out.
        File[] files = {image("1000.jpg"), image("2000.gif"), image("3000.jpeg")};
        new File(folder, "4000.txt").createNewFile();
        Library library = openLibrary();
        GridView grid = library.findViewById(R.id.lstList);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, library.findViewById(R.id.novideoimg).getVisibility());
        // FileUtils.imagePaths is the static list that both the grid and the full-image screen
        // index into.
        assertEquals(Arrays.asList(files[2].getPath(), files[1].getPath(), files[0].getPath()), FileUtils.imagePaths);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Every visible cell must get its drawable before the drawable types are checked.
            waitForImage(grid.getChildAt(i).findViewById(R.id.imgIcon));
        }
        assertEquals(3, grid.getChildCount());
        // The GIF is animated, the JPGs are still images.
        assertTrue(((ImageView) grid.getChildAt(1).findViewById(R.id.imgIcon)).getDrawable() instanceof GifDrawable);
        assertTrue(((ImageView) grid.getChildAt(0).findViewById(R.id.imgIcon)).getDrawable() instanceof BitmapDrawable);
        // The ad stand-in fails, and the ad texts are hidden.
        assertEquals(View.GONE, library.findViewById(R.id.txtLoading).getVisibility());
    }

    @Test
    public void emptyLibraryShowsTheEmptyImage() {
        // The folder holds no images, so the empty image shows in place of the grid.
        Library library = openLibrary();
        assertEquals(View.VISIBLE, library.findViewById(R.id.novideoimg).getVisibility());
        assertEquals(View.GONE, library.findViewById(R.id.lstList).getVisibility());
    }

    @Test
    public void libraryAsksForStoragePermission() {
        // Without the permission granted, setup asks for it with request code 5.
        ActivityController<Library> controller = Robolectric.buildActivity(Library.class).setup();
        Library library = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(library).getLastRequestedPermission();
        assertEquals(5, asked.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        // A denial is not met by asking again, at once or when the screen resumes.
        library.onRequestPermissionsResult(5, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // assertSame checks the last request is still the very same object, so neither the denial
        // nor the resume asked again.
        controller.pause().resume();
        assertSame(asked, shadowOf(library).getLastRequestedPermission());
    }

    @Test
    public void fullImagePagesSharesSetsAsAndDeletes() throws Exception {
        image("1000.jpg");
        image("2000.gif");
        File newest = image("3000.jpg");
        Library library = openLibrary();
        GridView grid = library.findViewById(R.id.lstList);
        // Position 1 is 2000.gif; its index reaches the full-image screen under "img".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent open = shadowOf(library).getNextStartedActivity();
        assertEquals(Library_FullImage.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("img", -1));

        Library_FullImage full = Robolectric.buildActivity(Library_FullImage.class, open).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = full.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        full.findViewById(R.id.left_arrow).performClick();
        assertEquals(0, pager.getCurrentItem());
        // A second left press at page 0 stays at 0, since paging stops at the first image.
        full.findViewById(R.id.left_arrow).performClick();
        assertEquals(0, pager.getCurrentItem());
        // The first page shows the newest image.
        View page = null;
        // Pager children are not kept in page order, so the page is found by the path it shows.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (newest.getPath().equals(((TextView) pager.getChildAt(i).findViewById(R.id.ic_path)).getText().toString())) {
                page = pager.getChildAt(i);
            }
        }
        waitForImage(page.findViewById(R.id.imgDisplay));

        full.findViewById(R.id.imgShare).performClick();
        // Share wraps an ACTION_SEND in a chooser, with the stream given as a provider URI.
        Intent chooser = shadowOf(full).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertProviderUri(send.getParcelableExtra(Intent.EXTRA_STREAM));

        full.findViewById(R.id.imgSetProfile).performClick();
        // Set-as also goes through a chooser; the wrapped ACTION_ATTACH_DATA must carry the read
        // grant flag so the receiving app can open the URI.
        Intent setAs = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertProviderUri(setAs.getData());
        assertTrue((setAs.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // From page 0 the right arrow goes to 1, then 2, and a third press stays at 2, the last of
        // three images.
        full.findViewById(R.id.right_arrow).performClick();
        assertEquals(1, pager.getCurrentItem());
        full.findViewById(R.id.right_arrow).performClick();
        full.findViewById(R.id.right_arrow).performClick();
        assertEquals(2, pager.getCurrentItem());

        full.findViewById(R.id.imgDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Answering no keeps the file. The current page is imagePaths.get(2), the oldest image,
        // 1000.jpg.
        confirm.findViewById(R.id.delete_no).performClick();
        assertTrue(new File(FileUtils.imagePaths.get(2)).exists());
        full.findViewById(R.id.imgDelete).performClick();
        // Yes deletes that file and closes the full-image screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        assertFalse(new File(FileUtils.imagePaths.get(2)).exists());
        assertTrue(full.isFinishing());
    }

    @Test
    public void shareScreenSendsToEachAppAndGoesHome() throws Exception {
        File saved = image("5000.jpg");
        // Set the way the editor sets it before opening the share screen.
        EditingImage_Activity.savedImagePath = saved.getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImage_Activity.class).putExtra("gifPath", saved.getPath());
        ShareImage_Activity share = Robolectric.buildActivity(ShareImage_Activity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The share screen opens with an alert dialog showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(saved.getPath(), ((TextView) share.findViewById(R.id.ic_path)).getText().toString());
        waitForImage(share.findViewById(R.id.img));

        // Each button must send the image straight to the app package at the same index.
        int[] buttons = {R.id.iv_whatsapp, R.id.iv_instagram, R.id.iv_facebook};
        String[] packages = {"com.whatsapp", "com.instagram.android", "com.facebook.katana"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent send = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(packages[i], send.getPackage());
            assertProviderUri(send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        share.findViewById(R.id.iv_Share_More).performClick();
        // The more button offers a chooser instead of a fixed app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());

        // With none of those apps installed, each says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, Robolectric resolves intents only against installed packages,
        // so each direct send fails and the screen shows the toast at the same index.
        String[] toasts = {"WhatsApp doesn't installed", "Instagram doesn't installed", "Facebook doesn't installed"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // Turned off again so later starts in this test are recorded without a matching activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        share.findViewById(R.id.home).performClick();
        // Home goes to the library and closes the share screen.
        assertEquals(Library.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }
}
