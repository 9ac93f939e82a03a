/*
 * Encrypts and decrypts text with a cipher keyed by an eight-character string instead of a key
 * file. setSecretKey exits the JVM when the key is null or not eight characters long. The key and
 * algorithm are static, so the setters affect every instance. encrypt and decrypt follow the same
 * UTF-8 and Base64 path as the file-keyed class.
 */
package com.zenronix.wss.security;

import com.zenronix.wss.util.NullUtil;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 功能描述：使用八位字符串密钥的DES加密解密
 */
public final class DESWithCMD implements Encrypt {
	private static final Log log = LogFactory.getLog(DESWithCMD.class);
	/**
	 * Default key, used until setSecretKey is called.
	 */
	private static String secretKey = "CHANGEME";
	private static final String ENCODE = "UTF-8";
	private static String algorithm = "DES";
	/**
	 * 功能描述：密钥
	 */
	public static String getSecretKey() {
		return secretKey;
	}

	/**
	 * 功能描述：密钥
	 */
	public void setSecretKey(String secretKey) {
		// Length is counted in chars, not bytes: an eight-char key containing a non-ASCII letter
		// passes this check but yields more than eight bytes in encrypt.
		if(NullUtil.isNull(secretKey)) {
			log.warn("密钥必须是八位长度");
			System.exit(-1);
		}else if(secretKey.length() != 8) {
			log.warn("密钥必须是八位长度");
			System.exit(-1);
		}
		this.secretKey = secretKey;
	}
	/**
	 * 功能描述：加密算法名称
	 */
	public static String getAlgorithm() {
		return algorithm;
	}
	/**
	 * 功能描述：加密算法名称(默认：DES)
	 */
	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	@Override
	public String encrypt(String text) {
		byte[] ptext = null;
		byte[] ctext = null;
		try {
			// Key bytes come from the platform default charset, unlike the text, which is encoded
			// as UTF-8.
			byte[] passwd = secretKey.getBytes();
			// 将获取的字节数组变成加密密钥
			Key k = new SecretKeySpec(passwd,  getAlgorithm());
			// 将算法名称(proc.algorithm)赋给加密解密器
			Cipher cp = Cipher.getInstance(getAlgorithm());
			cp.init(Cipher.ENCRYPT_MODE, k);//设置工作模式为加密模式，给出密钥.
			ptext = text.getBytes(ENCODE);
			ctext = cp.doFinal(ptext);//.加密或解密主要方法，对数据加密或解密.
		} catch (NoSuchAlgorithmException e) {
			log.error("执行加密算法异常!",e);
			throw new IllegalStateException(e);
		} catch (Exception e) {
			log.error(e);
			throw new IllegalStateException(e);
		}
		return new String(Base64.encodeBase64(ctext));
	}

	@Override
	public String decrypt(String ptext) {
		byte[] ctext = null;
		String text = null;
		try {
			 // Expects Base64 text produced by encrypt with the same key and algorithm; otherwise
			 // doFinal throws and the error is rethrown as IllegalStateException.
			 ctext = Base64.decodeBase64(ptext.getBytes(ENCODE));
			 byte[] passwd = secretKey.getBytes();
			// 将获取的字节数组变成加密密钥
			Key k = new SecretKeySpec(passwd, getAlgorithm());
			// 将算法名称(proc.algorithm)赋给加密解密器
			Cipher cp = Cipher.getInstance(getAlgorithm());
			cp.init(Cipher.DECRYPT_MODE, k);//设置工作模式为解密模式，给出密钥
			ctext = cp.doFinal(ctext);
			text = new String(ctext, ENCODE);
		} catch (NoSuchAlgorithmException e) {
			log.error("执行加密算法异常!",e);
			throw new IllegalStateException(e);
		} catch (Exception e) {
			log.error(e);
			throw new IllegalStateException(e);
		}
		
		return text;
	}
}
