/*
 * Tests starting the application through main with a temporary settings file, the File and Help
 * menus, the settings dialog's pages for each edition, and ShowOnStartUp. The first test also
 * checks that parameters persist: a new Model built after a spinner change reads the saved value
 * back from the file named by settings.file. After each test, closeAll runs.
 */
package com.quabelix.screenhighlighter;

import static com.quabelix.ui.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quabelix.model.Model;

import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The start, the menus and the settings dialog. */
class StartTest {

	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	@Test
	void mainShowsTheFormAndMenusAndKeepsParameters() throws Exception {
		Path settings = Files.createTempFile("highlighter", ".properties");
		// The argument becomes the settings.file system property, so the new Model below reads
		// this same file.
		ScreenHighlighter.main(new String[] { "settings.file=" + settings });
		JFrame main = waitFor(JFrame.class, HighlighterSettingsPanel.class);
		assertEquals("Screen Highlighter", main.getTitle());
		assertTrue(texts(main.getContentPane()).contains("Show highlighter"));
		JMenuBar bar = main.getJMenuBar();
		assertEquals("File", bar.getMenu(0).getText());
		assertEquals("Settings", bar.getMenu(0).getItem(0).getText());
		assertEquals("Help", bar.getMenu(1).getText());
		edt(() -> {
			find(main.getContentPane(), JSpinner.class).get(0).setValue(45);
			return null;
		});
		// A value of 45 in a fresh Model shows that setParam wrote the spinner's change to the
		// file; the default of 30 would mean it did not.
		assertEquals(45, new Model(new ScreenHighlighter()).getIntParam("GapSize", 30));
	}

	@Test
	void settingsDialogHasTheGeneralPageAndAboutShowsTheSite() throws Exception {
		ScreenHighlighter app = start(false);
		later(() -> app.getMenuBar().getMenu(0).getItem(0).doClick());
		JDialog dialog = dialog();
		JTabbedPane tabs = find(dialog.getContentPane(), JTabbedPane.class).get(0);
		// The free edition has only the General page.
		assertEquals(1, tabs.getTabCount());
		assertEquals("General", tabs.getTitleAt(0));
		later(() -> button(dialog.getContentPane(), "Show the highlighter at start-up").doClick());
		// Clicking the unticked box stores "true".
		assertTrue(app.getModel().getBoolParam("ShowOnStartUp"));
		edt(() -> { dialog.dispose(); return null; });

		later(() -> app.getMenuBar().getMenu(1).getItem(0).doClick());
		String about = texts(dialog().getContentPane());
		assertTrue(about.contains("Screen Highlighter") && about.contains("www.quabelix.com"), about);
	}

	@Test
	void proSettingsChooseTheScreenshotOutput() throws Exception {
		ScreenHighlighter app = start(true);
		later(() -> app.getMenuBar().getMenu(0).getItem(0).doClick());
		JDialog dialog = dialog();
		JTabbedPane tabs = find(dialog.getContentPane(), JTabbedPane.class).get(0);
		// The pro edition adds a Screenshot page after General.
		assertEquals("Screenshot", tabs.getTitleAt(1));
		// With ScreenshotOutput unset, the first radio button starts selected.
		assertTrue(button(tabs, "Copy it to the clipboard").isSelected());
		later(() -> button(tabs, "Ask where to save it").doClick());
		// The radio button stores its value, "SaveAs", not its label.
		assertEquals("SaveAs", app.getModel().getParam("ScreenshotOutput"));
	}

	@Test
	void showOnStartUpOpensTheOverlayAndClosingItRestoresTheMainWindow() throws Exception {
		// ShowOnStartUp=true opens the overlay with no button click.
		ScreenHighlighter app = start(false, "ShowOnStartUp=true");
		JFrame overlay = overlay();
		assertEquals(Frame.ICONIFIED, waitForState(app.getMainFrame(), Frame.ICONIFIED));
		press(overlay, "ESCAPE");
		assertFalse(overlay.isDisplayable());
		assertEquals(Frame.NORMAL, waitForState(app.getMainFrame(), Frame.NORMAL));
	}
}
