/*
 * Blank check shared by the utilities, covering strings, arrays, collections and maps.
 */
package com.zenronix.wss.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 功能描述：空值判断
 */
public class NullUtil {

	/**
	 * 功能描述：null、空白字符串、空数组、空集合及空Map均视为空
	 */
	public static boolean isNull(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof String) {
			// Whitespace-only strings count as empty: "  " is empty, " a" is not.
			return ((String) obj).trim().length() == 0;
		}
		// Array.getLength also handles primitive arrays, so new int[0] counts as empty.
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map) obj).isEmpty();
		}
		// Any other object counts as present, including the number zero and an empty
		// StringBuilder.
		return false;
	}
}
