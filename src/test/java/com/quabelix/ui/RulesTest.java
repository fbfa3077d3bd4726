/*
 * Checks that colours keep their alpha through a string round trip, and that camel-case names
 * split into words joined by the given separator.
 */
package com.quabelix.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.quabelix.util.StringUtils;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** The rules that stored colours and shape names rest on. */
class RulesTest {

	@Test
	void colourStringsKeepTheAlpha() {
		Color opaque = new Color(10, 20, 30, 255);
		// Alpha 1 checks that the round trip keeps a nearly transparent alpha, not just full
		// opacity.
		Color clear = new Color(240, 240, 240, 1);
		assertEquals(opaque, ColorUtils.stringToColor(ColorUtils.colorToString(opaque)));
		assertEquals(clear, ColorUtils.stringToColor(ColorUtils.colorToString(clear)));
		// Only the alpha changes, to 7.
		assertEquals(new Color(10, 20, 30, 7), ColorUtils.withTransparency(opaque, 7));
	}

	@Test
	void camelCaseNamesSplitIntoWords() {
		assertEquals("Vertical_Bar", StringUtils.fromCamelCase("VerticalBar", "_"));
		// A one-word name gets no separator.
		assertEquals("Rectangle", StringUtils.fromCamelCase("Rectangle", "_"));
	}
}
