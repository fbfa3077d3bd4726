/*
 * Components bound to a model parameter: each shows the stored value and writes the user's choice.
 */
package com.quabelix.ui.components;

import com.quabelix.model.Model;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public final class ParamComponentFactory {

	/** @return a combo box of the values, showing the stored one (the first when unset) */
	public static JComboBox<String> getComboBox(Model model, String param, String[] values) {
		JComboBox<String> comboBox = new JComboBox<>(values);
		if (!model.getParam(param).isEmpty()) {
			comboBox.setSelectedItem(model.getParam(param));
		}
		comboBox.addActionListener(e -> model.setParam(param, (String) comboBox.getSelectedItem()));
		return comboBox;
	}

	/**
	 * @return a check box labelled from the resource bundle, ticked as stored ("true" or "false"),
	 *         or as the default when unset; the listener, if any, also hears each change
	 */
	public static JCheckBox getYesNoComponent(Model model, String labelKey, String param, ActionListener listener, boolean defaultValue) {
		JCheckBox checkBox = new JCheckBox(model.getRscString(labelKey));
		checkBox.setSelected(model.getParam(param).isEmpty() ? defaultValue : model.getBoolParam(param));
		checkBox.addActionListener(e -> model.setParam(param, "" + checkBox.isSelected()));
		if (listener != null) {
			checkBox.addActionListener(listener);
		}
		return checkBox;
	}

	/** @return one radio button per value, in one group, labelled from the resource bundle; the stored value (the first when unset) is selected */
	public static List<JRadioButton> getRadioButtons(Model model, String param, String[] values) {
		List<JRadioButton> radios = new ArrayList<>();
		ButtonGroup group = new ButtonGroup();
		String stored = model.getParam(param);
		for (String value : values) {
			JRadioButton radio = new JRadioButton(model.getRscString(value));
			radio.setSelected(value.equals(stored) || (stored.isEmpty() && radios.isEmpty()));
			radio.addActionListener(e -> model.setParam(param, value));
			group.add(radio);
			radios.add(radio);
		}
		return radios;
	}

	/** @return the stored directory and a button that chooses another one */
	public static JPanel getChooseDirectoryPanel(Model model, String param) {
		JPanel panel = new JPanel(new MigLayout("insets 0"));
		JTextField field = new JTextField(model.getParam(param), 30);
		field.setEditable(false);
		JButton button = new JButton("...");
		button.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser(model.getParam(param));
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
				field.setText(chooser.getSelectedFile().getPath());
				model.setParam(param, field.getText());
			}
		});
		panel.add(field);
		panel.add(button);
		return panel;
	}
}
