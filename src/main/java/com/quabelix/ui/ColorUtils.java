/*
 * Colours as the strings that the model keeps: eight hexadecimal digits, alpha first.
 */
package com.quabelix.ui;

import java.awt.Color;

public final class ColorUtils {

	/** @return the colour as "aarrggbb", for example "80f0f0f0" */
	public static String colorToString(Color color) {
		return String.format("%08x", color.getRGB());
	}

	/** @return the colour that colorToString wrote, alpha included */
	public static Color stringToColor(String value) {
		return new Color((int) Long.parseLong(value, 16), true);
	}

	/** @return the same colour with the given alpha */
	public static Color withTransparency(Color color, int alpha) {
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}
}
