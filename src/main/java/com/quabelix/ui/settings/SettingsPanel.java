/*
 * The settings dialog's content: one tab per page of getSettingPanels, titled with the page's name.
 * The general page edits ShowOnStartUp.
 */
package com.quabelix.ui.settings;

import com.quabelix.model.Model;
import com.quabelix.ui.components.ParamComponentFactory;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel extends JPanel {

	protected final Model model;

	public SettingsPanel(Model model) {
		super(new BorderLayout());
		this.model = model;
		JTabbedPane tabs = new JTabbedPane();
		for (JPanel panel : getSettingPanels()) {
			tabs.addTab(panel.getName(), panel);
		}
		add(tabs);
	}

	/** @return the pages, in a list that subclasses may append to */
	protected List<JPanel> getSettingPanels() {
		List<JPanel> panels = new ArrayList<>();
		panels.add(new SettingPanel(model, "General") {
			@Override
			protected void initUI() {
				setLayout(new MigLayout());
				add(ParamComponentFactory.getYesNoComponent(model, "ShowOnStartUp", "ShowOnStartUp", null, false));
			}
		});
		return panels;
	}
}
