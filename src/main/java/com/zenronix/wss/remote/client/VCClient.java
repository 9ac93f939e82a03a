/*
 * Holds one ServicePortType web-service client per local network, built by LocalNetUtil from a map
 * of addresses. It returns the client for a given local network ID and throws
 * NotFoundLocalNetException when none is found.
 */
package com.zenronix.wss.remote.client;

import com.zenronix.wss.exception.NotFoundLocalNetException;
import com.zenronix.wss.util.LocalNetUtil;
import com.zenronix.wss.util.NullUtil;

import java.util.Map;

import localhost._80.service.ServicePortType;

public class VCClient {

	private LocalNetUtil<ServicePortType> lnu = new LocalNetUtil();
	private Map<String,ServicePortType> cmap;
	
	/**
	 * @param url 按本地网划分的服务地址
	 */
	public VCClient(Map<String,String> url) {
		this.cmap = lnu.splitLocalNetForWS(url,ServicePortType.class);
	}
	
	/**
	 * 
	 * 根据业务localnetid获取实际调用的对象
	 * 
	 * 
	 * @param latnID
	 * @return
	 * @throws NotFoundLocalNetException
	 */
	public ServicePortType getService(String latnID) throws NotFoundLocalNetException{
		ServicePortType csd = lnu.getService(cmap, latnID);
		// A lookup that yields no client is turned into NotFoundLocalNetException carrying the
		// requested ID.
		if(NullUtil.isNull(csd)){
			throw new NotFoundLocalNetException("localNetID:" + latnID);
		}
		return csd;
	}
}
