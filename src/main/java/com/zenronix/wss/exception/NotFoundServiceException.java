/*
 * Checked exception with a message only; it extends Exception directly, so a catch of
 * ServiceException does not catch it.
 */
package com.zenronix.wss.exception;

/**
 * 功能描述：服务KEY未找到异常
 */
public class NotFoundServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotFoundServiceException(String message) {
		super(message);
	}
}
