/*
 * Plain components built from text.
 */
package com.quabelix.ui.components;

import javax.swing.JLabel;

public final class ComponentFactory {

	/** @return a label showing each line of the text on its own line */
	public static JLabel createMultilineLabel(String text) {
		return new JLabel("<html>" + text.replace("\n", "<br>") + "</html>");
	}
}
