/*
 * Calls a remote Service chosen by local network. It checks the service ID, gets the network's
 * Service from RemoteServiceFactory, and builds the request map through ParamUtil from the service
 * ID. It then nests the caller's map under "params.key" and returns whatever execute returns. Both
 * setters must be called before callService.
 */
package com.zenronix.wss.remote.client;

import com.zenronix.wss.exception.NotFoundLocalNetException;
import com.zenronix.wss.exception.ServiceException;
import com.zenronix.wss.remote.client.util.ParamUtil;
import com.zenronix.wss.service.Service;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceClient {

	/**
	 * log
	 */
	private static Log log= LogFactory.getLog(ServiceClient.class);

	private ParamUtil paramUtil;
	
	private RemoteServiceFactory remoteServiceFactory;
	
	
	/**
	 * 调用远程服务
	 * 
	 * @param latnId
	 * @param remoteServiceId
	 * @param param
	 * @return
	 */
	public Object callService(String latnId,String remoteServiceId,Map param) throws ServiceException{
		if(log.isDebugEnabled()){
			log.debug("enter ServiceClient class callService method!");
		}
		
		// A null service ID is rejected before any lookup.
		if(remoteServiceId == null){
			log.error("service id:" + remoteServiceId);
			throw new NullPointerException("service id:" + remoteServiceId);
		}
		Service service = null;
		try {
			service = remoteServiceFactory.getServices(latnId);
		} catch (NotFoundLocalNetException e) {
			log.error("ServiceClient.callService,没有找到对应本地网信息 ", e);
			throw new NullPointerException("latnid is null!");
		}
		Map params = paramUtil.createMap(remoteServiceId);
		// The caller's map is nested whole under one key rather than merged into the ParamUtil
		// map.
		params.put("params.key", param);
		Object result = null;
		try {
			result = service.execute(params);
		} catch (ServiceException e) {
			log.error("ServiceClient.callService,远程调用失败", e);
			throw e;
		}
		return result;
	}
	
	public void setParamUtil(ParamUtil paramUtil) {
		this.paramUtil = paramUtil;
	}

	public void setRemoteServiceFactory(RemoteServiceFactory remoteServiceFactory) {
		this.remoteServiceFactory = remoteServiceFactory;
	}

}
