/*
 * Starts the parameter map of a remote call with the configured token and the given service key.
 */
package com.zenronix.wss.remote.client.util;

import com.zenronix.wss.service.Service;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：生成调用远程服务的参数Map，带授权码和服务KEY
 */
public class ParamUtil {

	private String token;

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Each call returns a new mutable HashMap that the caller fills with its own entries; the
	 * token is null until setToken runs.
	 */
	public Map createMap(String serviceKey) {
		Map param = new HashMap();
		param.put(Service.TOKEN_KEY, token);
		param.put(Service.SERVICE_KEY, serviceKey);
		return param;
	}
}
