/*
 * Checks a caller-supplied token against a configured list of accepted tokens and throws
 * ForbiddenException when the token is absent or not listed.
 */
package com.zenronix.wss.security.filter;

import com.zenronix.wss.exception.ForbiddenException;
import com.zenronix.wss.util.NullUtil;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 功能描述：授权码(令牌)拦截器
 */
public class TokenFilter implements Filter {
	private static final Log log = LogFactory.getLog(TokenFilter.class);
	/**
	 * Must be set before filter is called. Matching is exact and case-sensitive, and an empty list
	 * rejects every token.
	 */
	private List<String> token;
	
	/**
	 * 功能描述：授权码列表
	 */
	public List<String> getToken() {
		return token;
	}

	/**
	 * 功能描述：授权码列表
	 */
	public void setToken(List<String> token) {
		this.token = token;
	}
	
	/**
	 * 功能描述：授权码验证
	 */
	public void filter(String token) throws ForbiddenException {
		//授权码不正确则抛出异常
		if(NullUtil.isNull(token) || !getToken().contains(token)) {
			log.warn("授权码错误!");
			throw new ForbiddenException("You don't have permission to access on this server.");
		}
	}

}
