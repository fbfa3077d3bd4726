/*
 * Builds java.awt shapes from two mouse points for the highlighter's drawing tools. Lines and
 * arrows are first laid out horizontally from p1, with the p1 to p2 distance as their length. They
 * are then rotated about p1 by the p1 to p2 angle, which is snapped to a quarter-turn value when
 * close to one. Rectangles span the two points, and ellipses treat the first point as their
 * centre.
 */
package com.quabelix.screenhighlighter;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Generate shapes including lines, rectangle, ellipse and arrow
 */
public final class ShapeFactory {
	
	public static Shape createLine(Point p1, Point p2, int thickness) {
		// On screen y grows downward, so a point straight below p1 gives atan2 = π/2.
		double angle = snapAngle(Math.atan2(p2.y - p1.y, p2.x - p1.x));
		double length = Point2D.distance(p1.x, p1.y, p2.x, p2.y);
		Point p2prime = new Point(p1);
	    // The length is truncated to whole pixels before the horizontal end point is placed.
	    p2prime.translate((int) length, 0);
	    int halfThickness = thickness / 2;
		Path2D.Double line = new Path2D.Double();
		line.moveTo(p1.x, p1.y - halfThickness);
		line.lineTo(p2prime.x, p2prime.y - halfThickness);
		// Each end is closed by a cubic curve whose middle control point lies halfThickness beyond
		// the end, rounding the cap.
		line.curveTo(p2prime.x, p2prime.y - halfThickness, p2prime.x + halfThickness, p2prime.y, p2prime.x, p2prime.y + halfThickness);
		line.lineTo(p1.x, p1.y + halfThickness);
		line.curveTo(p1.x, p1.y + halfThickness, p1.x - halfThickness, p1.y, p1.x, p1.y - halfThickness);
		line.closePath();
	    AffineTransform transform = new AffineTransform();
	    transform.rotate(angle , p1.x, p1.y);
	    line.transform(transform);
		return line;
	}

	private static double snapAngle(double angle) {
		// Line angle adaptation if angle is close to specific scales (zero, right, inverse and straight line)
		double delta = 0.04363323129985824;
		if ((angle > -Math.PI - delta && angle < -Math.PI + delta)) {
			angle = -Math.PI;
		} else if ((angle > -Math.PI/2 - delta && angle < -Math.PI/2 + delta)) {
			angle = -Math.PI/2;
		} else if ((angle > -delta && angle < delta)) {
			angle = 0;
		} else if ((angle > Math.PI/2 - delta && angle < Math.PI/2 + delta)) {
			angle = Math.PI/2;
		} else if ((angle > Math.PI - delta && angle < Math.PI + delta)) {
			angle = Math.PI;
		} else if ((angle > 3*Math.PI/2 - delta && angle < 3*Math.PI/2 + delta)) {
			angle = 3*Math.PI/2;
		} else if ((angle > 2*Math.PI - delta && angle < 2*Math.PI + delta)) {
			angle = 2*Math.PI;
		}
		return angle;
	}
	
	public static Shape createRoundRectangle(Point p1, Point p2, int thickness) {
		int x = Math.min(p1.x, p2.x);
		int y = Math.min(p1.y, p2.y);
		int width = Math.abs(p2.x - p1.x);
		int height = Math.abs(p2.y - p1.y);
		// Corner arcs are thickness/2 wide and high, so thickness 10 gives 5-pixel arcs.
		return new RoundRectangle2D.Double(x, y, width, height, thickness / 2.0, thickness / 2.0);
	}
	
	public static Shape createArrow(Point p1, Point p2, int thickness) {
		double angle = snapAngle(Math.atan2(p2.y - p1.y, p2.x - p1.x));
		double length = Point2D.distance(p1.x, p1.y, p2.x, p2.y);
		Point p2prime = new Point(p1);
	    p2prime.translate((int) length, 0);
	    int halfThickness = thickness / 2;
	    // Thickness times √2, truncated; thickness 10 gives 14. The shaft starts this far behind
	    // the tip.
	    int squareLength = (int) (thickness * Math.sqrt(2));
	    int d = (int) length / 3;
		Path2D.Double arrow = new Path2D.Double();
		// The outline starts at the tip on p1 and runs along the upper wing, inward by
		// halfThickness, and along the shaft top to the tail, then mirrors back. The wings reach
		// length/3 along and across, so a 90-pixel arrow has 30-pixel wings.
		arrow.moveTo(p1.x, p1.y);
		arrow.lineTo(p1.x + d, p1.y - d);
		arrow.lineTo(p1.x + d + halfThickness, p1.y - d + halfThickness);
		arrow.lineTo(p1.x + squareLength, p1.y - halfThickness);
		arrow.lineTo(p2prime.x, p2prime.y - halfThickness);
		arrow.lineTo(p2prime.x, p2prime.y + halfThickness);
		arrow.lineTo(p1.x + squareLength, p1.y + halfThickness);
		arrow.lineTo(p1.x + d + halfThickness, p1.y + d - halfThickness);
		arrow.lineTo(p1.x + d, p1.y + d);
		arrow.lineTo(p1.x, p1.y);
		arrow.closePath();
	    AffineTransform transform = new AffineTransform();
	    transform.rotate(angle , p1.x, p1.y);
	    arrow.transform(transform);
		return arrow;
	}
	
    public static Shape createEllipse(Point center, Point point) {
        int dx = Math.abs(center.x - point.x);
        int dy = Math.abs(center.y - point.y);
        // The box is centred on center and spans twice the offset on each axis: centre (50,50) and
        // point (80,60) give a 60x20 ellipse whose corner is at (20,40).
        return new Ellipse2D.Double(center.x - dx, center.y - dy, dx + dx, dy + dy);
	}
	
}
