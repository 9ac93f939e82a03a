/*
 * Encrypts and decrypts text with a symmetric cipher whose key bytes are read from a classpath
 * resource. A static initializer loads the resource at the default path once, when the class
 * loads. setDesKey changes the path and reloads the bytes, and setAlgorithm changes the cipher
 * name. Both setters write static fields, so every instance shares them. encrypt turns UTF-8 text
 * into Base64 ciphertext and decrypt reverses it, each building a new key and Cipher on every
 * call.
 */
package com.zenronix.wss.security;

import com.zenronix.wss.util.NullUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 功能描述：对称密钥
 */
public final class DES implements Encrypt {
	private static final Log log = LogFactory.getLog(DES.class);
	
	/**
	 * Resolved by getInputStream through Class.getResourceAsStream, where a leading slash makes
	 * the path relative to the classpath root.
	 */
	private static String desKey = "/config/secretkey/des_key.dat"; //default value
	
	private static String algorithm = "DES";
	
	private static final String ENCODE = "UTF-8";
	
	/**
	 * Raw key bytes passed as-is to SecretKeySpec. This stays null if the resource could not be
	 * read, and a null key makes encrypt and decrypt throw IllegalStateException.
	 */
	private static byte[] secret = null;
	
	static {
		 InputStream in = null;
		 try {
			 in = getInputStream();
			 // The whole file content becomes the key, with no trimming, so every byte in the file
			 // counts toward the key.
			 secret = in.readAllBytes();
		 } catch (IOException e) {
			 // A failed load is only logged, so class loading still succeeds and secret stays
			 // null.
			 log.error(e);
		} finally {
			try {
				if(in != null) in.close();
			} catch (IOException e) {
				log.error("输入流关闭异常！", e);
			}
		}
	}
	
	/**
	 * 功能描述：加密密钥文件名、包路径
	 */
	public static String getDesKey() {
		return desKey;
	}
	/**
	 * 功能描述：加密密钥文件名、包路径
	 */
	public void setDesKey(String desKey) {
		this.desKey = desKey;
		// Reloads at once, so a path that cannot be read clears the key rather than keeping the
		// previous one.
		try (InputStream in = getInputStream()) {
			secret = in.readAllBytes();
		} catch (IOException e) {
			log.error(e);
			secret = null;
		}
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
	
	public byte[] getSecret() {
		return secret;
	}
	
	private static InputStream getInputStream() throws FileNotFoundException {
		// A path that NullUtil.isNull rejects and a resource that is not found both surface as
		// FileNotFoundException carrying the path.
		if(NullUtil.isNull(getDesKey())) {
			throw new FileNotFoundException(getDesKey());
		}
		InputStream in = DES.class.getResourceAsStream(getDesKey());
		if(in == null) {
			throw new FileNotFoundException(getDesKey());
		}
		return in;
	}
	@Override
	public String encrypt(String text) {
		byte[] ptext = null;
		byte[] ctext = null;
		try {
			byte[] sks = getSecret();
			// 将获取的字节数组变成加密密钥
			Key k = new SecretKeySpec(sks, getAlgorithm());
			// 将算法名称(proc.algorithm)赋给加密解密器
			Cipher cp = Cipher.getInstance(getAlgorithm());
			cp.init(Cipher.ENCRYPT_MODE, k);//设置工作模式为加密模式，给出密钥.
			// Text is encoded as UTF-8 before encryption, and the ciphertext is Base64-encoded so
			// the result is printable.
			ptext = text.getBytes(ENCODE);
			ctext = cp.doFinal(ptext);//.加密或解密主要方法，对数据加密或解密.
		} catch (NoSuchAlgorithmException e) {
			// This branch exists only to name the algorithm in the log; both branches rethrow
			// IllegalStateException wrapping the cause.
			log.error("执行加密算["+getAlgorithm()+"]法异常!",e);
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
			 // Expects the Base64 output of encrypt. A different key or altered ciphertext makes
			 // doFinal throw, which is rethrown as IllegalStateException.
			 ctext = Base64.decodeBase64(ptext.getBytes(ENCODE));
			byte[] sks = getSecret();
			// 将获取的字节数组变成加密密钥
			Key k = new SecretKeySpec(sks, getAlgorithm());
			// 将算法名称(proc.algorithm)赋给加密解密器
			Cipher cp = Cipher.getInstance(getAlgorithm());
			cp.init(Cipher.DECRYPT_MODE, k);//设置工作模式为解密模式，给出密钥
			ctext = cp.doFinal(ctext);
			text = new String(ctext, ENCODE);
		} catch (NoSuchAlgorithmException e) {
			log.error("执行加密算["+getAlgorithm()+"]法异常!",e);
			throw new IllegalStateException(e);
		} catch (Exception e) {
			log.error(e);
			throw new IllegalStateException(e);
		}
		
		return text;
	}
}
