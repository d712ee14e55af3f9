package com.mivevia.windowphoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.mivevia.windowphoto.ImageWindow_Activity;
import com.mivevia.windowphoto.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a photo with nested frames, quads by default or shapes after setupPathMode(). The user
 * moves and reshapes the outermost frame, and the view animates or exports a repeating zoom into
 * the frames. One mode holds at a time: quadFrames is set in quad mode, pathFrames in shape mode,
 * and pathFrames is checked first.
 */
public class WindowView extends View {

    private QuadFrame activeQuad;
    private List<QuadFrame> quadFrames;
    int counter = 0;

    private List<PathFrame> pathFrames;
    private PathFrame activePath;
    float touchX, touchY;
    private boolean dragging;
    private boolean resizing;
    private ArrayList<ZoomLevel> zoomLevels;
    private float zeroOffset = 0;
    private RectF photoBounds;
    private Bitmap photo;

    private Context context;

    /**
     * Renders one full zoom cycle as separate bitmaps for the GIF. The zoom levels are rebuilt
     * first because the live animation changes them. The loop stops when advanceZoom() recycles a
     * level, which is after about 14 frames. Every frame is cut to where activeBounds is drawn, so
     * all frames share its pixel size.
     */
    private List<Bitmap> captureFrames(boolean noWatermark) {

        Bitmap finalOutput = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalOutput);
        List<Bitmap> bitmapList = new ArrayList<>();
        RectF activeBounds = activeQuad.getBounds();

        float scaleF = (float) canvas.getWidth() / activeBounds.width();
        float tx = canvas.getWidth() / 2 - activeBounds.centerX();
        float ty = canvas.getHeight() / 2 - activeBounds.centerY();
        RectF cropBounds = drawnBounds(canvas, activeBounds, scaleF, tx, ty);

        int zoomPivotX = (int) quadFrames.get(quadFrames.size() - 1).getBounds().centerX();
        int zoomPivotY = (int) quadFrames.get(quadFrames.size() - 1).getBounds().centerY();
        Path activePath = activeQuad.getPath();

        buildZoomLevels();
        while (true) {

            // The same bitmap is reused for every frame, so it is cleared first or the previous
            // frame would show through transparent areas.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.save();
            canvas.translate(tx, ty);
            // Maps activeBounds onto a rect centered in the view and as wide as the view. scaleF =
            // view width / bounds width, e.g. 1080 / 540 = 2.
            canvas.scale(scaleF, scaleF, activeBounds.centerX(), activeBounds.centerY());
            canvas.clipRect(activeBounds);
            canvas.drawBitmap(photo, null, photoBounds, null);

            for (int i = 0; i < zoomLevels.size(); i++) {
                float scale = zoomLevels.get(i).scale;
                canvas.save();
                // Each level scales around the innermost frame's center. save/restore keeps the
                // level scales from compounding, and clipping after the scale makes the clip grow
                // with the level.
                canvas.scale(scale, scale, zoomPivotX, zoomPivotY);
                canvas.clipPath(activePath);
                // Drawn into activeBounds rather than photoBounds, so each level shows the whole
                // photo shrunk to the frame's size.
                canvas.drawBitmap(photo, null, activeBounds, null);
                canvas.restore();
            }

            canvas.restore();

            // Drawn after restore, so the watermark sits in unscaled view coordinates inside the
            // region cut out next.
            if (!noWatermark) drawWatermark(canvas, cropBounds);
            bitmapList.add(Bitmap.createBitmap(finalOutput, (int) cropBounds.left, (int) cropBounds.top, (int) cropBounds.width(), (int) cropBounds.height()));

            // advanceZoom() returns true only when it recycles a level, which ends the cycle.
            if (advanceZoom()) {
                break;
            }
        }
        return bitmapList;
    }

    private int minFileCount;

    /**
     * Returns the app-named folder on external storage if it already exists as a directory.
     * Otherwise listFiles() on that path returns null, the scan is skipped and the public Pictures
     * directory is returned. Nothing is created here; saveGif creates the returned directory.
     */
    public File getCameraDirectory() {
        File appFolder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (appFolder.exists() && appFolder.isDirectory()) {
            return appFolder;
        }
        File chosenDir = null;
        File[] files = appFolder.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isDirectory() && f.listFiles().length > minFileCount && f.getName().equalsIgnoreCase(".thumbnails") && f.getName().equalsIgnoreCase("Facebook")) {
                    chosenDir = f;
                }
            }
        }

        if (chosenDir == null) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            return chosenDir;
        }
    }

    private List<Float> floatList = new ArrayList<Float>();

    /**
     * Scales a copy of source around its center, then shifts it by fractions of the source size.
     * dx = 0.1 on a 200 px wide rect moves it 20 px right.
     */
    private RectF scaleAndOffset(RectF source, float dx, float dy, float scale) {
        RectF result = new RectF(source);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale, source.centerX(), source.centerY());
        matrix.mapRect(result);
        result.offset(source.width() * dx, source.height() * dy);
        return result;
    }

    /**
     * Where activeBounds lands after the frame renderers translate by (tx, ty) and scale by scaleF
     * around its center, kept inside the canvas. GIF frames are cut to it.
     */
    private RectF drawnBounds(Canvas canvas, RectF activeBounds, float scaleF, float tx, float ty) {
        RectF result = new RectF(activeBounds);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleF, scaleF, activeBounds.centerX(), activeBounds.centerY());
        matrix.postTranslate(tx, ty);
        matrix.mapRect(result);
        result.intersect(0, 0, canvas.getWidth(), canvas.getHeight());
        return result;
    }

    private boolean animating = false;
    private Paint strokePaint;
    private Paint fillPaint;

    /**
     * Returns the largest rect with the bitmap's aspect ratio that fits in bounds, centered in
     * them. Bounds of 1080×1920 and a 4000×3000 bitmap give a ratio of 0.75, so the result is
     * 1080×810, 555 px down.
     */
    private RectF fitRectToBitmap(RectF bounds, Bitmap bitmap) {

        float scale = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        float bitmapW = bounds.width();
        float bitmapH = bitmapW * scale;

        if (bitmapH > bounds.height()) {
            bitmapH = bounds.height();
            bitmapW = bitmapH / scale;
        }

        RectF result = new RectF(0, 0, bitmapW, bitmapH);
        result.offsetTo(bounds.centerX() - result.centerX(), bounds.centerY() - result.centerY());

        return result;
    }

    /**
     * Draws one animation frame and schedules the next one 40 ms later (1000 / 25, about 25 frames
     * per second). The levels advance once per draw, so speed follows the redraw rate. Recycling
     * does not stop this loop; it runs while onDraw takes the animating branch.
     */
    private void drawQuadAnimation(Canvas canvas) {
        // Get the view bounds of the active quad.

        RectF activeBounds = activeQuad.getBounds();
        // Calculate scale factor and translation for the active bounds rect
        // to fill the screen.
        float scaleF = (float) canvas.getWidth() / activeBounds.width();
        float tx = canvas.getWidth() / 2 - activeBounds.centerX();
        float ty = canvas.getHeight() / 2 - activeBounds.centerY();

        // Get the center of the innermost frame.
        int zoomPivotX = (int) quadFrames.get(quadFrames.size() - 1).getBounds().centerX();
        int zoomPivotY = (int) quadFrames.get(quadFrames.size() - 1).getBounds().centerY();
        Path activePath = activeQuad.getPath();

        // Save the canvas state.
        canvas.save();

        // Pre-apply translation and scale to the canvas matrix.
        canvas.translate(tx, ty);
        canvas.scale(scaleF, scaleF, activeBounds.centerX(), activeBounds.centerY());

        // Clip to the active bounds.
        canvas.clipRect(activeBounds);

        // Draw the photo across its bounds.
        canvas.drawBitmap(photo, null, photoBounds, null);

        // Draw the photo clipped to the active path for each zoom level.

        for (int i = 0; i < zoomLevels.size(); i++) {
            float scale = zoomLevels.get(i).scale;
            canvas.save();
            canvas.scale(scale, scale, zoomPivotX, zoomPivotY);
            canvas.clipPath(activePath);
            canvas.drawBitmap(photo, null, activeBounds, null);
            canvas.restore();
        }

        // Restore canvas state.
        canvas.restore();

        // Advance the zoom levels.
        advanceZoom();

        // Trigger a re-draw (we won't see our changes happening in the canvas
        // unless we do this).
        postInvalidateDelayed(1000 / 25);

    }

    /**
     * The watermark is half as wide as activeBounds with its aspect ratio kept. Its left edge is 5
     * px left of the center and its bottom 8 px above the bounds' bottom. The watermark bitmap is
     * loaded in setPhoto.
     */
    private void drawWatermark(Canvas canvas, RectF activeBounds) {

        RectF watermarkBounds = new RectF(0, 0, activeBounds.width() / 2, (activeBounds.width() / 2) * ((float) watermark.getHeight() / (float) watermark.getWidth()));
        watermarkBounds.offsetTo(activeBounds.centerX() - 5, activeBounds.bottom - watermarkBounds.height() - 8);
        canvas.drawBitmap(watermark, null, watermarkBounds, null);

    }

    // region Animation

    private void drawPathAnimation(Canvas canvas) {
        // Get the view bounds of the active path.

        RectF activeBounds = activePath.getBounds();
        // Calculate scale factor and translation for the active bounds rect
        // to fill the screen.
        float scaleF = (float) canvas.getWidth() / activeBounds.width();
        // Same steps as drawQuadAnimation but for the active shape, with the next frame 60 ms
        // later (about 16–17 per second).
        float tx = canvas.getWidth() / 2 - activeBounds.centerX();
        float ty = canvas.getHeight() / 2 - activeBounds.centerY();

        // Get the center of the innermost frame.
        int zoomPivotX = (int) pathFrames.get(pathFrames.size() - 1).getBounds().centerX();
        int zoomPivotY = (int) pathFrames.get(pathFrames.size() - 1).getBounds().centerY();
        Path activePath = this.activePath.getPath();

        Log.e("screenF", scaleF + "");

        // Save the canvas state.
        canvas.save();

        // Pre-apply translation and scale to the canvas matrix.
        canvas.translate(tx, ty);
        canvas.scale(scaleF, scaleF, activeBounds.centerX(), activeBounds.centerY());

        // Clip to the active bounds.
        canvas.clipRect(activeBounds);

        // Draw the photo across its bounds.
        canvas.drawBitmap(photo, null, photoBounds, null);

        // Draw the photo clipped to the active path for each zoom level.

        for (int i = 0; i < zoomLevels.size(); i++) {
            float scale = zoomLevels.get(i).scale;
            canvas.save();
            canvas.scale(scale, scale, zoomPivotX, zoomPivotY);
            canvas.clipPath(activePath);
            canvas.drawBitmap(photo, null, activeBounds, null);
            canvas.restore();
        }

        // Restore canvas state.
        canvas.restore();

        // Advance the zoom levels.
        advanceZoom();

        // Trigger a re-draw (we won't see our changes happening in the canvas
        // unless we do this).
        postInvalidateDelayed(60);

    }

    // endregion
    // region Touch handling

    private void handleQuadTouch(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Find the handle point under the touch, if any.
                // Set the active handle.
                dragPoint = null;
                // ACTION_MOVE checks dragPoint before dragging, so grabbing a handle wins over
                // moving the whole quad.
                dragPoint = activeQuad.findHandle(event);


                // Get the view bounds of the current quad.

                RectF bounds = new RectF(activeQuad.getBounds());
                // Scale down the rect by half around its center.

                Matrix matrix = new Matrix();
                // Only the central half of the bounds starts a move. A 400×300 quad is draggable
                // in its middle 200×150.
                matrix.postScale(0.5f, 0.5f, bounds.centerX(), bounds.centerY());
                matrix.mapRect(bounds);
                // Store touch origin for calculating drag deltas.

                touchX = event.getX();
                touchY = event.getY();
                // Test touch origin against the rect -> set dragging flag.
                dragging = bounds.contains(touchX, touchY);


                break;

            case MotionEvent.ACTION_UP:
                // Clear the drag point and the dragging flag.
                dragPoint = null;
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // If the drag point is set:
                if (dragPoint != null) {
                    // Displace drag point by the drag offset.

                    dragPoint.offset(event.getX() - touchX, event.getY() - touchY);
                    // Reset the path so that it snaps to the new handle points.
                    activeQuad.updatePath();

                    // Compare the quad's side lengths against half its bounds.

                    float topWidth = Math.abs(activeQuad.topLeft.x - activeQuad.topRight.x);
                    float bottomWidth = Math.abs(activeQuad.bottomLeft.x - activeQuad.bottomRight.x);
                    float leftHeight = Math.abs(activeQuad.topLeft.y - activeQuad.bottomLeft.y);
                    float rightHeight = Math.abs(activeQuad.topRight.y - activeQuad.bottomRight.y);
                    float halfWidth = activeQuad.getBounds().width() / 2;
                    float halfHeight = activeQuad.getBounds().height() / 2;

                    if (bottomWidth <= halfWidth || topWidth <= halfWidth) {

                    } else {

                        if (leftHeight < halfHeight) {
                            //dyDirection is UP

                        } else if (leftHeight == halfHeight) {
                            //dyDirection is SAME
                        } else {
                            //dyDirection is DOWN
                        }
                    }

                    // If the drag point is outside the allowed drawing area then return the
                    // handle to its
                    // previous position.
                    if (!photoBounds.contains(dragPoint.x, dragPoint.y)) {
                        // Undoing the same delta leaves the handle at its last position inside
                        // photoBounds instead of sliding it along the edge.
                        dragPoint.offset(-(event.getX() - touchX), -(event.getY() - touchY));
                        // Reset the path so that it snaps to the new handle points.
                        activeQuad.updatePath();
                    }


                    // Need to update the subsequent frames as the current one changes.
                    updateQuadFrames();
                    // Else if the dragging flag is set:
                } else if (dragging) {
                    // Displace the handle points by the drag offset.

                    activeQuad.bottomLeft.offset(event.getX() - touchX, event.getY() - touchY);
                    activeQuad.bottomRight.offset(event.getX() - touchX, event.getY() - touchY);
                    activeQuad.topRight.offset(event.getX() - touchX, event.getY() - touchY);
                    activeQuad.topLeft.offset(event.getX() - touchX, event.getY() - touchY);

                    // Reset the path so that it snaps to the new handle points.
                    activeQuad.updatePath();

                    // If the quad is no longer inside the drawing area:

                    if (!photoBounds.contains(activeQuad.getBounds())) {

                        // Revert all handle points to their previous position.

                        activeQuad.bottomLeft.offset(-(event.getX() - touchX), -(event.getY() - touchY));
                        activeQuad.bottomRight.offset(-(event.getX() - touchX), -(event.getY() - touchY));
                        activeQuad.topRight.offset(-(event.getX() - touchX), -(event.getY() - touchY));
                        activeQuad.topLeft.offset(-(event.getX() - touchX), -(event.getY() - touchY));

                        // Reset the path so that it snaps to the new handle points.
                        activeQuad.updatePath();
                    }

                    // Need to update the subsequent frames as the current one changes.
                    updateQuadFrames();
                }
                // Store the touch origin for calculating drag offset in the next move event.

                touchX = event.getX();
                // This is also updated after a rejected move, so the finger's overshoot is dropped
                // rather than applied later.
                touchY = event.getY();


                break;

        }
    }

    private void handlePathTouch(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // The resize hit area is a square of side handleRadius centered on the
                // bottom-right corner of the bounds. A 30 px radius gives 15 px either way, while
                // the drawn circle uses the full radius.
                RectF handleBounds = new RectF(
                        activePath.getBounds().right - activePath.handleRadius / 2,
                        activePath.getBounds().bottom - activePath.handleRadius / 2,
                        activePath.getBounds().right + activePath.handleRadius / 2,
                        activePath.getBounds().bottom + activePath.handleRadius / 2);

                // Test touch origin against the resize handle -> set resizing flag.
                resizing = handleBounds.contains(event.getX(), event.getY());

                RectF bounds = new RectF(activePath.getBounds());
                Matrix matrix = new Matrix();
                matrix.postScale(0.5f, 0.5f, bounds.centerX(), bounds.centerY());
                matrix.mapRect(bounds);

                // Store touch origin for calculating drag deltas.
                touchX = event.getX();
                touchY = event.getY();
                // Test touch origin against the rect -> set dragging flag.
                dragging = bounds.contains(touchX, touchY);


                break;

            case MotionEvent.ACTION_UP:
                // Clear the dragging flag.
                dragging = false;
                // resizing is not cleared here because the next ACTION_DOWN recomputes it.
                break;

            case MotionEvent.ACTION_MOVE:
                // If dragging, move the whole path by the drag offset.
                if (dragging) {
                    // Path.offset moves the path in place, so the cached bounds must be recomputed
                    // before the containment test.
                    activePath.getPath().offset(event.getX() - touchX, event.getY() - touchY);
                    activePath.updateBounds();
                    if (!photoBounds.contains(activePath.getBounds())) {
                        activePath.getPath().offset(-(event.getX() - touchX), -(event.getY() - touchY));
                        activePath.updateBounds();
                    }
                    updatePathFrames();
                } else if (resizing) {
                    matrix = new Matrix();
                    float scaleX = (activePath.getBounds().width() + (event.getX() - touchX)) / activePath.getBounds().width();
                    float scaleY = (activePath.getBounds().height() + (event.getY() - touchY)) / activePath.getBounds().height();
                    // A uniform scale from the larger ratio keeps the shape's proportions. Width
                    // 200 dragged +20 gives 1.1 and height 100 dragged +5 gives 1.05, so 1.1 is
                    // used.
                    float scale = scaleX <= scaleY ? scaleY : scaleX;
                    RectF origBounds = new RectF(activePath.getBounds());
                    // The pivot sits at the same relative spot in the shape as the shape's center
                    // holds in the photo, so a shape near the right edge grows mostly leftward. A
                    // center at 75% of the photo width puts the pivot 75% across the shape.
                    float px = (origBounds.centerX() - photoBounds.left) / photoBounds.width();
                    float py = (origBounds.centerY() - photoBounds.top) / photoBounds.height();
                    matrix.postScale(scale, scale, origBounds.left + origBounds.width() * px, origBounds.top + origBounds.height() * py);
                    activePath.getPath().transform(matrix);
                    activePath.updateBounds();
                    if (!photoBounds.contains(activePath.getBounds())) {
                        matrix.reset();
                        // The inverse scale around the same pivot undoes the step, up to float
                        // rounding.
                        scale = 1 / scale;
                        matrix.postScale(scale, scale, origBounds.left + origBounds.width() * px, origBounds.top + origBounds.height() * py);
                        activePath.getPath().transform(matrix);
                        activePath.updateBounds();
                    }
                    updatePathFrames();
                }

                // Store the touch origin for calculating drag offset in the next move event.
                touchX = event.getX();
                touchY = event.getY();

                break;

        }
    }

    // endregion
    // region Helpers - frame building

    private void buildQuadFrames() {

        // Rebuilds quad mode from the view size. The loop runs for 50, 25, 12.5, 6.25, 3.125 and
        // 1.5625, giving six quads. Each quad is half the size of the one before, around the same
        // center: 1/2 down to 1/64 of photoBounds. Index 0 becomes activeQuad and the last one is
        // the innermost.
        activeQuad = null;
        quadFrames = new ArrayList<QuadFrame>();

        RectF bounds = fitRectToBitmap(new RectF(0, 0, getWidth(), getHeight()), photo);
        Log.e("view w h", getWidth() + " " + getHeight());
        photoBounds = bounds;

        float handleRadiusDp = 10;
        float scale = getResources().getDisplayMetrics().density;
        // 10 dp in pixels, e.g. 30 px at density 3.
        int handleRadiusPixels = (int) (handleRadiusDp * scale);
        int frameCount = 50;

        for (float frame = frameCount; frame >= 1; frame /= 2) {

            bounds = scaleAndOffset(bounds, 0, 0, 0.5f);

            QuadFrame quadFrame = new QuadFrame();
            quadFrame.setPoints(new PointF(bounds.left, bounds.top), new PointF(bounds.right, bounds.top),
                    new PointF(bounds.right, bounds.bottom), new PointF(bounds.left, bounds.bottom));
            quadFrame.setHandleRadius(handleRadiusPixels);

            quadFrames.add(quadFrame);

            if (activeQuad == null) {
                activeQuad = quadFrame;
            }

        }

    }

    /**
     * Stores each corner of the active quad as a fraction of photoBounds. Each nested quad's
     * corners are then placed at the same fractions inside the previous quad's bounds. Example:
     * active corners at 250 and 750 on a 1000 px wide photo (0.25 and 0.75) put the next quad at
     * 375–625 and the one after at 437.5–562.5.
     */
    private void updateQuadFrames() {
        float tlX = (activeQuad.topLeft.x - photoBounds.left) / photoBounds.width();
        float tlY = (activeQuad.topLeft.y - photoBounds.top) / photoBounds.height();
        float trX = (activeQuad.topRight.x - photoBounds.left) / photoBounds.width();
        float trY = (activeQuad.topRight.y - photoBounds.top) / photoBounds.height();
        float brX = (activeQuad.bottomRight.x - photoBounds.left) / photoBounds.width();
        float brY = (activeQuad.bottomRight.y - photoBounds.top) / photoBounds.height();
        float blX = (activeQuad.bottomLeft.x - photoBounds.left) / photoBounds.width();
        float blY = (activeQuad.bottomLeft.y - photoBounds.top) / photoBounds.height();

        Log.e("scale", tlX + " " + tlY + " " + trX + " " + trY + " " + brX + " " + brY + " " + blX + " " + blY + " ");

        // Starts at 1 because index 0 is the active quad the user edits. Going upward means each
        // parent already has its new corners.
        for (int i = 1; i < quadFrames.size(); i++) {
            QuadFrame previous = quadFrames.get(i - 1);
            QuadFrame frame = quadFrames.get(i);

            PointF topLeft = new PointF(previous.getBounds().left + previous.getBounds().width() * tlX,
                    previous.getBounds().top + previous.getBounds().height() * tlY);
            PointF topRight = new PointF(previous.getBounds().left + previous.getBounds().width() * trX,
                    previous.getBounds().top + previous.getBounds().height() * trY);
            PointF bottomRight = new PointF(previous.getBounds().left + previous.getBounds().width() * brX,
                    previous.getBounds().top + previous.getBounds().height() * brY);
            PointF bottomLeft = new PointF(previous.getBounds().left + previous.getBounds().width() * blX,
                    previous.getBounds().height() * blY + previous.getBounds().top);
            frame.setPoints(topLeft, topRight, bottomRight, bottomLeft);
        }
    }

    /**
     * Only leftRatio and topRatio move anything. Each nested shape is offset so its top-left sits
     * at the same fraction inside the previous shape's bounds, and it keeps the size it was built
     * with. The other ratios are only logged.
     */
    private void updatePathFrames() {
        float leftRatio = (activePath.getBounds().left - photoBounds.left) / photoBounds.width();
        float topRatio = (activePath.getBounds().top - photoBounds.top) / photoBounds.height();
        float topRightXRatio = (activePath.getBounds().right - photoBounds.left) / photoBounds.width();
        float topRightYRatio = (activePath.getBounds().top - photoBounds.top) / photoBounds.height();
        float bottomRightXRatio = (activePath.getBounds().right - photoBounds.left) / photoBounds.width();
        float bottomRightYRatio = (activePath.getBounds().bottom - photoBounds.top) / photoBounds.height();
        float bottomLeftXRatio = (activePath.getBounds().left - photoBounds.left) / photoBounds.width();
        float bottomLeftYRatio = (activePath.getBounds().bottom - photoBounds.top) / photoBounds.height();

        Log.e("scale", leftRatio + " " + topRatio + " " + topRightXRatio + " " + topRightYRatio + " " + bottomRightXRatio + " " + bottomRightYRatio + " " + bottomLeftXRatio + " " + bottomLeftYRatio + " ");

        for (int i = 1; i < pathFrames.size(); i++) {
            PathFrame previous = pathFrames.get(i - 1);
            PathFrame frame = pathFrames.get(i);

            frame.getPath().offset(previous.getBounds().left + previous.getBounds().width() * leftRatio - frame.getBounds().left,
                    previous.getBounds().height() * topRatio + previous.getBounds().top - frame.getBounds().top);

            frame.updateBounds();
        }
    }

    // endregion
    // region Helpers - zoom level advancement

    private float smallestZoom;
    private ZoomLevel lastZoom;

    /**
     * Resets the zoom list. It starts with 2, then adds one level after every 14 divisions by 1.05
     * (a factor of about 1.98) while the value stays at or above the threshold. An unfinished
     * group of divisions adds nothing. With these constants that gives 12 levels, from 2 down to
     * about 0.0011, and smallestZoom holds the last one.
     */
    private void buildZoomLevels() {

        zoomLevels = new ArrayList<ZoomLevel>();

        ZoomLevel currentZoom = new ZoomLevel();
        currentZoom.scale = 2;
        smallestZoom = 2;
        zoomLevels.add(currentZoom);

        // Add a level after every 14 divisions by 1.05 until the threshold is passed.
        for (float z = 2; z >= 0.000976562F; ) {
            for (int i = 0; i < 14 && z >= 0.000976562F; i++) {
                z /= 1.05f;
                if (i == 13) {
                    currentZoom = new ZoomLevel();
                    currentZoom.scale = z;
                    zoomLevels.add(currentZoom);
                    smallestZoom = z;
                }
            }
        }

        Log.e("size", zoomLevels.size() + "");
    }

    /**
     * Grows every level by 5%. The first level starts at 2 and passes 3.9598 (2 × 1.05^14) after
     * 14 calls. It is then dropped and a level at smallestZoom is appended. By then every other
     * level has also grown by 1.05^14, the same spacing they were built with, so the list repeats
     * itself and the zoom loops without a jump. Returns true only on that call.
     */
    private boolean advanceZoom() {
        for (ZoomLevel z : zoomLevels) {

            z.scale *= 1.05f;
        }

        // Once the first level has grown past the limit, recycle it as the smallest level.
        if (zoomLevels.get(0).scale > 3.9598F) {
            Log.e("scale last", zoomLevels.get(0).scale + "");

            zoomLevels.remove(0);

            lastZoom = new ZoomLevel();
            lastZoom.scale = smallestZoom;
            zoomLevels.add(lastZoom);
            return true;
        }
        return false;
    }

    /**
     * Shape-mode counterpart of captureFrames. It always draws the watermark.
     */
    private List<Bitmap> getFinalBitmapListShape() {
        Bitmap finalOutput = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalOutput);
        List<Bitmap> bitmapList = new ArrayList<>();
        RectF activeBounds = activePath.getBounds();

        float scaleF = (float) canvas.getWidth() / activeBounds.width();
        float tx = canvas.getWidth() / 2 - activeBounds.centerX();
        float ty = canvas.getHeight() / 2 - activeBounds.centerY();
        RectF cropBounds = drawnBounds(canvas, activeBounds, scaleF, tx, ty);

        int zoomPivotX = (int) pathFrames.get(pathFrames.size() - 1).getBounds().centerX();
        int zoomPivotY = (int) pathFrames.get(pathFrames.size() - 1).getBounds().centerY();
        Path activePath = this.activePath.getPath();

        buildZoomLevels();
        while (true) {

            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.save();
            canvas.translate(tx, ty);
            canvas.scale(scaleF, scaleF, activeBounds.centerX(), activeBounds.centerY());
            canvas.clipRect(activeBounds);
            canvas.drawBitmap(photo, null, photoBounds, null);

            for (int i = 0; i < zoomLevels.size(); i++) {
                float scale = zoomLevels.get(i).scale;
                canvas.save();
                canvas.scale(scale, scale, zoomPivotX, zoomPivotY);
                canvas.clipPath(activePath);
                canvas.drawBitmap(photo, null, activeBounds, null);
                canvas.restore();
            }

            canvas.restore();


            drawWatermark(canvas, cropBounds);

            bitmapList.add(Bitmap.createBitmap(finalOutput, (int) cropBounds.left, (int) cropBounds.top, (int) cropBounds.width(), (int) cropBounds.height()));

            if (advanceZoom()) {
                break;
            }
        }

        return bitmapList;

    }

    // endregion
    // region Bitmap Rendering / Export

    public String exportGif(boolean noWatermark) {

        List<Bitmap> bitmapList;
        // No pathFrames means quad mode, and noWatermark only affects that branch.
        if (pathFrames == null) {
            bitmapList = captureFrames(noWatermark);
        } else {
            bitmapList = getFinalBitmapListShape();
        }

        return saveGif(bitmapList);

    }

    /**
     * Writes the frames to a file named by the current millis in the camera directory.
     * ImageWindow_Activity.gifPath is set only if createNewFile() does not throw. If the file cannot
     * be opened or the encoder cannot finish it, null is returned.
     */
    public String saveGif(List<Bitmap> bitmapList) {

        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.setRepeat(0);
        encoder.setDelay(150);
        String path = this.getCameraDirectory().getPath();
        Log.e("GIF Path", path);
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".gif");
        FileOutputStream fos = null;
        try {
            file.createNewFile();
            ImageWindow_Activity.gifPath = file.getAbsolutePath();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return null;
        }
        encoder.start(fos);
        for (Bitmap bitmap : bitmapList) {
            encoder.addFrame(bitmap);
        }
        if (!encoder.finish()) {
            return null;
        }

        return file.getPath();
    }
    // endregion

    // region Builders / initializers

    public WindowView(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;
    }

    private Bitmap watermark;

    public void toggleAnimating() {

        animating = !animating;
        // The redraw starts the animation, and onDraw keeps scheduling itself while animating is
        // set.
        invalidate();

    }

    /**
     * Switches to shape mode. It needs a photo and a laid-out view, because bounds come from
     * getWidth()/getHeight(). At zero size every shape is under 1 px and skipped, which leaves
     * activePath null.
     */
    public void setupPathMode(int shapeType) {

        activeQuad = null;
        quadFrames = null;

        pathFrames = null;
        activePath = null;

        strokePaint = new Paint();
        strokePaint.setAlpha(127);
        strokePaint.setStrokeWidth(4);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        buildPathFrames(shapeType);

        if (!animating) {
            invalidate();
        }

        buildZoomLevels();

    }

    private void buildPathFrames(int shapeType) {
        pathFrames = new ArrayList<PathFrame>();

        RectF bounds = fitRectToBitmap(new RectF(0, 0, getWidth(), getHeight()), photo);
        photoBounds = bounds;

        float handleRadiusDp = 10;
        float scale = getResources().getDisplayMetrics().density;
        int handleRadiusPixels = (int) (handleRadiusDp * scale);
        int frameCount = 50;

        for (float frame = frameCount; frame >= 1; frame /= 2) {

            bounds = scaleAndOffset(bounds, 0, 0, 0.5f);

            // Skipped shapes still halve bounds, so later iterations only get smaller.
            if (bounds.width() < 1 || bounds.height() < 1) {
                continue;
            }

            PathFrame pathFrame = new PathFrame();
            // Bounds are truncated to whole pixels for the shape builder.
            pathFrame.setPath(PathBuilder.buildPath(shapeType, new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom)));
            pathFrame.setHandleRadius(handleRadiusPixels);

            pathFrames.add(pathFrame);

            if (activePath == null) {
                activePath = pathFrame;
            }

        }

    }

    /**
     * Loads the watermark and resets to quad mode. Before layout the frames built here have no
     * size; onSizeChanged rebuilds them once the size is known.
     */
    public void setPhoto(Bitmap photo) {
        watermark = BitmapFactory.decodeResource(getResources(), R.drawable.watermarklogo);
        activeQuad = null;
        quadFrames = null;

        pathFrames = null;
        activePath = null;

        this.photo = photo;

        strokePaint = new Paint();
        strokePaint.setAlpha(127);
        strokePaint.setStrokeWidth(4);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        buildQuadFrames();

        if (!animating) {
            invalidate();
        }

        buildZoomLevels();

    }

    /**
     * Rebuilds quad frames only when leaving shape mode, so edits made in quad mode are kept.
     */
    public void refreshFrames() {
        if (quadFrames == null) {
            pathFrames = null;
            activePath = null;
            activeQuad = null;
            quadFrames = null;
            buildQuadFrames();
        }

        if (!animating) {
            invalidate();
        }

    }

    // endregion
    // region Draw / lifecycle

    PointF dragPoint;

    @Override
    protected void onDraw(Canvas canvas) {

        // If the bitmap is not currently null:
        super.onDraw(canvas);
        if (photo != null) {
            if (photoBounds == null) {
                return;
            }

            // Render the bitmap, scaled to fit the view.
            if (!animating) {
                // Draw the bitmap scaled to fit the photo bounds.
                canvas.drawBitmap(photo, null, photoBounds, null);

                // If the path frames are not null:
                if (pathFrames != null) {
                    // Render every frame, each clipped inside the previous ones.
                    for (PathFrame frame : pathFrames) {
                        // Save the canvas state.
                        canvas.save();
                        // Clip the canvas according to the frame.
                        canvas.clipPath(frame.getPath());
                        // Draw the clipped bitmap according to the frame.
                        frame.drawClipped(canvas, photo);
                    }
                    // Restore the canvas state for each frame.
                    for (PathFrame frame : pathFrames) {
                        // One restore per save above. The clips stack, so each frame shows only
                        // where it overlaps all earlier ones.
                        canvas.restore();
                    }
                }

                // If the quad frames are not null:
                if (quadFrames != null) {
                    // Render every frame, each clipped inside the previous ones.
                    for (QuadFrame frame : quadFrames) {
                        // Save the canvas state.
                        canvas.save();
                        // Clip the canvas according to the frame.
                        canvas.clipPath(frame.getPath());
                        // Draw the clipped bitmap according to the frame.
                        frame.drawClipped(canvas, photo);
                    }
                    // Restore the canvas state for each frame.
                    for (QuadFrame frame : quadFrames) {
                        canvas.restore();
                    }
                }

                // Handles are drawn after all restores, so the frames don't clip them.
                if (activePath != null) {
                    canvas.drawCircle(activePath.getBounds().right, activePath.getBounds().bottom, activePath.handleRadius, fillPaint);

                }

                if (activeQuad != null) {

                    // Draw the path of the current quad frame.
                    canvas.drawPath(activeQuad.getPath(), strokePaint);
                    // Draw the handles of the current quad frame.
                    canvas.drawCircle(activeQuad.topLeft.x, activeQuad.topLeft.y, activeQuad.handleRadius, fillPaint);
                    canvas.drawCircle(activeQuad.topRight.x, activeQuad.topRight.y, activeQuad.handleRadius, fillPaint);
                    canvas.drawCircle(activeQuad.bottomRight.x, activeQuad.bottomRight.y, activeQuad.handleRadius, fillPaint);
                    canvas.drawCircle(activeQuad.bottomLeft.x, activeQuad.bottomLeft.y, activeQuad.handleRadius, fillPaint);
                }
            } else if (pathFrames != null) {
                drawPathAnimation(canvas);
            } else if (quadFrames != null) {
                drawQuadAnimation(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizing rebuilds quad mode, dropping the user's edits, while shape mode is left alone.
        if (photo != null && pathFrames == null) {
            buildQuadFrames();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Call the touch handler for the current frame type.
        if (pathFrames != null) {
            handlePathTouch(event);
        } else if (quadFrames != null) {
            handleQuadTouch(event);
        }
        // If animating is not set:
        if (!animating) {
            // Trigger a re-draw.
            invalidate();
        }
        // Returning true keeps the MOVE and UP events of the gesture coming here.
        return true;
    }

    public WindowView(Context context) {
        super(context);

        this.context = context;
    }

    public WindowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public WindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
    }

    /**
     * Unlike toggleAnimating(), this does not redraw; the change shows on the next invalidate.
     */
    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * A mutable holder, so advanceZoom() can scale levels in place in the list.
     */
    private class ZoomLevel {
        public float scale;
    }
    // endregion
}
