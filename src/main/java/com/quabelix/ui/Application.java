/*
 * Base of a desktop program: it owns the model, the main window and its menu bar. init creates the
 * main frame before showInterface fills it, so the user interface may already use the frame.
 */
package com.quabelix.ui;

import com.quabelix.model.Model;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public abstract class Application {

	/** The system property naming the file where the model's parameters are kept. */
	public static final String SETTINGS_FILE = "settings.file";

	protected boolean isPro;
	protected JMenuBar menuBar;
	private final Model model = new Model(this);
	private JFrame mainFrame;

	/**
	 * Define the system properties the program starts with: each argument "key=value" becomes a
	 * property, and the settings file defaults to a file named after the application class in the
	 * user's home directory.
	 */
	public static void defineStartUpProperties(Class<?> applicationClass, String[] args) {
		for (String arg : args) {
			String[] keyValue = arg.split("=", 2);
			if (keyValue.length == 2) {
				System.setProperty(keyValue[0], keyValue[1]);
			}
		}
		if (System.getProperty(SETTINGS_FILE) == null) {
			System.setProperty(SETTINGS_FILE, System.getProperty("user.home") + "/." + applicationClass.getSimpleName() + ".properties");
		}
	}

	public boolean isPro() {
		return isPro;
	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}

	public Model getModel() {
		return model;
	}

	public boolean isApplet() {
		return false;
	}

	public JFrame getMainFrame() {
		return mainFrame;
	}

	protected abstract JPanel createUserInterface();

	/** Create the main window; closing it ends the program. */
	public void init(String[] args) {
		mainFrame = new JFrame(model.getRscString("Application.title"));
		mainFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	}

	/** Fill the main window with the menu bar and the user interface, then show it. */
	public void showInterface() {
		mainFrame.setJMenuBar(getMenuBar());
		mainFrame.setContentPane(createUserInterface());
		mainFrame.pack();
		mainFrame.setLocationRelativeTo(null);
		mainFrame.setVisible(true);
	}
}
