/*
 * The program's actions and menus. Dialog actions are registered for the File menu; the Help menu
 * holds an About entry; browse actions open a URL of the resource bundle in the desktop's browser.
 */
package com.quabelix.actions;

import com.quabelix.io.LogManager;
import com.quabelix.model.Model;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class ActionContext {

	private final Model model;
	private final Map<String, Action> fileActions = new LinkedHashMap<>();

	public ActionContext(Model model) {
		this.model = model;
	}

	/**
	 * @return the action, registered for the File menu, that opens a modal dialog titled from the
	 *         resource bundle and holding a new panel from the supplier each time
	 */
	public Action getShowDialogAction(String name, Supplier<JPanel> panelSupplier) {
		return fileActions.computeIfAbsent(name, key -> new AbstractAction(model.getRscString(name)) {
			@Override
			public void actionPerformed(ActionEvent e) {
				JDialog dialog = new JDialog(model.getApp().getMainFrame(), model.getRscString(name), true);
				dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				dialog.setContentPane(panelSupplier.get());
				dialog.pack();
				dialog.setLocationRelativeTo(model.getApp().getMainFrame());
				dialog.setVisible(true);
			}
		});
	}

	public JMenu createFileMenu() {
		JMenu menu = new JMenu(model.getRscString("File"));
		fileActions.values().forEach(menu::add);
		return menu;
	}

	public JMenu createHelpMenu() {
		JMenu menu = new JMenu(model.getRscString("Help"));
		menu.add(new AbstractAction(model.getRscString("About")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(model.getApp().getMainFrame(),
						model.getRscString("Application.title") + "\n" + model.getRscString("Application.Website"),
						model.getRscString("About"), JOptionPane.INFORMATION_MESSAGE);
			}
		});
		return menu;
	}

	/** @return an action that opens the URL that the resource bundle gives for the name */
	public Action getBrowseAction(String name) {
		return new AbstractAction(name) {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Desktop.getDesktop().browse(new URI(model.getRscString(name)));
				} catch (Exception ex) {
					// For example, a desktop that cannot browse throws UnsupportedOperationException
					LogManager.logError(ex);
				}
			}
		};
	}
}
