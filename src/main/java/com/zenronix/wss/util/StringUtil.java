/*
 * Converts any object to text, giving an empty string rather than "null" for null.
 */
package com.zenronix.wss.util;

/**
 * 功能描述：字符串转换
 */
public class StringUtil {

	/**
	 * 功能描述：null转为空字符串，其余取toString
	 */
	public static String getString(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}
