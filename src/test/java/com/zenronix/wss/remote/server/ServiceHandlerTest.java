/*
 * Builds a ServiceHandler directly, with a TokenFilter accepting only the token t, one EchoService
 * registered as echoService, and a key table holding one valid entry plus three broken ones. It
 * then calls execute with maps holding a token and a key, and checks which failures become plain
 * ServiceException and which become ForbiddenException.
 */
package com.zenronix.wss.remote.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenronix.wss.exception.ForbiddenException;
import com.zenronix.wss.exception.ServiceException;
import com.zenronix.wss.security.filter.TokenFilter;
import com.zenronix.wss.service.EchoService;
import com.zenronix.wss.service.Service;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The dispatch rules behind the HTTP and Hessian calls: a key must map to "service!operator" of
 * a known service with that public operator.
 */
public class ServiceHandlerTest {

	/**
	 * call() builds a fresh handler every time, so no state carries over between calls.
	 */
	private static ServiceHandler handler() {
		Map<String, String> kv = new HashMap<String, String>();
		kv.put("ok", "echoService!echo");
		kv.put("no-operator", "echoService!nope");
		kv.put("no-service", "missing!echo");
		kv.put("no-separator", "echoService");
		TokenFilter token = new TokenFilter();
		// Only the token t is accepted.
		token.setToken(Collections.singletonList("t"));
		ServiceHandler handler = new ServiceHandler();
		handler.setTokenFilter(token);
		handler.setServiceKV(kv);
		handler.setServices(Collections.<String, Service>singletonMap("echoService", new EchoService()));
		return handler;
	}

	private static Object call(String token, String key) throws ServiceException {
		Map<String, String> param = new HashMap<String, String>();
		param.put(Service.TOKEN_KEY, token);
		param.put(Service.SERVICE_KEY, key);
		// execute takes the map holding the token and the key, and may throw ServiceException.
		return handler().execute(param);
	}

	@Test
	public void badKeysFailAsServiceExceptionsAndABadTokenAsForbidden() throws Exception {
		// The valid key reaches EchoService, whose answer carries OPERATOR_KEY set to echo.
		assertEquals("echo", ((Map) call("t", "ok")).get(Service.OPERATOR_KEY));
		// An unknown operator, an unknown service, a value without !, a key missing from the table
		// and a null key must each fail with a ServiceException that is not a ForbiddenException.
		for (String key : new String[] {"no-operator", "no-service", "no-separator", "unknown", null}) {
			try {
				call("t", key);
				throw new AssertionError(key + " must fail");
			} catch (ServiceException e) {
				assertFalse(key, e instanceof ForbiddenException);
			}
		}
		try {
			// A null token is refused with ForbiddenException even for the valid key.
			call(null, "ok");
			throw new AssertionError("no token must fail");
		} catch (ForbiddenException expected) {
		}
	}
}
