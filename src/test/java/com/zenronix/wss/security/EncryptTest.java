/*
 * Round-trip checks for the two ciphers: each must decrypt its own output back to the input, and
 * DESWithCMD must refuse text made with another key.
 */
package com.zenronix.wss.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/**
 * DES with the shipped key file and DESWithCMD with an eight-character key.
 */
public class EncryptTest {

	/**
	 * Non-ASCII letters and the &, < and > characters check the round trip beyond plain ASCII
	 * text.
	 */
	private static final String TEXT = "token=abc&name=张三<&>";

	@Test
	public void desDecryptsWhatItEncryptedWithTheShippedKey() {
		DES des = new DES();
		assertEquals(8, des.getSecret().length);
		String cipher = des.encrypt(TEXT);
		assertNotEquals(TEXT, cipher);
		assertEquals(TEXT, des.decrypt(cipher));
	}

	@Test
	public void desWithCmdDecryptsWhatItEncryptedAndRefusesAnotherKeysText() {
		DESWithCMD des = new DESWithCMD();
		des.setSecretKey("k3y-8chr");
		String cipher = des.encrypt(TEXT);
		assertEquals(TEXT, des.decrypt(cipher));
		try {
			// DES encrypts with the shipped key, not k3y-8chr, so this decrypt must throw
			// IllegalStateException.
			des.decrypt(new DES().encrypt(TEXT));
			throw new AssertionError("another key's text must fail");
		} catch (IllegalStateException expected) {
		}
	}
}
