/*
 * Parses request text of the form key=value&key=value into a string map.
 */
package com.zenronix.wss.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：请求数据转换
 */
public class BeanUtil {

	/**
	 * 功能描述：把 key=value&key=value 形式的请求数据转为Map，末尾的换行不计入值；
	 * 值中的 & 后面没有 key= 时不作分隔(如 &amp;)
	 */
	public static Map<String, String> strToMap(String str) {
		Map<String, String> map = new HashMap<String, String>();
		// Null or whitespace-only input gives an empty map, as NullUtil.isNull treats both as
		// blank.
		if (NullUtil.isNull(str)) {
			return map;
		}
		// First any run of CR and LF at the end is removed, then the text is split only at an &
		// followed by a key and =; for a=x&y&b=2 the first & is kept, giving a as x&y and b as 2.
		String[] pairs = str.replaceAll("[\r\n]+$", "").split("&(?=[^&=]*=)");
		for (String pair : pairs) {
			int i = pair.indexOf("=");
			// i > 0 skips pieces without = and pieces with an empty key such as =v; only the first
			// = splits, so a=b=c maps a to b=c, and a repeated key keeps the last value.
			if (i > 0) {
				map.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		return map;
	}
}
