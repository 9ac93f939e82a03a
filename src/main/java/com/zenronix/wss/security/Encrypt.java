package com.zenronix.wss.security;

/**
 * 功能描述：加密解密接口
 */
public interface Encrypt {
	
	/**
	 * 功能描述：加密
	 */
    public String encrypt(String text);
    
    /**
	 * 功能描述：解密
	 */
    public String decrypt(String ptext);

}
