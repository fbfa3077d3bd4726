/*
 * One page of the settings dialog, named from the resource bundle by its title key. The
 * constructor builds the page by calling initUI.
 */
package com.quabelix.ui.settings;

import com.quabelix.model.Model;

import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class SettingPanel extends JPanel {

	protected final Model model;

	protected SettingPanel(Model model, String titleKey) {
		this.model = model;
		setName(model.getRscString(titleKey));
		initUI();
	}

	protected abstract void initUI();

	/** @return a label with the resource bundle's text for the key */
	protected JLabel getLabel(String key) {
		return new JLabel(model.getRscString(key));
	}
}
