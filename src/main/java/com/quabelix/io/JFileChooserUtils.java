/*
 * File dialogs.
 */
package com.quabelix.io;

import com.quabelix.model.Model;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class JFileChooserUtils {

	/**
	 * Ask for a file to save to, showing the files with the given extensions.
	 *
	 * @return the chosen file, or null when the dialog is cancelled
	 */
	public static File showSaveDialog(Model model, String[] extensions, String description, File selectedFile) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
		chooser.setSelectedFile(selectedFile);
		if (chooser.showSaveDialog(model.getApp().getMainFrame()) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFile();
	}
}
