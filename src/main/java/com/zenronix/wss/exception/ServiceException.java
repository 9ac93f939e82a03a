/*
 * Base checked exception for service calls, built either from a message or from a wrapped cause;
 * ForbiddenException and InvalidServiceException extend it.
 */
package com.zenronix.wss.exception;

/**
 * 功能描述：服务调用异常
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(Throwable cause) {
		super(cause);
	}
}
