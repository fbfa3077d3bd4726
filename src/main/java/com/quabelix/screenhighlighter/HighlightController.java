/*
 * Builds a full-screen, nearly transparent window on the configured screen. An overlay panel in
 * that window dims everything except a highlight shape that follows the mouse. Settings come from
 * the model's parameters, and wheel and key changes are written back to them. For pro apps,
 * listeners on "Shape" and "Inverted" push model changes into the panel, so several key handlers
 * change only the model. Pro users can also drag to draw shapes, rebuilt by drawShape from the
 * point of the last press. They can also take screenshots, whose destination depends on the
 * ScreenshotOutput parameter. Keys are bound on the frame's root pane so they work whichever child
 * has focus.
 */
package com.quabelix.screenhighlighter;

import com.quabelix.io.IOImage;
import com.quabelix.io.JFileChooserUtils;
import com.quabelix.io.LogManager;
import com.quabelix.io.TransferableUtils;
import com.quabelix.model.Model;
import com.quabelix.ui.AsyncUIUtils;
import com.quabelix.ui.ColorUtils;
import com.quabelix.ui.FullScreenUtils;
import com.quabelix.util.StringUtils;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Creates the full screen transparent frame and handles the user actions
 */
public final class HighlightController {
	
	/**
	 * The frame background uses alpha 1 rather than 0; the F5 action swaps in fullyTransparent for
	 * a few seconds and then restores this colour.
	 */
	private final static Color nearlyTransparent = new Color(255, 255, 255, 1);
	private final static Color fullyTransparent = new Color(255, 255, 255, 0);
    /**
     * Alpha 128 of 255 gives a half-opaque dim. It is used unless the app is pro and a Blur
     * parameter is stored.
     */
    public final static Color defaultBlurColor = new Color(240,240,240,128);
	/**
	 * Read once when the class loads; the Screen parameter is an index into this array.
	 */
	private final static GraphicsDevice[] screenDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

    private final Model model;
    private final String website;
	/**
	 * Pixels added or removed per wheel event. The F key toggles it between 30 and 1.
	 */
	private int wheelStep = 30;
	/**
	 * Next number tried for Directory-mode file names. It is kept across calls, so numbers already
	 * found in use are not tested again.
	 */
	private int screenshotIndex = 1;
	/**
	 * Anchor of the last mouse press. drawShape does nothing while it is null.
	 */
	Point startPoint;
	/**
	 * Set by each press and cleared by its first drag event, which adds a shape instead of
	 * replacing the last one.
	 */
	private boolean newDrag;
	
	public HighlightController(Model model) {
		this.model = model;
		this.website = model.getRscString("Application.Website");
	}

	public JFrame createHighlightFrame() {
		// Without a Screen parameter, index 0 (the first device) is used.
		int screenId = model.getIntParam("Screen", 0);
		GraphicsDevice screen = screenDevices[screenId];
		JFrame frame = FullScreenUtils.createFullScreenFrame(screen);
        frame.setIconImages(model.getApp().getMainFrame().getIconImages());
		frame.setBackground(nearlyTransparent);
		HighlightOverlayPanel panel = new HighlightOverlayPanel();
		panel.setFocusable(true);
		panel.setRectHeight(model.getIntParam("GapSize", 30));
		// Non-pro apps ignore any stored Blur value and always start with defaultBlurColor.
		panel.setFillColor(!model.getParam("Blur").isEmpty() && model.getApp().isPro() ? ColorUtils.stringToColor(model.getParam("Blur")) : defaultBlurColor);
		if (model.getApp().isPro()) {
			panel.setRectWidth(model.getIntParam("GapWidthSize", -1));
			panel.setInverted(model.getBoolParam("Inverted"));
			String shapeType = model.getParam("Shape");
			if (!shapeType.isEmpty()) {
				// Stored names are camel case, such as VerticalBar set by the V key. They are
				// converted with fromCamelCase and upper-cased to match ShapeType constant names;
				// a name with no matching constant makes valueOf throw IllegalArgumentException.
				panel.setShapeType(HighlightOverlayPanel.ShapeType.valueOf(StringUtils.fromCamelCase(shapeType, "_").toUpperCase()));
			}
			model.getChangeListener().addPropertyChangeListener("Shape", e -> {
					String shape = (String) e.getNewValue();
					panel.setShapeType(HighlightOverlayPanel.ShapeType.valueOf(StringUtils.fromCamelCase(shape, "_").toUpperCase()));
				});
			model.getChangeListener().addPropertyChangeListener("Inverted", e -> {
					panel.setInverted("true".equals(e.getNewValue()));
				});
		}
		// Seeds the highlight at the current pointer location so it appears before any motion
		// event arrives.
		Point pt = MouseInfo.getPointerInfo().getLocation();
		panel.setPointX(pt.x);
		panel.setPointY(pt.y);
		panel.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				panel.setPointX(e.getX());
				panel.setPointY(e.getY());
				panel.repaint();
			}
			@Override
			public void mouseDragged(MouseEvent e) {
				if (!model.getApp().isPro()) {
					return;
				}
				// The first drag event after a press keeps the shapes drawn before. Each later one
				// removes the panel's last shape before adding the rebuilt one, so a single shape
				// tracks the drag.
				drawShape(panel, e.getPoint(), !newDrag, false);
				newDrag = false;
			}
		});
		if (model.getApp().isPro()) {
			panel.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					startPoint = e.getPoint();
					newDrag = true;
					// A double-click adds a shape anchored and ended at the click point, with
					// remove set so drawShape takes it away after about a second.
					if (e.getClickCount() == 2) {
						drawShape(panel, e.getPoint(), false, true);
					}
				}
			});
		}
		panel.addMouseWheelListener(e -> {
			if (e.isControlDown()) {
				Color blurColor = panel.getFillColor();
				// Ctrl+wheel adjusts dim alpha: a positive rotation (scrolling down) lowers alpha
				// by 5, a negative one raises it by 5, clamped by adjustAlpha. It skips the gap
				// logic below.
				int change = e.getWheelRotation() > 0 ? -5 : 5;
				blurColor = adjustAlpha(blurColor, change);
				panel.setFillColor(blurColor);
				model.setParam("Blur", ColorUtils.colorToString(blurColor));
				return;
			}
			// Shift+wheel (pro only) resizes the width instead, with the same grow and shrink rule
			// as the height.
			if (model.getApp().isPro() && e.isShiftDown()) {
				int gap = panel.getRectWidth();
				if (e.getWheelRotation() > 0) {
					gap = gap + wheelStep;
				} else {
					if (panel.getRectWidth() > wheelStep) { 
						gap = gap - wheelStep;
					}
				}
				panel.setRectWidth(gap);
				model.setParam("GapWidthSize", gap + "");
				return;
			}
			// A positive rotation grows the gap by wheelStep. A negative one shrinks it only while
			// it exceeds wheelStep, so with step 30 a height of 60 becomes 30 and 30 stays 30. The
			// gap never reaches zero from the wheel.
			int gap = panel.getRectHeight();
			if (e.getWheelRotation() > 0) {
				gap = gap + wheelStep;
			} else {
				if (panel.getRectHeight() > wheelStep) { 
					gap = gap - wheelStep;
				}
			}
			panel.setRectHeight(gap);
			model.setParam("GapSize", gap + "");
		});
		bindKey("F1", "showHelp", e -> {
				String message = model.getRscString("Help.Message.text");
				if (model.getApp().isPro()) {
					message = message + "\n" + model.getRscString("Help.ProMessage.text");
				} else {
					message = message + "\nF8 : Hide " + website + " url on frame";
				}
				String title = model.getRscString("Help.Message.title");
				JOptionPane.showMessageDialog(frame,
						message,
						title, JOptionPane.INFORMATION_MESSAGE);
			}, frame);
		if (frame.getBackground().equals(fullyTransparent)) {
			// Revert to semi-transparent
			frame.setBackground(nearlyTransparent);
		} else {
            // F5 makes the window fully transparent and always on top. It then sleeps four seconds
            // in a background task, and the result callback restores the nearly transparent
            // background and the earlier always-on-top state, then raises the frame.
            bindKey("F5", "changeFocus", e -> {
                boolean alwaysOnTop = frame.isAlwaysOnTop();
                frame.setBackground(fullyTransparent);
                frame.setAlwaysOnTop(true);
                AsyncUIUtils.processInBackground(() -> {
                		Thread.sleep(4000);
                		return true;
                	}, 
                	result -> {
		                frame.setBackground(nearlyTransparent);
		                frame.setAlwaysOnTop(alwaysOnTop);
		                frame.toFront();
                	});
            }, frame);
		}
		// F8 runs the action context's browse action for "ProLink".
		bindKey("F8", "hideUrl", model.getActionContext().getBrowseAction("ProLink"), frame);
		// ADD and SUBTRACT are the numeric keypad plus and minus keys; each press steps alpha by
		// 5, like Ctrl+wheel.
		bindKey("ADD", "Darker", e -> {
				changeBlurAlpha(panel, 5);
			}, frame);
		bindKey("SUBTRACT", "Lighter", e -> {
				changeBlurAlpha(panel, -5);
			}, frame);
		if (model.getApp().isPro()) {
			bindKey("C", "ChangeColor", e -> {
					Color blurColor = panel.getFillColor();
					Color selectedColor = JColorChooser.showDialog(panel, model.getRscString("Color.Dialog.text"), blurColor, true);
					if (selectedColor != null) {
						// A colour picked fully opaque keeps the current dim alpha, so picking a
						// plain colour does not make the overlay solid. A colour chosen with its
						// own transparency is kept as is.
						if (selectedColor.getAlpha() == 255) {
							selectedColor = ColorUtils.withTransparency(selectedColor, blurColor.getAlpha());
						}
						panel.setFillColor(selectedColor);
						model.setParam("Blur", ColorUtils.colorToString(selectedColor));
					}
				}, frame);
			// These keys only store the Shape parameter; the Shape listener above updates the
			// panel.
			bindKey("R", "ToRectangle", e -> {
				setShape("Rectangle");
			}, frame);
			bindKey("E", "ToEllipse", e -> {
				setShape("Ellipse");
			}, frame);
			bindKey("P", "ToPoint", e -> {
				setShape("Point");
			}, frame);
			bindKey("B", "ToBar", e -> {
				setShape("Bar");
			}, frame);
			bindKey("V", "ToVerticalBar", e -> {
				setShape("VerticalBar");
			}, frame);
			bindKey("I", "InvertShape", e -> {
				// Flips only the stored parameter; the Inverted listener applies it to the panel.
				model.setParam("Inverted", "" + !panel.isInverted());
			}, frame);
			bindKey("S", "Screenshot", e -> {
				takeScreenshot(panel, false);
			}, frame);
			bindKey("shift S", "ScreenshotScreen", e -> {
				takeScreenshot(panel, true);
			}, frame);
			bindKey("T", "ShowShapeSize", e -> {
				panel.setShowRatio(!panel.isShowRatio());
			}, frame);
			bindKey("Z", "CopyShapeSize", e -> {
				// The float cast avoids integer division: a 300 by 200 shape copies "300 x 200,
				// ratio: 1.5".
				float ratio = (float) panel.getRectWidth() / panel.getRectHeight();
				TransferableUtils.copyToClipboard(panel.getRectWidth() + " x " + panel.getRectHeight() + ", ratio: " + ratio);
			}, frame);
			bindKey("F", "FineGap", e -> {
				wheelStep = wheelStep == 30 ? 1 : 30;
			}, frame);
			// Keypad * copies the current highlight shape into the panel's drawn shapes. Keypad /
			// and Ctrl+Z call removeEndShape with false and true respectively.
			bindKey("MULTIPLY", "CopyShape", e -> {
				panel.addShape(panel.getHighlightShape());
				panel.repaint();
			}, frame);
			bindKey("DIVIDE", "RemoveShape", e -> {
				panel.removeEndShape(false);
			}, frame);
			bindKey("control Z", "RemoveLastShape", e -> {
				panel.removeEndShape(true);
			}, frame);
			// Shift letters store the drag-drawing type in DrawShape, which drawShape reads on
			// each drag. "Rectangle" falls to drawShape's default branch.
			bindKey("shift A", "ToArrow", e -> {
				setDrawShape("Arrow");
			}, frame);
			bindKey("shift L", "ToLine", e -> {
				setDrawShape("Line");
			}, frame);
			bindKey("shift C", "ToContour", e -> {
				setDrawShape("Contour");
			}, frame);
			bindKey("shift R", "ToRoundRectangle", e -> {
				setDrawShape("Rectangle");
			}, frame);
			bindKey("shift E", "ToEllipseContour", e -> {
				setDrawShape("Ellipse");
			}, frame);
		}
		panel.setOpaque(false);
		// The free version shows the site address as a label on the overlay.
		if (!model.getApp().isPro()) {
			// Show the site URL in the free version
			panel.setLabel("https://" + website + "/");
		}
		frame.setContentPane(panel);
		frame.setVisible(true);
		return frame;
	}
	
	/**
	 * Changes reach the panel only through the Shape listener, which is registered just for pro
	 * apps.
	 */
	private void setShape(String shapeType) {
		model.setParam("Shape", shapeType);
	}
	
	/**
	 * drawShape reads DrawShape on every call, so a change applies from the next drag event.
	 */
	private void setDrawShape(String shapeType) {
		model.setParam("DrawShape", shapeType);
	}
	
	private void changeBlurAlpha(HighlightOverlayPanel panel, int change) {
		Color blurColor = panel.getFillColor();
		blurColor = adjustAlpha(blurColor, change);
		panel.setFillColor(blurColor);
		model.setParam("Blur", ColorUtils.colorToString(blurColor));
	}

	private static Color adjustAlpha(Color color, int change) {
		int alpha = color.getAlpha() + change;
		// Clamped to 0..254, so the dim is never fully opaque. For example, 252 + 5 gives 254 and
		// 3 - 5 gives 0.
		alpha = Math.min(254, Math.max(0, alpha));
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}

	private void takeScreenshot(HighlightOverlayPanel panel, boolean getWholeScreen) {
		// The Robot is created for the device that currently shows the panel's window.
		GraphicsConfiguration gc = SwingUtilities.windowForComponent(panel).getGraphicsConfiguration();
		GraphicsDevice screen = gc.getDevice();
		try {
			Robot robot = new Robot(screen);
			Shape area = panel.getOverlayArea();
			// Whole-screen mode captures the bounds of the overlay area; otherwise only the
			// highlight rectangle is captured.
			Rectangle rectangle = getWholeScreen ? area.getBounds() : panel.getHighlightRect();
			BufferedImage image = robot.createScreenCapture(rectangle);
			handleScreenshot(image);
		} catch (Exception e) {
			// Any failure, for example while creating the Robot or capturing, is logged and
			// nothing is handed on.
			LogManager.logError(e);
		}
	}
	
	private void handleScreenshot(BufferedImage image) {
		String output = model.getParam("ScreenshotOutput");
		// An empty or "Clipboard" setting copies the image to the clipboard; any other
		// unrecognised value does nothing.
		if (output.isEmpty() || output.equals("Clipboard")) {
			TransferableUtils.copyToClipboard(image);
		} else if (output.equals("SaveAs")) {
			File selectedFile = JFileChooserUtils.showSaveDialog(model, new String[] { "png" }, "Images", null);
			// A null file from the dialog skips saving.
			if (selectedFile != null) {
				IOImage.saveImage(model, image, selectedFile);
			}
		} else if (output.equals("Directory")) {
			String directory = model.getParam("ScreenshotDirectory");
			if (directory.isEmpty()) {
				// Without a configured directory, files go to the user's home directory.
				directory = System.getProperty("user.home");
			}
			final String prefixFile = "screen-highlighter-capture-";
			// The loop skips names already in use: with capture-1 and capture-2 present and index
			// 1, it saves as capture-3. The index is not advanced after saving, so the next call
			// first retests 3.
			File file = new File(directory, prefixFile + screenshotIndex);
			while (file.exists()) {
				screenshotIndex++;
				file = new File(directory, prefixFile + screenshotIndex);
			}
			IOImage.saveImage(model, image, file);
		}
	}

    private static void bindKey(String keyStroke, String name, ActionListener l, JFrame frame) {
    	// Wraps the listener in a named Action so it can be stored in the root pane's action map.
    	AbstractAction action = new AbstractAction(name) {
    		@Override
    		public void actionPerformed(ActionEvent ae) {
    			l.actionPerformed(ae);
    		}
    	};
        KeyStroke ks = KeyStroke.getKeyStroke(keyStroke);
        JRootPane rootPane = frame.getRootPane();
        // WHEN_IN_FOCUSED_WINDOW fires while any component of the frame has focus. The name links
        // the input map to the action map, so bindings must use distinct names or they replace
        // each other.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, name);
        rootPane.getActionMap().put(name, action);
    }
    
	private void drawShape(HighlightOverlayPanel panel, Point currentPoint, boolean removeLast, boolean remove) {
		// With no press recorded since this controller was created there is no anchor, so nothing
		// is drawn.
		if (startPoint == null) {
			return;
		}
		if (removeLast) {
			panel.removeEndShape(true);
		}
		Shape shape;
		int thickness = model.getIntParam("DrawThickness", 10);
		String type = model.getParam("DrawShape");
		// Type matching ignores case. An empty or unrecognised DrawShape, as well as "Rectangle",
		// falls to the plain rounded rectangle at the end.
		if ("Line".equalsIgnoreCase(type)) {
			shape = ShapeFactory.createLine(startPoint, currentPoint, thickness);
		} else if ("Arrow".equalsIgnoreCase(type)) {
			shape = ShapeFactory.createArrow(startPoint, currentPoint, thickness);
		} else if ("Contour".equalsIgnoreCase(type)) {
			Shape outerRectangle = ShapeFactory.createRoundRectangle(startPoint, currentPoint, thickness);
			// The inner rectangle is inset by thickness on every side. From (10,10) to (110,60)
			// with thickness 10 it runs from (20,20) to (100,50), leaving a 10-pixel frame once
			// subtracted.
			Shape innerRectangle = ShapeFactory.createRoundRectangle(new Point(Math.min(startPoint.x, currentPoint.x) + thickness, Math.min(startPoint.y, currentPoint.y) + thickness), 
																	 new Point(Math.max(startPoint.x, currentPoint.x) - thickness, Math.max(startPoint.y, currentPoint.y) - thickness),
																	 thickness);
			Area contour = new Area(outerRectangle);
			contour.subtract(new Area(innerRectangle));
			shape = contour;
		} else if ("Ellipse".equalsIgnoreCase(type)) {
			// Draw oval
			Shape outerEllipse = ShapeFactory.createEllipse(startPoint, currentPoint);
			// createEllipse uses startPoint as the centre, so the inner end point is moved
			// thickness pixels toward it on each axis. Centre (100,100), point (160,130) and
			// thickness 10 give radii 60x30 outer and 50x20 inner, a ring 10 pixels wide.
			int innerX = currentPoint.x > startPoint.x ? currentPoint.x - thickness : currentPoint.x + thickness;
			int innerY = currentPoint.y > startPoint.y ? currentPoint.y - thickness : currentPoint.y + thickness;
			Shape innerEllipse = ShapeFactory.createEllipse(startPoint, new Point(innerX, innerY));
			Area contour = new Area(outerEllipse);
			contour.subtract(new Area(innerEllipse));
			shape = contour;
		} else {
			shape = ShapeFactory.createRoundRectangle(startPoint, currentPoint, thickness);
		}

		panel.addShape(shape);
		panel.repaint();
		if (remove) {
			// The lambda captures this exact shape object, which is passed to removeShape after a
			// one-second sleep off the calling thread.
			AsyncUIUtils.processInBackground(() -> {
					try {
						Thread.sleep(1000);
					} catch (Exception ignore) {
					}
					return true;
				}, 
				result -> panel.removeShape(shape));
		}
	}
	
}
