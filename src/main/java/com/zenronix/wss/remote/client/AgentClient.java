/*
 * Routes agent requests to one of several web-service clients, one per local network, built once
 * in the constructor from a map of URLs. Each call logs the request and response XML at info
 * level. It raises NotFoundLocalNetException when no client matches the area code.
 */
package com.zenronix.wss.remote.client;

import com.zenronix.AgentInterfacePortType;
import com.zenronix.wss.exception.NotFoundLocalNetException;
import com.zenronix.wss.remote.client.util.CRMUtil;
import com.zenronix.wss.util.LocalNetUtil;
import com.zenronix.wss.util.NullUtil;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AgentClient {
	private static final Log log = LogFactory.getLog("agentManageLogger");
	private LocalNetUtil<AgentInterfacePortType> lnu = new LocalNetUtil<AgentInterfacePortType>();
	/**
	 * Keyed by local-network ID; filled only by the constructor and read on every call.
	 */
	private Map<String, AgentInterfacePortType> cmap;

	public AgentClient(Map<String, String> url) {
		cmap = lnu.splitLocalNetForWS(url, AgentInterfacePortType.class);
	}

	/*
	 * 根据agentBizParaMap中areaCode的值选择对应本地网的客户端，
	 * 将Map转换为请求XML后调用服务并返回响应XML。
	 */
	public String callService(Map agentBizParaMap) throws NotFoundLocalNetException {
		String latnID = (String)agentBizParaMap.get("areaCode");
		String reqXMLString = CRMUtil.getCrmXMLStr(agentBizParaMap);
		if (log.isInfoEnabled() || log.isDebugEnabled()) {
			log.info("=============== AGENT Req:===============");
			log.info(reqXMLString);
			log.info("=======================================");
		}
		AgentInterfacePortType csd = lnu.getService(cmap, latnID);
		// Checked before the remote call, so an unmatched network ID sends nothing and the caller
		// gets the exception instead.
		if (NullUtil.isNull(csd)) {
			throw new NotFoundLocalNetException("根据latnID:" + latnID + "没有找到对应的客户端对象");
		}
		String rspXMLString = csd.doService(reqXMLString);
		if (log.isInfoEnabled() || log.isDebugEnabled()) {
			log.info("=============== AGENT Resp:===============");
			log.info(rspXMLString);
			log.info("=======================================");
		}
		return rspXMLString;
	}
}
