/*
 * Drives the app from the window editor into the image editor and through to the share screen in
 * one Robolectric run, reusing WindowEditorTest.openEditor for the starting state. Each step reads
 * views and static fields left by the step before, such as ImageWindow_Activity.trimmedBitmap and
 * EditingImage_Activity.savedImagePath, so the order of the steps matters.
 */
package com.mivevia.windowphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.mivevia.windowphoto.util.FileUtils;
import com.mivevia.windowphoto.view.YourTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Job 7: the Image choice crops the frame, and the editor filters, adds text, saves and shares. */
@RunWith(RobolectricTestRunner.class)
public class EditImageTest {

    static void click(ListView list, int position) {
        // Goes through the list's shadow so the item click listener runs, as a tap would.
        shadowOf(list).performItemClick(position);
    }

    @Test
    public void imageChoiceOpensTheEditorWhichFiltersAddsTextSavesAndShares() throws Exception {
        // saveImage writes into this folder without creating it, so it must exist first.
        FileUtils.createFolder(FileUtils.appFolderName);
        ImageWindow_Activity window = WindowEditorTest.openEditor();
        ((SwitchCompat) window.findViewById(R.id.switchbtn)).setChecked(true);
        // Turning the animation on shows the done button; leaving the dialog's save choice as it
        // is leads to the image editor, as the next assertion checks.
        window.findViewById(R.id.done).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.save_done).performClick();

        Intent edit = shadowOf(window).getNextStartedActivity();
        assertEquals(EditingImage_Activity.class.getName(), edit.getComponent().getClassName());
        FrameLayout frame = window.findViewById(R.id.frm_Main);
        // The animation fills the frame's width; the rows above and below it are cropped off.
        assertEquals(frame.getWidth(), ImageWindow_Activity.trimmedBitmap.getWidth());
        assertTrue(ImageWindow_Activity.trimmedBitmap.getHeight() < frame.getHeight());

        EditingImage_Activity editor = Robolectric.buildActivity(EditingImage_Activity.class, edit).setup().visible().get();
        // Runs work posted to the main thread during start-up before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = editor.findViewById(R.id.img_edit);
        assertSame(ImageWindow_Activity.trimmedBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());

        // No filter is set at first; position 1 of the filter list must set one.
        assertNull(image.getColorFilter());
        click(editor.findViewById(R.id.lst_filters), 1);
        assertNotNull(image.getColorFilter());

        FrameLayout editFrame = editor.findViewById(R.id.frm_edit);
        // The frame already holds the image view, so child counts are compared with this baseline.
        int children = editFrame.getChildCount();
        ((EditText) editor.findViewById(R.id.edt_text)).setText("");
        // An empty text must add no child.
        editor.findViewById(R.id.btn_add_text).performClick();
        assertEquals(children, editFrame.getChildCount());
        ((EditText) editor.findViewById(R.id.edt_text)).setText("Hello");
        editor.findViewById(R.id.btn_add_text).performClick();
        assertEquals(children + 1, editFrame.getChildCount());
        YourTextView text = (YourTextView) editFrame.getChildAt(children);
        assertEquals("Hello", text.getText().toString());
        Typeface before = text.getTypeface();
        ListView fonts = editor.findViewById(R.id.lst_fonts);
        // At least two fonts are needed so that position 1 can differ from the typeface the new
        // text starts with.
        assertTrue(fonts.getAdapter().getCount() >= 2);
        click(fonts, 1);
        assertNotSame(before, text.getTypeface());

        // Save runs on the main thread, so the file and the started activity can be checked right
        // after the click.
        editor.findViewById(R.id.btn_save).performClick();
        File saved = new File(EditingImage_Activity.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), FileUtils.appFolderName), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareImage_Activity.class.getName(), share.getComponent().getClassName());
        assertEquals(EditingImage_Activity.savedImagePath, share.getStringExtra("gifPath"));
    }
}
