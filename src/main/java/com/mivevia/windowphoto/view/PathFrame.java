package com.mivevia.windowphoto.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Represents a path to be used as one of the frames overlayed onto the
 *photo.
 */
public class PathFrame {
	
	/** Shape of this frame. */
	private Path path = new Path ();
	/** Smallest bounds needed to hold the path */
	private RectF bounds;
	/** Radius of the resize handle. */
	public float handleRadius = 20;
	
	/** Get the path associated with this shape. */
	public Path getPath () {
		return path;
	}
	
	public void setHandleRadius ( float handleRadius ) {
		this.handleRadius = handleRadius;
	}
	
	/** Draw the shape with the bitmap clipped to it. */
	public void drawClipped ( Canvas canvas , Bitmap bitmap ) {
		
		// Save the canvas state.
		canvas.save ();
		canvas.clipPath ( path );
		canvas.drawBitmap ( bitmap , null , bounds , null );
		
		// Restore the canvas.
		canvas.restore ();
		
	}
	
	/**
	 * Bounds are computed only here and in updateBounds(). After changing the returned path in
	 * place, call updateBounds().
	 */
	public void setPath ( Path p ) {
		this.path = p;
		this.bounds = new RectF ();
		this.path.computeBounds ( bounds , true );
	}
	
	public RectF getBounds () {
		return bounds;
	}
	
	public void updateBounds () {
		// A new RectF each time, so rects taken earlier from getBounds() keep their old values.
		this.bounds = new RectF ();
		this.path.computeBounds ( bounds , true );
	}
}
