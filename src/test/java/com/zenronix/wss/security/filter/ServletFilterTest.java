/*
 * Builds ServletFilter instances with a fixed allow list, deny list and POST-only rule. It runs
 * mock requests through baseFilter and counts a ForbiddenException as a refusal. init() is called
 * only after every setter.
 */
package com.zenronix.wss.security.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zenronix.wss.exception.ForbiddenException;

import java.util.Collections;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The IP and method rules that every gateway call passes first.
 */
public class ServletFilterTest {

	private static ServletFilter filter(boolean ignoreIP) {
		ServletFilter filter = new ServletFilter();
		filter.setEncode("UTF-8");
		filter.setIgnoreIPFilter(ignoreIP);
		// The empty entry between the two semicolons is expected to be dropped, which leaves the
		// two addresses counted below.
		filter.setAllowIP("10.1.1.1;;10.1.1.2");
		filter.setDenyIP("10.1.1.2");
		filter.setAllowHttpMethod(Collections.singletonList("POST"));
		filter.init();
		return filter;
	}

	private static boolean passes(ServletFilter filter, String method, String ip) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(method, "/service");
		request.setRemoteAddr(ip);
		MockHttpServletResponse response = new MockHttpServletResponse();
		try {
			filter.baseFilter(request, response);
		} catch (ForbiddenException e) {
			return false;
		}
		// Only a request that passed is checked for the configured UTF-8 encoding.
		assertEquals("UTF-8", request.getCharacterEncoding());
		return true;
	}

	@Test
	public void onlyAllowedNotDeniedAddressesAndAllowedMethodsPass() throws Exception {
		ServletFilter filter = filter(false);
		assertEquals(2, filter.getAllowIPList().size());
		assertEquals(true, passes(filter, "POST", "10.1.1.1"));
		assertEquals(false, passes(filter, "POST", "10.1.1.2"));
		assertEquals(false, passes(filter, "POST", "10.1.1.3"));
		assertEquals(false, passes(filter, "GET", "10.1.1.1"));
		// Ignoring the IP rules lets an unlisted address through, but the method rule still
		// refuses PUT.
		assertEquals(true, passes(filter(true), "POST", "10.1.1.3"));
		assertEquals(false, passes(filter(true), "PUT", "10.1.1.3"));
	}
}
