/*
 * Copies text and images to the system clipboard.
 */
package com.quabelix.io;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public final class TransferableUtils {

	public static void copyToClipboard(String text) {
		// The null owner means no callback when another program later replaces the clipboard
		// contents.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
	}

	public static void copyToClipboard(Image image) {
		// Offers the image in the image flavour only; getTransferData returns the image whatever
		// flavour is asked for, so isDataFlavorSupported is the only check.
		Transferable transferable = new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) {
				return image;
			}
		};
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, null);
	}
}
