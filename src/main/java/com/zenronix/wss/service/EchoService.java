/*
 * Answers with a new map copied from the parameters minus the token entry, leaving the caller's
 * map unchanged.
 */
package com.zenronix.wss.service;

import java.util.HashMap;
import java.util.Map;

/**
 * 示例服务：echo操作把收到的参数(授权码除外)原样返回
 */
public class EchoService extends BaseService {

	public Object echo(Map param) {
		Map answer = new HashMap(param);
		answer.remove(TOKEN_KEY);
		return answer;
	}
}
