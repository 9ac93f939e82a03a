/*
 * Checked exception with a message only; LocalNetUtil.getService throws it for a blank local
 * network ID.
 */
package com.zenronix.wss.exception;

/**
 * 功能描述：本地网未找到异常
 */
public class NotFoundLocalNetException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotFoundLocalNetException(String message) {
		super(message);
	}
}
