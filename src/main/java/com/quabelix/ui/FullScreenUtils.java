/*
 * Full-screen windows: undecorated, covering one screen device, closed with Escape.
 */
package com.quabelix.ui;

import java.awt.GraphicsDevice;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public final class FullScreenUtils {

	/** @return an undecorated frame on the device's bounds that Escape disposes; it is not shown yet */
	public static JFrame createFullScreenFrame(GraphicsDevice device) {
		JFrame frame = new JFrame(device.getDefaultConfiguration());
		frame.setUndecorated(true);
		frame.setBounds(device.getDefaultConfiguration().getBounds());
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "close");
		frame.getRootPane().getActionMap().put("close", new AbstractAction("close") {
			@Override
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
			}
		});
		return frame;
	}
}
