/*
 * Launches the highlighter as an Application whose window shows a HighlighterSettingsPanel bound
 * to the shared model. The menu bar is built on first request: it registers a Settings dialog
 * action with the model's action context, then adds menus. main defines start-up properties,
 * constructs the app, and must call init before showInterface.
 */
package com.quabelix.screenhighlighter;

import com.quabelix.screenhighlighter.screenshot.ScreenshotSettingsPanel;
import com.quabelix.ui.Application;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * Main class of the screen highlighter.
 */
public final class ScreenHighlighter extends Application {
	
    public ScreenHighlighter() {
    	// Marks the application as not pro; isPro is what the highlight controller's pro checks
    	// test.
    	this.isPro = false;
    }
    
    @Override
	protected JPanel createUserInterface() {
        return new HighlighterSettingsPanel(getModel());
    }

    @Override
    public JMenuBar getMenuBar() {
        // The bar is built once and cached in menuBar, so later calls return the same instance.
        if (menuBar == null) {
        	// The dialog action gets a supplier rather than a ready panel, so the screenshot
        	// settings panel is not built here.
        	getModel().getActionContext().getShowDialogAction("Settings", () -> new ScreenshotSettingsPanel(getModel()));
            menuBar = new JMenuBar();
            JMenu menu;
            // The file menu is left out when running as an applet or when it has no items; the
            // help menu is always added.
            if (!isApplet() && ((menu = getModel().getActionContext().createFileMenu()).getItemCount() > 0)) {
            	menuBar.add(menu);
            }
            menu = getModel().getActionContext().createHelpMenu();
            menuBar.add(menu);
        }
        return menuBar;
    }
    
    /**
     * Called automatically to launch the application
     * 
     * @param args the arguments
     */
    public static void main(String[] args) {
    	defineStartUpProperties(ScreenHighlighter.class, args);
        ScreenHighlighter application = new ScreenHighlighter();
        application.init(args);
        application.showInterface();
    }
    
}
