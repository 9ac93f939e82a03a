/*
 * Hashes text with MD5 over its UTF-8 bytes and returns a 16-character lowercase hex string.
 */
package com.zenronix.wss.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

/**
 * 功能描述：MD5摘要
 */
public final class MD5 {

	private static final String ENCODE = "UTF-8";

	/**
	 * 功能描述：16位MD5，取32位十六进制摘要的第9到24位
	 */
	public static String md5for16(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The 16-byte digest gives 32 hex characters; substring(8, 24) keeps characters 8
			// through 23, the middle 16. A null text throws NullPointerException.
			return Hex.encodeHexString(md.digest(text.getBytes(ENCODE))).substring(8, 24);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5 and UTF-8, so these checked exceptions are only
			// rethrown as IllegalStateException.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
