/*
 * Keeps four corner points as a closed quadrilateral path and finds which corner a touch lands on.
 * Callers that move a corner change its PointF in place and then call updatePath, because the path
 * is not rebuilt on its own.
 */
package com.mivevia.windowphoto.view;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * A four-cornered frame overlayed onto the photo. Its corners are the handles that reshape it.
 */
public class QuadFrame extends PathFrame {

	public PointF topLeft;
	public PointF topRight;
	public PointF bottomRight;
	public PointF bottomLeft;

	public void setPoints ( PointF topLeft , PointF topRight , PointF bottomRight , PointF bottomLeft ) {
		// The points are stored as given, not copied, so later changes the caller makes to them
		// move these corners.
		this.topLeft = topLeft;
		this.topRight = topRight;
		this.bottomRight = bottomRight;
		this.bottomLeft = bottomLeft;
		updatePath ();
	}

	/** Rebuilds the closed path and its bounds from the corners, after one was moved in place. */
	public void updatePath () {
		Path p = new Path ();
		p.moveTo ( topLeft.x , topLeft.y );
		p.lineTo ( topRight.x , topRight.y );
		p.lineTo ( bottomRight.x , bottomRight.y );
		p.lineTo ( bottomLeft.x , bottomLeft.y );
		p.close ();
		setPath ( p );
	}

	/** The corner within handleRadius of the touch, or null. */
	public PointF findHandle ( MotionEvent event ) {
		// Corners are tried in this order, so when two lie within the radius of the touch, the
		// earlier one wins.
		for ( PointF corner : new PointF[] { topLeft , topRight , bottomRight , bottomLeft } ) {
			if ( Math.hypot ( event.getX () - corner.x , event.getY () - corner.y ) <= handleRadius ) {
				return corner;
			}
		}
		return null;
	}
}
