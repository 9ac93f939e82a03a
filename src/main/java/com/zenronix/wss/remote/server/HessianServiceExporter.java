/*
 * Adapts Spring's Hessian exporter to the Controller contract, so that ServiceExporter can
 * dispatch Hessian calls to it. Each request goes unchanged to the wrapped exporter that
 * setHessian supplies. The configured ServletFilter is exposed so the dispatcher can run it before
 * handleRequest.
 */
package com.zenronix.wss.remote.server;

import com.zenronix.wss.security.Encrypt;
import com.zenronix.wss.security.filter.ServletFilter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HessianServiceExporter implements Controller {
    private static final Log log = LogFactory.getLog(HessianServiceExporter.class);

    private org.springframework.remoting.caucho.HessianServiceExporter hessian;
    private ServletFilter servletFilter;
    private Encrypt encrypt;

    public org.springframework.remoting.caucho.HessianServiceExporter getHessian() {
        return hessian;
    }

    public void setHessian(org.springframework.remoting.caucho.HessianServiceExporter hessian) {
        this.hessian = hessian;
    }

    public Encrypt getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(Encrypt encrypt) {
        this.encrypt = encrypt;
    }

    public ServletFilter getServletFilter() {
        return servletFilter;
    }

    public void setServletFilter(ServletFilter servletFilter) {
        this.servletFilter = servletFilter;
    }

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        try {
            if (log.isDebugEnabled()) {
                log.debug("请求agent whie hessian...");
            }
            // The wrapped exporter must be set before the first request. Without it this call
            // throws NullPointerException, which the catch below wraps like any other failure.
            getHessian().handleRequest(request, response);
        } catch (Exception e) {
            // Every failure, checked or unchecked, reaches the caller as a ServletException that
            // carries the original cause.
            throw new ServletException(e);
        }
    }
}
