/*
 * Acts as the single HTTP entry point. It picks a Controller from the remoteExporter map by the
 * request's content type, runs that controller's ServletFilter, and then lets the controller
 * handle the request. Every failure is logged and answered with a 404 status.
 */
package com.zenronix.wss.remote.server;

import com.zenronix.wss.exception.ForbiddenException;
import com.zenronix.wss.service.Service;
import com.zenronix.wss.util.NullUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.HttpRequestHandler;

public class ServiceExporter implements HttpRequestHandler {

    private static final Log log = LogFactory.getLog(ServiceExporter.class);

    private Map<String, Controller> remoteExporter;

    public Map<String, Controller> getRemoteExporter() {
        return remoteExporter;
    }

    public void setRemoteExporter(Map<String, Controller> remoteExporter) {
        this.remoteExporter = remoteExporter;
    }

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {

        try {

            String contentType = request.getContentType();
            String requestType = null;

            if (log.isDebugEnabled()) {
                log.debug("请求service MIME类型：" + contentType);
            }

            // Matching compares the whole header, ignoring case, so a header with parameters such
            // as "application/octet-stream; charset=UTF-8" matches neither branch and is rejected.
            if ("x-application/hessian".equalsIgnoreCase(contentType)) {
                requestType = Service.HESSIAN_TYPE;
            } else if ("application/octet-stream".equalsIgnoreCase(contentType)) {
                requestType = Service.HTTP_TYPE;
            } else {
                // This ForbiddenException is caught below, so an unknown type gets 404, not 403.
                throw new ForbiddenException();
            }

            Controller hrh = getRemoteExporter().get(requestType);

            // If no controller is mapped for the type, nothing is written and the response keeps
            // its default status. The filter runs first, so an exception from baseFilter skips the
            // handler.
            if (!NullUtil.isNull(hrh)) {
                hrh.getServletFilter().baseFilter(request, response);
                hrh.handleRequest(request, response);
            }
        } catch (Exception e) {
            log.error(e);
            // Exceptions from the filter or the controller all end here as 404.
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
        }
    }
}
