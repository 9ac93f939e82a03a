/*
 * Keeps Service instances grouped by local network through LocalNetUtil and returns the one for a
 * local network ID.
 */
package com.zenronix.wss.remote.client;

import com.zenronix.wss.exception.NotFoundLocalNetException;
import com.zenronix.wss.service.Service;
import com.zenronix.wss.util.LocalNetUtil;

import java.util.Map;

public class RemoteServiceFactory {

	private LocalNetUtil<Service> lnu = new LocalNetUtil();
	private Map<String,Service> services;

	public void setServices(Map<String,Service> services) {
		// Stores the result of splitLocalNet, not the map passed in; getServices depends on this
		// setter having run.
		this.services = lnu.splitLocalNet(services);
	}
	
	public Service getServices(String localNetID) throws NotFoundLocalNetException{
		return lnu.getService(services, localNetID);
	}
	
}
