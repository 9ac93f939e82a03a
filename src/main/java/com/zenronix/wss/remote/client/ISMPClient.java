/*
 * Holds one PortalEngine web-service client per local network, built by LocalNetUtil from a map of
 * addresses. It returns the client for a given local network ID and throws
 * NotFoundLocalNetException when none is found.
 */
package com.zenronix.wss.remote.client;

import com.chinatelecom.ismp.portalengine.PortalEngine;
import com.zenronix.wss.exception.NotFoundLocalNetException;
import com.zenronix.wss.util.LocalNetUtil;
import com.zenronix.wss.util.NullUtil;

import java.util.Map;

public class ISMPClient {

	private LocalNetUtil<PortalEngine> lnu = new LocalNetUtil();
	private Map<String,PortalEngine> cmap;
	
	/**
	 * @param url 按本地网划分的服务地址
	 */
	public ISMPClient(Map<String,String> url) {
		this.cmap = lnu.splitLocalNetForWS(url,PortalEngine.class);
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
	public PortalEngine getService(String latnID) throws NotFoundLocalNetException{
		PortalEngine csd = lnu.getService(cmap, latnID);
		// A lookup that yields no client is turned into NotFoundLocalNetException carrying the
		// requested ID.
		if(NullUtil.isNull(csd)){
			throw new NotFoundLocalNetException("localNetID:" + latnID);
		}
		return csd;
	}
}
