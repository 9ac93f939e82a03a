/*
 * Checked ServiceException for a refused call; the no-argument constructor sets the message to
 * "Forbidden", the other takes any message.
 */
package com.zenronix.wss.exception;

/**
 * 功能描述：无权访问异常(IP、请求方式、授权码)
 */
public class ForbiddenException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public ForbiddenException() {
		super("Forbidden");
	}

	public ForbiddenException(String message) {
		super(message);
	}
}
