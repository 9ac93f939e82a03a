/*
 * Builds random strings of a given length from the 62 ASCII letters and digits.
 */
package com.zenronix.wss.util;

import java.util.Random;

/**
 * 功能描述：随机字符串
 */
public class RandomUtil {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	/**
	 * A single Random instance is shared by every call.
	 */
	private static final Random random = new Random();

	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		// Each character is drawn independently with nextInt(62); length 0 gives an empty string,
		// and a negative length makes the StringBuilder constructor throw.
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
