/*
 * Encrypt implementation that returns both inputs unchanged, null included.
 */
package com.zenronix.wss.security;

/**
 * 功能描述：不加密实现，原样返回
 */
public class UnEncrypt implements Encrypt {

	@Override
	public String decrypt(String ptext) {
		return ptext;
	}

	@Override
	public String encrypt(String text) {
		return text;
	}

}
