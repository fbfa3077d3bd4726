/*
 * Tests the free edition's full-screen overlay through the Gui helpers. Before each test, the
 * application starts with GapSize=50, the main window's "Show highlighter" button is clicked, and
 * the overlay frame and its HighlightOverlayPanel are kept in fields. Setup then waits until the
 * main window is iconified. The tests send mouse, wheel and key events to the overlay, then check
 * the panel's geometry and fill colour and the parameters stored in the model. After each test,
 * closeAll runs.
 */
package com.quabelix.screenhighlighter;

import static com.quabelix.ui.Gui.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.RepaintManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The free edition's overlay, opened from the main window's button. */
class OverlayTest {

	ScreenHighlighter app;
	JFrame overlay;
	HighlightOverlayPanel panel;

	@BeforeEach
	void open() throws Exception {
		// The 50 from GapSize=50 is the rectangle height that opensFullScreenWithTheFormsValues
		// reads back.
		app = start(false, "GapSize=50");
		later(() -> button(app.getMainFrame().getContentPane(), "Show highlighter").doClick());
		overlay = overlay();
		panel = (HighlightOverlayPanel) overlay.getContentPane();
		// Waiting here means no test starts before the main window has reached ICONIFIED.
		waitForState(app.getMainFrame(), Frame.ICONIFIED);
	}

	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	/**
	 * The event is at (10,10), with one unit of scroll per notch; a positive rotation is a notch
	 * toward the user and a negative one is a notch away.
	 */
	static MouseWheelEvent wheel(HighlightOverlayPanel panel, int modifiers, int rotation) {
		return new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL, 0, modifiers, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation);
	}

	@Test
	void opensFullScreenWithTheFormsValues() throws Exception {
		assertEquals(Frame.ICONIFIED, waitForState(app.getMainFrame(), Frame.ICONIFIED));
		assertEquals(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds(), overlay.getBounds());
		// The background alpha is 1, not 0, so the overlay is nearly transparent but not fully; F5
		// is the case that drops it to 0.
		assertEquals(1, overlay.getBackground().getAlpha());
		assertEquals(50, panel.getRectHeight());
		assertEquals(HighlightController.defaultBlurColor, panel.getFillColor());
	}

	@Test
	void highlightFollowsThePointer() throws Exception {
		// Marking the panel clean first shows that the move itself made a dirty region, that is,
		// scheduled a repaint.
		boolean dirty = edt(() -> {
			RepaintManager.currentManager(panel).markCompletelyClean(panel);
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 200, 300, 0, false));
			return !RepaintManager.currentManager(panel).getDirtyRegion(panel).isEmpty();
		});
		assertTrue(dirty);
		assertEquals(300, (int) panel.getHighlightRect().getCenterY());
	}

	@Test
	void wheelAndKeypadChangeGapAndDim() throws Exception {
		// One notch up from 50 stores "80", a step of 30; the two notches down then give 50 and
		// 20.
		dispatch(panel, wheel(panel, 0, 1));
		assertEquals("80", app.getModel().getParam("GapSize"));
		dispatch(panel, wheel(panel, 0, -1));
		dispatch(panel, wheel(panel, 0, -1));
		assertEquals(20, panel.getRectHeight(), "shrinks only while the gap exceeds the step");
		// Control+wheel gives alpha 123. Two ADD presses reach 133, stored as hex 85 in the alpha
		// place of "aarrggbb", and SUBTRACT gives 128, so each key press moves alpha by 5.
		dispatch(panel, wheel(panel, InputEvent.CTRL_DOWN_MASK, 1));
		assertEquals(123, panel.getFillColor().getAlpha());
		press(overlay, "ADD");
		press(overlay, "ADD");
		assertEquals("85f0f0f0", app.getModel().getParam("Blur"));
		press(overlay, "SUBTRACT");
		assertEquals(128, panel.getFillColor().getAlpha());
	}

	@Test
	void helpShowsTheKeysAndTheSiteLabel() throws Exception {
		press(overlay, "F1");
		String help = texts(dialog().getContentPane());
		assertTrue(help.contains("Wheel: grow or shrink the highlight"), help);
		assertTrue(help.contains("F8 : Hide www.quabelix.com url on frame"), help);
		// Shift+Wheel is left out of the free edition's help text.
		assertFalse(help.contains("Shift+Wheel"), help);
	}

	@Test
	void f5MakesTheOverlayClickThroughForFourSeconds() throws Exception {
		press(overlay, "F5");
		assertEquals(0, overlay.getBackground().getAlpha());
		assertTrue(overlay.isAlwaysOnTop());
		// The overlay is still click-through at 3.5 seconds and is back by 5 seconds, which
		// brackets the four-second period.
		Thread.sleep(3500);
		assertEquals(0, overlay.getBackground().getAlpha());
		Thread.sleep(1500);
		assertEquals(1, overlay.getBackground().getAlpha());
		assertFalse(overlay.isAlwaysOnTop());
	}

	@Test
	void f8LogsWhereTheDesktopCannotBrowse() throws Exception {
		// This test runs only where the desktop cannot browse; there, F8 must leave exactly one
		// record on the com.quabelix logger that LogManager writes to.
		assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		List<LogRecord> records = new ArrayList<>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				records.add(record);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger.getLogger("com.quabelix").addHandler(handler);
		press(overlay, "F8");
		// The handler is removed before the assertion so that later tests do not feed this list.
		Logger.getLogger("com.quabelix").removeHandler(handler);
		assertEquals(1, records.size());
	}

	@Test
	void escapeClosesAndTheFormShowsTheNewGap() throws Exception {
		dispatch(panel, wheel(panel, 0, 1));
		press(overlay, "ESCAPE");
		assertFalse(overlay.isDisplayable());
		assertEquals(Frame.NORMAL, waitForState(app.getMainFrame(), Frame.NORMAL));
		// The main form's first spinner shows the 80 that the wheel set while the overlay was
		// open.
		assertEquals(80, find(app.getMainFrame().getContentPane(), JSpinner.class).get(0).getValue());
	}
}
