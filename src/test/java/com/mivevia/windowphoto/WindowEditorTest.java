/*
 * Tests the window editor: the stack of six nested frames over the photo, first as quadrilaterals
 * and then as the shapes from the shape buttons. It covers how drags move or reshape them, the
 * animation switch, and the export to GIF. openEditor sets the picked photo the way the home
 * screen does and lays the screen out, and touches are sent as real MotionEvents. Private fields
 * of WindowView are read by reflection to see which frame list is active. saveAsGif is the shared
 * path through the save dialog that the GIF tests wait on.
 */
package com.mivevia.windowphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.mivevia.windowphoto.startcall.StartRealAppActivity;
import com.mivevia.windowphoto.util.FileUtils;
import com.mivevia.windowphoto.view.PathFrame;
import com.mivevia.windowphoto.view.QuadFrame;
import com.mivevia.windowphoto.view.WindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 3 to 6: reshape the window, window shapes, animate, export a GIF. */
@RunWith(RobolectricTestRunner.class)
public class WindowEditorTest {

    /** ImageWindow_Activity as the home screen opens it: a picked photo, set up and laid out. */
    static ImageWindow_Activity openEditor() {
        // 200 by 150, with the left half one colour and the right half another, so crops and moves
        // change what shows.
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 40));
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 150; y++) {
                photo.setPixel(x, y, Color.rgb(40, 40, 200));
            }
        }
        // Set first, since the editor reads the picked photo from this static field when it
        // starts.
        StartRealAppActivity.selectedPhoto = photo;
        Intent intent = new Intent().putExtra("imgUrl", "file:///photo.png");
        ImageWindow_Activity editor = Robolectric.buildActivity(ImageWindow_Activity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField on the runtime class only finds fields declared there, not in a
        // superclass; the unchecked cast lets each caller name the type it expects.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    static void touch(View view, int action, float x, float y) {
        // Uses down time 0 and the current uptime as event time; the event is recycled after
        // dispatch because obtain took it from the pool.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // One move step is enough: the view sees down, a single jump to the target, and up.
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void quadsAreNestedAndFollowMovesAndReshapes() throws Exception {
        WindowView window = openEditor().findViewById(R.id.windowview);
        List<QuadFrame> quads = field(window, "quadFrames");
        // Six nested quads, each one's bounds containing the next one's.
        assertEquals(6, quads.size());
        for (int i = 1; i < quads.size(); i++) {
            assertTrue(quads.get(i - 1).getBounds().contains(quads.get(i).getBounds()));
        }
        QuadFrame outer = quads.get(0);
        RectF before = new RectF(outer.getBounds());
        RectF innerBefore = new RectF(quads.get(5).getBounds());

        // A drag inside the centre half moves the whole quad, and the inner quads follow.
        drag(window, before.centerX(), before.centerY(), before.centerX() + 10, before.centerY() + 5);
        // The outer quad moved by exactly (10, 5); the innermost only has to move right, not by
        // the same amount.
        assertEquals(before.left + 10, outer.getBounds().left, 0.01);
        assertEquals(before.top + 5, outer.getBounds().top, 0.01);
        assertTrue(quads.get(5).getBounds().centerX() > innerBefore.centerX());

        // A corner drag reshapes it.
        float x = outer.topLeft.x, y = outer.topLeft.y;
        // Only the dragged corner may move, and the nesting must still hold after a reshape.
        float otherX = outer.topRight.x;
        drag(window, x, y, x - 8, y - 6);
        assertEquals(x - 8, outer.topLeft.x, 0.01);
        assertEquals(y - 6, outer.topLeft.y, 0.01);
        assertEquals(otherX, outer.topRight.x, 0.01);
        assertTrue(quads.get(1).getBounds().contains(quads.get(2).getBounds()));

        // A move that would leave the photo is undone.
        RectF placed = new RectF(outer.getBounds());
        // Moving by 1000 px would take the quad off the photo, so its bounds stay exactly as they
        // were; a corner drag that far is undone the same way.
        drag(window, placed.centerX(), placed.centerY(), placed.centerX() + 1000, placed.centerY());
        assertEquals(placed, outer.getBounds());
        float cornerX = outer.bottomRight.x;
        drag(window, cornerX, outer.bottomRight.y, cornerX + 1000, outer.bottomRight.y);
        assertEquals(cornerX, outer.bottomRight.x, 0.01);
    }

    @Test
    public void shapeButtonsBuildNestedShapesAndRestoreGoesBackToQuads() throws Exception {
        ImageWindow_Activity editor = openEditor();
        WindowView window = editor.findViewById(R.id.windowview);
        int[] buttons = {R.id.imageview_heart, R.id.imageview_circle, R.id.imageview_bricks,
                R.id.imageview_oval, R.id.imageview_triangle, R.id.imageview_rectangle};
        int[] selected = {R.drawable.ic_heart_selected, R.drawable.ic_circle_selected, R.drawable.ic_bricks_selected,
                R.drawable.ic_oval_selected, R.drawable.ic_triangle_selected, R.drawable.ic_rectangle_selected};
        for (int b = 0; b < buttons.length; b++) {
            // Each button replaces the quad list with six nested shape frames of that kind, and
            // quadFrames becomes null.
            editor.findViewById(buttons[b]).performClick();
            List<PathFrame> shapes = field(window, "pathFrames");
            assertNull(field(window, "quadFrames"));
            assertEquals(6, shapes.size());
            for (int i = 1; i < shapes.size(); i++) {
                assertTrue(shapes.get(i - 1).getBounds().contains(shapes.get(i).getBounds()));
            }
            // Exactly the pressed button shows its selected drawable; every other button shows
            // something else.
            for (int o = 0; o < buttons.length; o++) {
                int shown = shadowOf(((ImageView) editor.findViewById(buttons[o])).getDrawable()).getCreatedFromResId();
                if (o == b) {
                    assertEquals(selected[o], shown);
                } else {
                    assertNotEquals(selected[o], shown);
                }
            }
        }

        // The circle is as wide as it is high.
        editor.findViewById(R.id.imageview_circle).performClick();
        RectF circle = ((List<PathFrame>) field(window, "pathFrames")).get(0).getBounds();
        // Compared within 1 px.
        assertEquals(circle.width(), circle.height(), 1);

        // Dragging the shape moves it and the nested ones follow; the corner handle resizes it.
        List<PathFrame> shapes = field(window, "pathFrames");
        RectF before = new RectF(shapes.get(0).getBounds());
        RectF innerBefore = new RectF(shapes.get(1).getBounds());
        // A centre drag moves the shape by 6 px; a drag from the bottom-right corner then makes it
        // wider.
        drag(window, before.centerX(), before.centerY(), before.centerX() + 6, before.centerY());
        assertEquals(before.left + 6, shapes.get(0).getBounds().left, 0.01);
        assertTrue(shapes.get(1).getBounds().left > innerBefore.left);
        RectF moved = new RectF(shapes.get(0).getBounds());
        drag(window, moved.right, moved.bottom, moved.right + 10, moved.bottom + 10);
        assertTrue(shapes.get(0).getBounds().width() > moved.width());

        // Restore drops the shapes, brings back six quads and clears every selected drawable.
        editor.findViewById(R.id.imageview_restore).performClick();
        assertNull(field(window, "pathFrames"));
        assertEquals(6, ((List<?>) field(window, "quadFrames")).size());
        for (int o = 0; o < buttons.length; o++) {
            assertNotEquals(selected[o], shadowOf(((ImageView) editor.findViewById(buttons[o])).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void gifFramesShowTheWindowAfterItIsMovedFromTheCentre() throws Exception {
        ImageWindow_Activity editor = openEditor();
        WindowView window = editor.findViewById(R.id.windowview);
        // A red photo with a blue block in its top right corner.
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 40));
        // The block spans x 160 to 199 and y 0 to 29 of the 200 by 150 photo.
        for (int x = 160; x < 200; x++) {
            for (int y = 0; y < 30; y++) {
                photo.setPixel(x, y, Color.rgb(40, 40, 200));
            }
        }
        window.setPhoto(photo);
        // A flat window moved up and right: the quad after its lower corners are raised, then a circle.
        QuadFrame quad = field(window, "activeQuad");
        // Each lower corner is dragged straight up by 80 px, one after the other.
        drag(window, quad.bottomLeft.x, quad.bottomLeft.y, quad.bottomLeft.x, quad.bottomLeft.y - 80);
        drag(window, quad.bottomRight.x, quad.bottomRight.y, quad.bottomRight.x, quad.bottomRight.y - 80);
        // The same move and check run first on the quad, then again after switching to the circle.
        for (String active : new String[]{"activeQuad", "activePath"}) {
            if (active.equals("activePath")) {
                editor.findViewById(R.id.imageview_circle).performClick();
            }
            RectF bounds = ((PathFrame) field(window, active)).getBounds();
            // Moves the window 60 px right and 50 px up, towards the blue block.
            drag(window, bounds.centerX(), bounds.centerY(), bounds.centerX() + 60, bounds.centerY() - 50);
            // exportGif returns a file path; ImageIO reads the first frame of that GIF.
            BufferedImage frame = ImageIO.read(new File(window.exportGif(true)));
            // Cut where the window is drawn, the frame shows the photo's blue corner at its top right.
            int corner = frame.getRGB(frame.getWidth() * 19 / 20, frame.getHeight() / 20);
            assertTrue(active + " " + Integer.toHexString(corner), (corner & 0xff) > ((corner >> 16) & 0xff));
        }
    }

    @Test
    public void switchStartsTheAnimationAndShowsDone() throws Exception {
        ImageWindow_Activity editor = openEditor();
        WindowView window = editor.findViewById(R.id.windowview);
        SwitchCompat animate = editor.findViewById(R.id.switchbtn);
        // Before the switch, done is hidden and the view is not animating.
        assertEquals(View.GONE, editor.findViewById(R.id.done).getVisibility());
        assertEquals(false, field(window, "animating"));

        animate.setChecked(true);
        // Checking the switch hides it, shows done and starts the animation.
        assertEquals(View.GONE, animate.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.done).getVisibility());
        assertEquals(true, field(window, "animating"));
    }

    /** Animates, picks the GIF choice in the done dialog and waits for the save to end. */
    static void saveAsGif(ImageWindow_Activity editor) throws Exception {
        ((SwitchCompat) editor.findViewById(R.id.switchbtn)).setChecked(true);
        editor.findViewById(R.id.done).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.rg_save)).check(R.id.rb_gif);
        // The GIF choice is set before save_done; EditImageTest shows that without it the save
        // goes on to the image editor.
        dialog.findViewById(R.id.save_done).performClick();
        // Saving runs off the main thread, so this polls up to 1000 rounds of 10 ms, about 10 s,
        // until a toast appears or an activity is started.
        for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null && shadowOf(editor).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void gifChoiceWritesALoopingGifIntoTheAppFolderAndOpensLibrary() throws Exception {
        // The folder must exist for the save to succeed.
        FileUtils.createFolder(FileUtils.appFolderName);
        ImageWindow_Activity editor = openEditor();
        saveAsGif(editor);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Library.class.getName(), next.getComponent().getClassName());
        // ImageWindow_Activity.gifPath holds the path of the written file.
        File gif = new File(ImageWindow_Activity.gifPath);
        assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), FileUtils.appFolderName), gif.getParentFile());
        byte[] bytes = Files.readAllBytes(gif.toPath());
        // The file must start with the GIF89a header.
        assertEquals("GIF89a", new String(bytes, 0, 6, "US-ASCII"));
        int frames = 0;
        // Counts each occurrence of the three-byte sequence checked below, taken as one per frame;
        // more than one means the GIF animates.
        for (int i = 0; i + 2 < bytes.length; i++) {
            if (bytes[i] == 0x21 && bytes[i + 1] == (byte) 0xF9 && bytes[i + 2] == 0x04) {
                frames++;
            }
        }
        assertTrue("frames: " + frames, frames > 1);
    }

    @Test
    public void gifThatCannotBeWrittenSaysSoAndStaysInTheEditor() throws Exception {
        // The app folder stands on a folder that takes no new files, even for root.
        Environment.getExternalStorageDirectory().mkdirs();
        // The link is made before the editor opens, so the app folder path already leads there.
        Files.createSymbolicLink(new File(Environment.getExternalStorageDirectory(), FileUtils.appFolderName).toPath(), new File("/proc").toPath());
        ImageWindow_Activity editor = openEditor();
        saveAsGif(editor);
        // On failure no next screen starts, and the toast reports it.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("GIF not saved", ShadowToast.getTextOfLatestToast());
    }
}
