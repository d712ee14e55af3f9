/*
 * Turns a shape mode and a rectangle into a Path drawn inside that rectangle. Every coordinate
 * comes from the bounds' edges, size and centre, so each shape scales with whatever rectangle it
 * gets. Mode 6 and any unknown value both give the full rectangle.
 */
package com.mivevia.windowphoto.view;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Builds the shape paths of WindowView's shape mode, each fitted into the given bounds: 1 heart,
 * 2 circle, 3 bricks, 4 oval, 5 triangle, 6 rectangle.
 */
public class PathBuilder {

	/** Brick rows, and bricks in a row. */
	private static final int BRICK_ROWS = 4;
	private static final int BRICKS_PER_ROW = 3;

	public static Path buildPath ( int mode , Rect bounds ) {
		Path path = new Path ();
		float l = bounds.left, t = bounds.top, r = bounds.right, b = bounds.bottom;
		float w = bounds.width (), h = bounds.height ();
		float cx = bounds.exactCenterX (), cy = bounds.exactCenterY ();
		switch ( mode ) {
		case 1:
			// Two lobes meeting at a dip below the top centre, and a point at the bottom centre.
			path.moveTo ( cx , t + h * 0.3f );
			// Left lobe: from the dip to the left edge at 30% height, with its controls at the
			// top; the next curve runs down to the bottom point, and the last two mirror this on
			// the right.
			path.cubicTo ( cx , t , l , t , l , t + h * 0.3f );
			path.cubicTo ( l , t + h * 0.6f , cx , t + h * 0.8f , cx , b );
			path.cubicTo ( cx , t + h * 0.8f , r , t + h * 0.6f , r , t + h * 0.3f );
			path.cubicTo ( r , t , cx , t , cx , t + h * 0.3f );
			path.close ();
			break;
		case 2:
			// The radius is half the shorter side, so a 200 by 100 rectangle gets a circle of
			// radius 50 that stays inside it.
			path.addCircle ( cx , cy , Math.min ( w , h ) / 2 , Path.Direction.CW );
			break;
		case 3:
			// Every other row is shifted by half a brick; bricks are cut at the bounds.
			float rowH = h / BRICK_ROWS;
			float brickW = w / BRICKS_PER_ROW;
			// For 300 by 200 bounds, rows are 50 high, bricks 100 wide and the gap is max(1, 200 /
			// 50) = 4. Row 1 then starts at l - 50, and its first brick is cut to l .. l + 48. The
			// gap never drops below 1 pixel.
			float gap = Math.max ( 1 , Math.min ( w , h ) / 50 );
			for ( int row = 0 ; row < BRICK_ROWS ; row++ ) {
				float top = t + row * rowH;
				for ( float x = l - ( row % 2 ) * brickW / 2 ; x < r ; x += brickW ) {
					path.addRect ( Math.max ( x + gap / 2 , l ) , top + gap / 2 ,
							Math.min ( x + brickW - gap / 2 , r ) , top + rowH - gap / 2 , Path.Direction.CW );
				}
			}
			break;
		case 4:
			path.addOval ( new RectF ( bounds ) , Path.Direction.CW );
			break;
		case 5:
			path.moveTo ( cx , t );
			path.lineTo ( r , b );
			path.lineTo ( l , b );
			path.close ();
			break;
		default:
			path.addRect ( new RectF ( bounds ) , Path.Direction.CW );
			break;
		}
		return path;
	}
}
