package com.zenronix.wss.remote.client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.chinatelecom.ismp.portalengine.PortalEngine;
import com.zenronix.AgentInterfacePortType;
import com.zenronix.PointPlatFormForWSSPortType;
import com.zenronix.crm.agentservices.services.CrmForAgentServicePortType;
import com.zenronix.wss.exception.NotFoundLocalNetException;
import com.zenronix.wss.util.LocalNetUtil;

import cots.service.integration.ServiceResourceManagementServicePortType;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import localhost._80.service.ServicePortType;

import org.apache.cxf.endpoint.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.WebServicesStandIn;

/**
 * Each client picks the proxy of the caller's local network and calls the stand-in
 * services over HTTP on 127.0.0.1. Local network 552 points at a closed port, so an answer proves
 * that 551's endpoint was picked.
 */
public class WebServiceClientsTest {

	/**
	 * Published once before all tests and destroyed after them: crm, agent, resource and point, in
	 * that order.
	 */
	private static final Server[] servers = new Server[4];
	private static String base;
	private static String closed;

	@BeforeClass
	public static void publish() throws Exception {
		// A free port is found and released so the published services can bind it under base.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		base = "http://127.0.0.1:" + port + "/";
		// A second port is taken and closed at once, so nothing listens at closed.
		s = new ServerSocket(0);
		closed = "http://127.0.0.1:" + s.getLocalPort() + "/";
		s.close();
		servers[0] = WebServicesStandIn.publish(CrmForAgentServicePortType.class, base + "crm");
		servers[1] = WebServicesStandIn.publish(AgentInterfacePortType.class, base + "agent");
		servers[2] = WebServicesStandIn.publish(ServiceResourceManagementServicePortType.class, base + "resource");
		servers[3] = WebServicesStandIn.publish(PointPlatFormForWSSPortType.class, base + "point");
	}

	@AfterClass
	public static void stop() {
		for (Server server : servers) {
			server.destroy();
		}
	}

	/**
	 * Builds the URL map for one service path: 551 and 553 share one key at base, 552 alone points
	 * at closed.
	 */
	private static Map<String, String> urls(String name) {
		Map<String, String> urls = new HashMap<String, String>();
		urls.put("551,553", base + name);
		urls.put("552", closed + name);
		return urls;
	}

	private static Map<String, String> request(String latnKey, String latnId) {
		Map<String, String> param = new HashMap<String, String>();
		param.put(latnKey, latnId);
		// ACC_NBR holds <, & and > so the answer shows how these characters were escaped.
		param.put("ACC_NBR", "a<b & c>");
		return param;
	}

	@Test
	public void crmClientCallsTheServiceOfTheCallersLocalNet() throws Exception {
		CRMClient client = new CRMClient(urls("crm"));
		String answer = client.callService(request("LATN_ID_KEY", "551"));
		// The answer must hold the parameters as elements, with the text escaped, and the local
		// network ID that was sent.
		assertTrue(answer, answer.contains("<ACC_NBR>a&lt;b &amp; c&gt;</ACC_NBR>"));
		assertTrue(answer, answer.contains("<LATN_ID_KEY>551</LATN_ID_KEY>"));
		try {
			// 999 is in no key, so the call is expected to throw NotFoundLocalNetException.
			client.callService(request("LATN_ID_KEY", "999"));
			fail("unknown local network");
		} catch (NotFoundLocalNetException expected) {
		}
	}

	@Test
	public void agentAndResourceClientsCallTheServiceOfTheAreaCode() throws Exception {
		// Agent and resource clients pick the endpoint by areaCode; 553 and 551 both come from the
		// shared key.
		String agent = new AgentClient(urls("agent")).callService(request("areaCode", "553"));
		assertTrue(agent, agent.contains("<areaCode>553</areaCode>"));
		String resource = new ResourceClient(urls("resource")).callService(request("areaCode", "551"));
		assertTrue(resource, resource.contains("<ACC_NBR>a&lt;b &amp; c&gt;</ACC_NBR>"));
	}

	@Test
	public void pointClientGetsTheAccountOfTheAreaCode() throws Exception {
		PointClient client = new PointClient(urls("point"));
		Map<String, String> param = request("areaCode", "551");
		param.put("custID", "1000");
		assertNotNull(client.getCustPointAcct(param));
		// 554 is configured nowhere.
		param.put("areaCode", "554");
		try {
			client.getCustPointAcct(param);
			fail("unknown area");
		} catch (NotFoundLocalNetException expected) {
		}
	}

	@Test
	public void ismpAndVcClientsGiveTheProxyOfAKnownLocalNetOnly() throws Exception {
		// The ismp and vc paths are never published; only the returned proxy object is checked,
		// including for 552 at the closed port.
		assertNotNull(new ISMPClient(urls("ismp")).getService("553"));
		assertNotNull(new VCClient(urls("vc")).getService("552"));
		try {
			new ISMPClient(urls("ismp")).getService("999");
			fail("unknown local network");
		} catch (NotFoundLocalNetException expected) {
		}
		try {
			new VCClient(urls("vc")).getService("999");
			fail("unknown local network");
		} catch (NotFoundLocalNetException expected) {
		}
	}

	@Test
	public void localNetUtilServesEveryLocalNetOfAKeyAndRefusesAnEmptyId() throws Exception {
		LocalNetUtil<PortalEngine> lnu = new LocalNetUtil<PortalEngine>();
		Map<String, PortalEngine> proxies = lnu.splitLocalNetForWS(urls("ismp"), PortalEngine.class);
		// Both IDs from the key 551,553 must get the very same proxy built for that entry.
		assertSame(lnu.getService(proxies, "551"), lnu.getService(proxies, "553"));
		try {
			// An empty ID is blank to NullUtil, so getService throws before any lookup.
			lnu.getService(proxies, "");
			fail("empty local network id");
		} catch (NotFoundLocalNetException expected) {
		}
	}
}
