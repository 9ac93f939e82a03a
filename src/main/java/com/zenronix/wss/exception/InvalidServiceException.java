/*
 * Message-only ServiceException subtype, so any handler catching ServiceException also catches it.
 */
package com.zenronix.wss.exception;

/**
 * 功能描述：服务不存在或不可用异常
 */
public class InvalidServiceException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public InvalidServiceException(String message) {
		super(message);
	}
}
