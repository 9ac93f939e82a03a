/*
 * Sends an XML request to the resource-management web service for one local network. The XML is
 * built from the caller's map by ResourceUtil, and the client is chosen by the map's areaCode.
 * Request and reply XML are logged in full, and the reply string is returned as received.
 */
package com.zenronix.wss.remote.client;

import com.zenronix.wss.exception.NotFoundLocalNetException;
import com.zenronix.wss.remote.client.util.ResourceUtil;
import com.zenronix.wss.util.LocalNetUtil;
import com.zenronix.wss.util.NullUtil;

import cots.service.integration.ServiceResourceManagementServicePortType;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResourceClient {

	/**
	 * Named logger, so the full request and reply XML can be routed apart from other application
	 * logs.
	 */
	private static final Log log = LogFactory.getLog("resourceLogger");
	private LocalNetUtil<ServiceResourceManagementServicePortType> lnu = new LocalNetUtil();
	private Map<String,ServiceResourceManagementServicePortType> cmap;
	
	/**
	 * @param url 按本地网划分的服务地址
	 */
	public ResourceClient(Map<String,String> url) {
		this.cmap = lnu.splitLocalNetForWS(url,ServiceResourceManagementServicePortType.class);
	}
	
	/**
	 * 调用RESOURCE服务
	 * 
	 * @param recBizParaMap 必须包含areaCode  
	 * @throws NotFoundLocalNetException
	 */
	public String callService(Map recBizParaMap) throws NotFoundLocalNetException{
		
		// The map must contain areaCode; its value selects the web-service client below.
		String latnID = (String)recBizParaMap.get("areaCode");
		
		// The XML is built before the client lookup, so a builder failure surfaces before any
		// local network check.
		String reqXMLString = ResourceUtil.getCrmXMLStr(recBizParaMap);

		if(log.isInfoEnabled() || log.isDebugEnabled()){
		   log.info("=============== RESOURCE Req:===============");
	       log.info(reqXMLString);
	       log.info("=======================================");
		}
		
		  ServiceResourceManagementServicePortType csd = lnu.getService(cmap, latnID);
		
		  // A lookup that yields no client becomes NotFoundLocalNetException, and no request is
		  // sent.
		  if(NullUtil.isNull(csd)){
			  throw new NotFoundLocalNetException("localNetID:" + latnID);
		  }
		  
		  String rspXMLString = csd.service(reqXMLString);
		  
		  if(log.isInfoEnabled() || log.isDebugEnabled()){
			  log.info("=============== RESOURCE Resp:===============");
		      log.info(rspXMLString);
			  log.info("=======================================");
		  }
		  
		return rspXMLString;
	}
}
