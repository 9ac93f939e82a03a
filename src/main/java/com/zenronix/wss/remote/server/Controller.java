/*
 * Contract for request handlers that also expose the ServletFilter screening their requests.
 */
package com.zenronix.wss.remote.server;

import com.zenronix.wss.security.filter.ServletFilter;

import org.springframework.web.HttpRequestHandler;

public interface Controller extends HttpRequestHandler {

    public abstract ServletFilter getServletFilter();

}
