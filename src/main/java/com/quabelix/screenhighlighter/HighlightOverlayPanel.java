/*
 * Paints a translucent fill over the whole panel, leaving a highlighted shape and any extra shapes
 * clear. When inverted, it fills those shapes instead. The shape is built from a centre point, a
 * height and a width, where width -1 means the full panel width. getHighlightRect gives the
 * rectangle, getHighlightShape turns it into the chosen shape, and getOverlayArea combines that
 * shape with the extra shapes into the area that paintComponent fills. Some setters repaint right
 * away. setPointX, setPointY, setLabel, addShape and setIgnoreShape do not, so callers have to
 * repaint to see those changes.
 */
package com.quabelix.screenhighlighter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The panel used to highlight
 */
public final class HighlightOverlayPanel extends JPanel {

	public enum ShapeType {
		RECTANGLE, ELLIPSE, POINT, BAR, VERTICAL_BAR
	}

	private int pointX;
	private int pointY;
	private int rectHeight;
	/**
	 * A width of -1 means the highlight spans the full panel width. getRectWidth resolves it to
	 * the current panel width.
	 */
	private int rectWidth = -1;
	private ShapeType shapeType = ShapeType.RECTANGLE;
	private boolean inverted = false;
	private boolean showRatio = false;
	private boolean ignoreShape = false;
	private Color fillColor;
	private String label = "";
	/**
	 * These shapes are combined with the main shape in the same way: cut out of the fill normally,
	 * or filled when inverted.
	 */
	private List<Shape> extraShapes = new ArrayList<>();

	@Override
	protected final void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setPaint(fillColor);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.fill(getOverlayArea());
		g2d.setPaint(Color.DARK_GRAY);
		if (!label.isEmpty()) {
			g2d.drawString(label, 20, getHeight() - 20);
		}
		if (showRatio) {
			Rectangle rect = getHighlightRect();
			// For example, a 300 by 200 rectangle draws "300 x 200, ratio: 1.5" 20 pixels below
			// the rectangle.
			float ratio = (float) getRectWidth() / rectHeight;
			g2d.drawString(getRectWidth() + " x " + rectHeight + ", ratio: " + ratio, rect.x, rect.y + rectHeight + 20);
		}
	}

	/**
	 * @return the shape of the area to highlight
	 */
	final Shape getHighlightShape() {
		Rectangle rect = getHighlightRect();
		RectangularShape shape;
		if (shapeType == ShapeType.ELLIPSE) {
			shape = new Ellipse2D.Double(rect.x, rect.y, rect.width, rect.height);
		} else if (shapeType == ShapeType.POINT) {
			// POINT ignores the rectangle and draws a 10 by 10 circle centred on the point. Its
			// corner is clamped at 0, so a point near the top-left edge shifts the circle inward.
			shape = new Ellipse2D.Double(Math.max(0, pointX - 5), Math.max(0, pointY - 5), 10, 10);
		} else if (shapeType == ShapeType.BAR) {
			// BAR keeps only the rectangle's vertical range and stretches across the panel.
			// VERTICAL_BAR does the same vertically.
			shape = new Rectangle2D.Double(getX(), rect.y, getWidth(), rect.height);
		} else if (shapeType == ShapeType.VERTICAL_BAR) {
			shape = new Rectangle2D.Double(rect.x, getY(), rect.width, getHeight());
		} else {
			shape = rect;
		}
		return shape;
	}

	/**
	 * @return the shape of the area that will be blurred
	 */
	final Shape getOverlayArea() {
		Shape rect = getHighlightShape();
		// Normally the fill is the panel minus the shape and the extras. When inverted with
		// extras, the area is emptied and then the shape and extras are added, so only those are
		// filled. When inverted with no extras and the shape not ignored, the shape itself is
		// returned.
		if (!inverted || !extraShapes.isEmpty() || ignoreShape) {
			Rectangle size = new Rectangle(getSize());
			Area overlay = new Area(size);
			// With ignoreShape set, only the extra shapes take part in the combination.
			Area rectArea = ignoreShape ? new Area() : new Area(rect);
			if (inverted) {
				overlay.subtract(new Area(size));
				overlay.add(rectArea);
			} else {
				overlay.subtract(rectArea);
			}
			for (Shape extraShape : extraShapes) {
				Area extraArea = new Area(extraShape);
				if (inverted) {
					overlay.add(extraArea);
				} else {
					overlay.subtract(extraArea);
				}
			}
			return overlay;
		} else {
			return rect;
		}
	}

	/**
	 * @return the rectangle to highlight
	 */
	final Rectangle getHighlightRect() {
		// The rectangle is centred on the point. For example, pointX 100 with width 60 gives x 70,
		// and pointY 50 with height 30 gives y 35. X is clamped at 0, but y is not, so y can be
		// negative.
		int x = rectWidth == -1 ? 0 : Math.max(0, pointX - rectWidth / 2);
		int y = pointY - rectHeight / 2;
		return new Rectangle(x, y, getRectWidth(), rectHeight);
	}

	/**
	 * Set the X point
	 *
	 * @param x
	 *            the x the highlight point
	 */
	public final void setPointX(int x) {
		this.pointX = x;
	}

	/**
	 * Set the Y point
	 *
	 * @param y
	 *            the y the highlight point
	 */
	public final void setPointY(int y) {
		this.pointY = y;
	}

	/**
	 * Set the height of the shape to highlight
	 *
	 * @param rectHeight
	 *            the height of the shape
	 */
	public final void setRectHeight(int rectHeight) {
		this.rectHeight = rectHeight;
		repaint();
	}

	/**
	 * @return the height of the rectangle to highlight
	 */
	public final int getRectHeight() {
		return rectHeight;
	}

	/**
	 * @return the width of the rectangle to highlight
	 */
	public final int getRectWidth() {
		return rectWidth < 0 ? getWidth() : rectWidth;
	}

	/**
	 * Set the width of the rectangle to highlight
	 *
	 * @param rectWidth
	 *            the width of the rectangle to highlight
	 */
	public final void setRectWidth(int rectWidth) {
		// A width at or above the panel width becomes -1 (full width) once the panel is laid out.
		// For example, 900 on an 800-pixel panel is stored as -1. Before layout, when isValid is
		// false, any width is kept as given.
		if (rectWidth < getWidth() || !isValid()) {
			this.rectWidth = rectWidth;
		} else {
			this.rectWidth = -1;
		}
		repaint();
	}

	/**
	 * Change the type of shape to highlight
	 *
	 * @param shapeType
	 *            the shape type to highlight
	 */
	public final void setShapeType(ShapeType shapeType) {
		this.shapeType = shapeType;
		repaint();
	}

	/**
	 * @return true if the blur is inverted
	 */
	public final boolean isInverted() {
		return inverted;
	}

	/**
	 * Define if the blur should be inverted inside/outside the shape
	 *
	 * @param inverted
	 *            true to invert the blur
	 */
	public final void setInverted(boolean inverted) {
		this.inverted = inverted;
		repaint();
	}

	/**
	 * @return the fill color
	 */
	public final Color getFillColor() {
		return fillColor;
	}

	/**
	 * @param fillColor
	 *            the fill color of the overlay
	 */
	public final void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
		repaint();
	}

	/**
	 * Set the bottom left label
	 *
	 * @param label
	 *            the label of the shape to highlight
	 */
	public final void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return true if the size and ratio of the rectangle are shown
	 */
	public final boolean isShowRatio() {
		return showRatio;
	}

	/**
	 * Set should show the ratio of the rectangle size
	 *
	 * @param showRatio
	 *            true to show the ratio
	 */
	public final void setShowRatio(boolean showRatio) {
		this.showRatio = showRatio;
		repaint();
	}

	/**
	 * Add an extra shape handled like the highlighted shape
	 *
	 * @param shape
	 *            the shape to add
	 */
	public final void addShape(Shape shape) {
		extraShapes.add(shape);
	}

	/**
	 * Remove the given extra shape
	 *
	 * @param shape
	 *            the shape to remove
	 */
	public final void removeShape(Shape shape) {
		// Removal matches by equals, and the panel repaints only when a shape was actually
		// removed.
		if (extraShapes.remove(shape)) {
			repaint();
		}
	}

	/**
	 * Remove the first or last shape
	 *
	 * @param last
	 *            last shape or first shape?
	 */
	public final void removeEndShape(boolean last) {
		// With no extra shapes this does nothing and does not repaint.
		if (extraShapes.isEmpty()) {
			return;
		}
		extraShapes.remove(last ? extraShapes.size() - 1 : 0);
		repaint();
	}

	/**
	 * @param ignoreShape
	 *            true to leave the highlighted shape out of the overlay
	 */
	public final void setIgnoreShape(boolean ignoreShape) {
		this.ignoreShape = ignoreShape;
	}
}
