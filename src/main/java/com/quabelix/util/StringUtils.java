/*
 * String helpers.
 */
package com.quabelix.util;

public final class StringUtils {

	/** @return the words of a camel case name joined by the separator: "VerticalBar" with "_" gives "Vertical_Bar" */
	public static String fromCamelCase(String value, String separator) {
		return value.replaceAll("(?<=[a-z0-9])(?=[A-Z])", separator);
	}
}
