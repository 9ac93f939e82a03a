package com.zenronix.wss.remote.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenronix.wss.exception.ForbiddenException;
import com.zenronix.wss.remote.client.HttpRequestClient;
import com.zenronix.wss.remote.client.RemoteServiceFactory;
import com.zenronix.wss.remote.client.ServiceClient;
import com.zenronix.wss.remote.client.util.ParamUtil;
import com.zenronix.wss.security.DES;
import com.zenronix.wss.service.Service;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.remoting.caucho.HessianProxyFactoryBean;

/**
 * The web app as web.xml and its Spring context join it, called with the project's
 * own clients.
 */
public class ServiceGatewayTest {

	/**
	 * Token and key accepted by the web app's configuration; the assertions show ECHO_KEY reaching
	 * the echo operator of echoService.
	 */
	private static final String TOKEN = "wss-example-token";
	private static final String ECHO_KEY = "1001";
	private static Server server;
	private static String url;

	@BeforeClass
	public static void startWebApp() throws Exception {
		server = new Server();
		// No port is set, so the connector binds a free one, readable from getLocalPort once the
		// server has started.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// With parent loader priority the web app loads classes from the test classpath first.
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		// getLocalPort gives the bound port only after start(), which is why the URL is built
		// here.
		url = "http://127.0.0.1:" + connector.getLocalPort() + "/service";
	}

	@AfterClass
	public static void stopWebApp() throws Exception {
		server.stop();
	}

	private static HttpRequestClient httpClient() {
		HttpRequestClient client = new HttpRequestClient();
		client.setEncrypt(new DES());
		return client;
	}

	private static Map<String, String> request(String token, String service) {
		Map<String, String> param = new HashMap<String, String>();
		param.put(Service.TOKEN_KEY, token);
		param.put(Service.SERVICE_KEY, service);
		// name mixes non-ASCII text with &, < and > to check they survive both the encryption and
		// the parameter encoding.
		param.put("name", "张三 & <b>");
		return param;
	}

	@Test
	public void httpCallReachesTheOperatorAndAnswersEncrypted() throws Exception {
		String answer = httpClient().doPost(url, request(TOKEN, ECHO_KEY));
		// The decrypted answer must contain the name entry unchanged, plus operator and service
		// entries that the client did not send.
		assertTrue(answer, answer.contains("name=张三 & <b>"));
		assertTrue(answer, answer.contains("operator=echo"));
		assertTrue(answer, answer.contains("service=echoService"));
	}

	@Test
	public void httpCallIsRefusedForWrongTokenUnknownKeyContentTypeAndMethod() throws Exception {
		// A wrong token is expected to give HTTP 403, which shows up in the IOException message.
		assertTrue(refusal(httpClient(), request("wrong", ECHO_KEY)).getMessage().contains("code: 403"));
		// HttpURLConnection reports a 404 as FileNotFoundException
		assertTrue(refusal(httpClient(), request(TOKEN, "no-such-key")) instanceof FileNotFoundException);
		HttpRequestClient plain = httpClient();
		plain.setRequestContentType("text/plain");
		// A text/plain content type is refused the same way, with 404.
		assertTrue(refusal(plain, request(TOKEN, ECHO_KEY)) instanceof FileNotFoundException);

		// A plain GET, the HttpURLConnection default, is refused with 404 even with the
		// octet-stream content type.
		HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
		get.setRequestProperty("Content-Type", "application/octet-stream");
		assertEquals(404, get.getResponseCode());
	}

	/**
	 * Returns the IOException a refused post raises; a post that succeeds fails the test.
	 */
	private static IOException refusal(HttpRequestClient client, Map<String, String> param) throws Exception {
		try {
			client.doPost(url, param);
		} catch (IOException e) {
			return e;
		}
		throw new AssertionError("must be refused");
	}

	private static ServiceClient serviceClient(String token) {
		// afterPropertiesSet must run before getObject, which then returns the Hessian proxy for
		// Service.
		HessianProxyFactoryBean proxy = new HessianProxyFactoryBean();
		proxy.setServiceUrl(url);
		proxy.setServiceInterface(Service.class);
		proxy.afterPropertiesSet();
		RemoteServiceFactory factory = new RemoteServiceFactory();
		// One key lists local networks 551 and 552, both served by the Hessian proxy.
		factory.setServices(Collections.singletonMap("551,552", (Service) proxy.getObject()));
		ParamUtil paramUtil = new ParamUtil();
		// ParamUtil puts this token into each map it creates.
		paramUtil.setToken(token);
		ServiceClient client = new ServiceClient();
		client.setRemoteServiceFactory(factory);
		client.setParamUtil(paramUtil);
		return client;
	}

	@Test
	public void hessianCallThroughServiceClientGetsTheOperatorsAnswer() throws Exception {
		Map caller = Collections.singletonMap("acct", "42");
		// The caller's map is expected back under params.key, next to the operator name echo.
		Map answer = (Map) serviceClient(TOKEN).callService("552", ECHO_KEY, caller);
		assertEquals(caller, answer.get("params.key"));
		assertEquals("echo", answer.get("operator"));
	}

	@Test
	public void hessianCallFailsForEmptyLocalNetAndWrongToken() throws Exception {
		try {
			// An empty local network ID is expected to surface as a NullPointerException carrying
			// the message latnid is null!.
			serviceClient(TOKEN).callService("", ECHO_KEY, new HashMap());
			throw new AssertionError("an empty local net must fail");
		} catch (NullPointerException e) {
			assertEquals("latnid is null!", e.getMessage());
		}
		try {
			// A wrong token is expected to reach the caller through Hessian as ForbiddenException.
			serviceClient("wrong").callService("551", ECHO_KEY, new HashMap());
			throw new AssertionError("a wrong token must fail");
		} catch (ForbiddenException expected) {
		}
	}
}
