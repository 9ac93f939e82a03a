/*
 * Holds a configurable suffix pattern in affix and offers a static case-insensitive search helper.
 */
package com.zenronix.wss.util;

import java.util.regex.Pattern;

/**
 * 功能描述：正则匹配，affix为需要跳过的文件后缀正则
 */
public class RegexUtil {

	private String affix;

	public String getAffix() {
		return affix;
	}

	public void setAffix(String affix) {
		this.affix = affix;
	}

	/**
	 * 功能描述：忽略大小写查找text中是否有匹配regex的部分
	 */
	public static boolean findIgnoreCase(String regex, String text) {
		// find() accepts a match anywhere in text, so the pattern \.txt$ matches A.TXT; the
		// pattern is compiled again on every call, and a null regex or text throws.
		return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text).find();
	}
}
