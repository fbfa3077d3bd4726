/*
 * Tests the pro edition, started with its pro flag set to true. Most tests call open, which clicks
 * "Show highlighter" and keeps the overlay and its panel. The form test builds its overlay itself,
 * after first checking the main form. The tests drive shape, inversion, width, colour, screenshots
 * and drawn cut-outs through keys, wheel and mouse events. They check the model's parameters, the
 * panel's geometry, the system clipboard and the files written. Helpers here choose a colour in an
 * open chooser, read the clipboard, and send left-button mouse events.
 */
package com.quabelix.screenhighlighter;

import static com.quabelix.screenhighlighter.OverlayTest.wheel;
import static com.quabelix.ui.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The pro edition's jobs, on an application whose pro state this test sets. */
class ProTest {

	ScreenHighlighter app;
	JFrame overlay;
	HighlightOverlayPanel panel;

	void open(String... settings) throws Exception {
		app = start(true, settings);
		later(() -> button(app.getMainFrame().getContentPane(), "Show highlighter").doClick());
		overlay = overlay();
		panel = (HighlightOverlayPanel) overlay.getContentPane();
	}

	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	/** Choose the colour in the colour chooser that is showing, and press OK. */
	static void chooseColor(Color color) throws Exception {
		// The dialog must already be showing; the choice and the OK click run later on the event
		// thread. The OK label comes from UIManager, so the test matches whichever look and feel
		// is active.
		JDialog dialog = dialog();
		later(() -> {
			find(dialog.getContentPane(), JColorChooser.class).get(0).setColor(color);
			button(dialog.getContentPane(), UIManager.getString("ColorChooser.okText")).doClick();
		});
	}

	static Object clipboard(DataFlavor flavor) throws Exception {
		return Toolkit.getDefaultToolkit().getSystemClipboard().getData(flavor);
	}

	void mouse(int id, int x, int y, int clicks) throws Exception {
		// Sends a left-button event with no modifiers; clicks is 1 for a press, 2 for a double
		// click and 0 for a drag.
		dispatch(panel, new MouseEvent(panel, id, 0, 0, x, y, clicks, false, MouseEvent.BUTTON1));
	}

	@Test
	void formSetsShapeAndColourAndShowsTheOverlaysAlpha() throws Exception {
		app = start(true);
		JComboBox<?> shapes = find(app.getMainFrame().getContentPane(), JComboBox.class).get(0);
		// The shape names are enum constants in camel case, and itemsOf joins them with single
		// spaces.
		assertEquals("Rectangle Ellipse Point Bar VerticalBar", itemsOf(shapes));
		edt(() -> { shapes.setSelectedItem("VerticalBar"); return null; });
		later(() -> button(app.getMainFrame().getContentPane(), "Dim colour...").doClick());
		chooseColor(Color.RED);
		// The stored "80ff0000" keeps alpha 80 although opaque red was chosen, so the chooser
		// supplies only red, green and blue.
		assertEquals("80ff0000", app.getModel().getParam("Blur"));

		later(() -> button(app.getMainFrame().getContentPane(), "Show highlighter").doClick());
		overlay = overlay();
		panel = (HighlightOverlayPanel) overlay.getContentPane();
		// A VerticalBar runs the whole height of the panel.
		assertEquals(panel.getHeight(), panel.getHighlightShape().getBounds().height);
		dispatch(panel, wheel(panel, InputEvent.CTRL_DOWN_MASK, 1));
		press(overlay, "ESCAPE");
		// The Control+wheel notch lowers alpha to 123, and the form's slider shows it after
		// Escape.
		assertEquals(123, find(app.getMainFrame().getContentPane(), JSlider.class).get(0).getValue());

		closeAll();
		app = start(true, "Blur=00ff0000");
		// A stored alpha of 00 still shows as 1 on the slider.
		assertEquals(1, find(app.getMainFrame().getContentPane(), JSlider.class).get(0).getValue(), "a stored alpha of 0 still builds the form");
	}

	static String itemsOf(JComboBox<?> comboBox) {
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			items.append(i == 0 ? "" : " ").append(comboBox.getItemAt(i));
		}
		return items.toString();
	}

	@Test
	void keysChangeShapeInversionWidthAndColour() throws Exception {
		open();
		press(overlay, "V");
		assertEquals("VerticalBar", app.getModel().getParam("Shape"));
		assertEquals(panel.getHeight(), panel.getHighlightShape().getBounds().height);
		press(overlay, "I");
		assertTrue(panel.isInverted());
		dispatch(panel, wheel(panel, InputEvent.SHIFT_DOWN_MASK, -1));
		press(overlay, "F");
		dispatch(panel, wheel(panel, InputEvent.SHIFT_DOWN_MASK, -1));
		// After the two Shift+wheel notches, with F pressed between them, the stored width is the
		// panel width minus 31.
		assertEquals(panel.getWidth() - 31, app.getModel().getIntParam("GapWidthSize", 0));
		press(overlay, "T");
		assertTrue(panel.isShowRatio());
		press(overlay, "Z");
		float ratio = (float) (panel.getWidth() - 31) / 30;
		// With a width W and a height of 30, Z copies "W x 30, ratio: " followed by the float
		// W/30.
		assertEquals((panel.getWidth() - 31) + " x 30, ratio: " + ratio, clipboard(DataFlavor.stringFlavor));
		press(overlay, "C");
		chooseColor(Color.BLUE);
		// The chosen blue takes the current alpha of 128.
		assertEquals(new Color(0, 0, 255, 128), panel.getFillColor());
	}

	@Test
	void screenshotsGoToClipboardDirectoryAndChosenFile() throws Exception {
		Path directory = Files.createTempDirectory("captures");
		// Creating capture-1 first means the directory output must write capture-2, so the number
		// skips a name that is already taken.
		Files.createFile(directory.resolve("screen-highlighter-capture-1"));
		open();
		press(overlay, "S");
		BufferedImage image = (BufferedImage) clipboard(DataFlavor.imageFlavor);
		// S with clipboard output copies just the highlight rectangle.
		assertEquals(panel.getHighlightRect().getSize(), new java.awt.Dimension(image.getWidth(), image.getHeight()));

		app.getModel().setParam("ScreenshotOutput", "Directory");
		app.getModel().setParam("ScreenshotDirectory", directory.toString());
		press(overlay, "shift S");
		// Shift+S writes an image as tall as the whole overlay.
		assertEquals(overlay.getHeight(), ImageIO.read(directory.resolve("screen-highlighter-capture-2").toFile()).getHeight());

		app.getModel().setParam("ScreenshotOutput", "SaveAs");
		press(overlay, "S");
		JDialog dialog = dialog();
		File chosen = directory.resolve("chosen.png").toFile();
		later(() -> {
			JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class).get(0);
			chooser.setSelectedFile(chosen);
			chooser.approveSelection();
		});
		// SaveAs asks for a file through the chooser; the saved image is the 30-pixel high
		// highlight.
		assertEquals(30, ImageIO.read(chosen).getHeight());
	}

	@Test
	void dragDrawsAndKeysRemoveTheFirstOrLastShape() throws Exception {
		open();
		mouse(MouseEvent.MOUSE_PRESSED, 100, 100, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, 200, 150, 0);
		// The drag from (100,100) to (200,150) cuts its rectangle out of the dimmed area, so its
		// centre (150,125) is not in it.
		assertFalse(panel.getOverlayArea().contains(150, 125));
		press(overlay, "MULTIPLY");
		press(overlay, "control Z");
		assertFalse(panel.getOverlayArea().contains(150, 125));
		press(overlay, "DIVIDE");
		// MULTIPLY followed by Control+Z leaves the cut-out in place; DIVIDE then restores the
		// dimming at its centre.
		assertTrue(panel.getOverlayArea().contains(150, 125));

		press(overlay, "shift C");
		mouse(MouseEvent.MOUSE_PRESSED, 100, 100, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, 200, 150, 0);
		// Shift+C draws a contour: the point (105,125) on its border is cut out, while the point
		// inside it stays dimmed.
		assertFalse(panel.getOverlayArea().contains(105, 125));
		assertTrue(panel.getOverlayArea().contains(150, 125), "a contour leaves its inside dimmed");
		mouse(MouseEvent.MOUSE_PRESSED, 500, 300, 2);
		Thread.sleep(1500);
		press(overlay, "control Z");
		// Per the assertion message, the double-click shape is gone after the 1.5-second wait, so
		// Control+Z removes the contour.
		assertTrue(panel.getOverlayArea().contains(105, 125), "the double-click shape is gone, so the contour is the last");

		mouse(MouseEvent.MOUSE_PRESSED, 100, 100, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, 200, 150, 0);
		mouse(MouseEvent.MOUSE_PRESSED, 300, 300, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, 380, 340, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, 400, 350, 0);
		// Contour mode still holds. The first shape survives the second drag, (305,325) lies on
		// the second border, and (375,335) inside that border stays dimmed, so the two drag steps
		// change one shape.
		assertFalse(panel.getOverlayArea().contains(105, 125), "a second drag keeps the first shape");
		assertFalse(panel.getOverlayArea().contains(305, 325));
		assertTrue(panel.getOverlayArea().contains(375, 335), "each drag tracks a single shape");
	}
}
