/*
 * Writes images to files.
 */
package com.quabelix.io;

import com.quabelix.model.Model;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class IOImage {

	/** Save the image as PNG to the file named; a failure is logged. */
	public static void saveImage(Model model, BufferedImage image, File file) {
		try {
			ImageIO.write(image, "png", file);
		} catch (IOException e) {
			LogManager.logError(e);
		}
	}
}
