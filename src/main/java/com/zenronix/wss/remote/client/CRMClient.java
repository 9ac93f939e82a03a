/*
 * Sends CRM requests through one of several web-service clients, each tied to a local network and
 * built once in the constructor from a map of URLs. The request XML is built and logged before the
 * client lookup. An unmatched network ID therefore still logs the request before
 * NotFoundLocalNetException is thrown.
 */
package com.zenronix.wss.remote.client;

import com.zenronix.crm.agentservices.services.CrmForAgentServicePortType;
import com.zenronix.wss.exception.NotFoundLocalNetException;
import com.zenronix.wss.remote.client.util.CRMUtil;
import com.zenronix.wss.util.LocalNetUtil;
import com.zenronix.wss.util.NullUtil;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CRMClient {
	private static final Log log = LogFactory.getLog("CRMLogger");
	private LocalNetUtil<CrmForAgentServicePortType> lnu = new LocalNetUtil<CrmForAgentServicePortType>();
	/**
	 * Keyed by local-network ID; written only by the constructor, then read on every call.
	 */
	private Map<String, CrmForAgentServicePortType> cmap;
	
	public CRMClient(Map<String, String> url) {
		cmap = lnu.splitLocalNetForWS(url, CrmForAgentServicePortType.class);
	}

	/*
	 * 根据crmBizParaMap中LATN_ID_KEY的值选择对应本地网的客户端，
	 * 将Map转换为请求XML后调用CRM服务并返回响应XML。
	 */
	public String callService(Map crmBizParaMap) throws NotFoundLocalNetException {
		String latnID = (String)crmBizParaMap.get("LATN_ID_KEY");
		String reqXMLString = CRMUtil.getCrmXMLStr(crmBizParaMap);
		if (log.isInfoEnabled() || log.isDebugEnabled()) {
			log.info("=============== CRM Req:===============");
			log.info(reqXMLString);
			log.info("=======================================");
		}
		CrmForAgentServicePortType csd = lnu.getService(cmap, latnID);
		if (NullUtil.isNull(csd)) {
			throw new NotFoundLocalNetException("根据latnID:" + latnID + "没有找到对应的客户端对象");
		}
		// The reply XML is logged and returned as given, with no parsing here.
		String rspXMLString = csd.callService(reqXMLString);
		if (log.isInfoEnabled() || log.isDebugEnabled()) {
			log.info("===============CRM Resp:===============");
			log.info(rspXMLString);
			log.info("=======================================");
		}
		return rspXMLString;
	}
}
