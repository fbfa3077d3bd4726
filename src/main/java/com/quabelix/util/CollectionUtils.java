/*
 * Collection helpers.
 */
package com.quabelix.util;

import java.util.Arrays;

public final class CollectionUtils {

	/** @return the enum's constants as camel case names: VERTICAL_BAR gives "VerticalBar" */
	public static <E extends Enum<E>> String[] enumToNames(Class<E> enumClass) {
		return Arrays.stream(enumClass.getEnumConstants()).map(constant -> {
			StringBuilder name = new StringBuilder();
			for (String word : constant.name().split("_")) {
				name.append(word.charAt(0)).append(word.substring(1).toLowerCase());
			}
			return name.toString();
		}).toArray(String[]::new);
	}
}
