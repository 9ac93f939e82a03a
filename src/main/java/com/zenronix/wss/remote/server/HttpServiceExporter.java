/*
 * Serves the plain HTTP protocol. It reads the whole request body as text, decrypts it, parses it
 * into a parameter map and runs the injected Service on that map. It then encrypts the result's
 * toString form and writes it back as the response body. The ServletFilter supplies the body
 * encoding, and the same Encrypt instance both decrypts the request and encrypts the reply.
 */
package com.zenronix.wss.remote.server;

import com.zenronix.wss.exception.ForbiddenException;
import com.zenronix.wss.security.Encrypt;
import com.zenronix.wss.security.filter.ServletFilter;
import com.zenronix.wss.service.Service;
import com.zenronix.wss.util.BeanUtil;
import com.zenronix.wss.util.NullUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpServiceExporter implements Controller{

    private static final Log log = LogFactory.getLog(HttpServiceExporter.class);
    private static final String SYS_LINE = System.getProperty("line.separator");

    private ServletFilter servletFilter;
    private Encrypt encrypt;
    private Service service;




    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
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

        StringBuffer requestBuffer = new StringBuffer();
        BufferedReader reader = null;

        try {
            // The body is decoded with the filter's encoding, so getServletFilter must be set
            // before any request arrives. The reader is closed in the finally block even if
            // reading fails.
            reader = new BufferedReader(new InputStreamReader(request.getInputStream(), getServletFilter().getEncode()));
            String readLine = "";
            while ((readLine = reader.readLine()) != null) {
                // A separator is appended after every line, including the last. For example, a
                // body of "a\nb" becomes "a" + SYS_LINE + "b" + SYS_LINE.
                requestBuffer.append(readLine)
                        .append(SYS_LINE);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        try {
            String resultXML;
            String data = requestBuffer.toString();
            // Whatever NullUtil.isNull treats as empty is rejected here, and the general catch
            // below turns it into a ServletException.
            if (NullUtil.isNull(data))
                throw new NullPointerException("请求数据为空!");

            // Decryption must come before parsing, because strToMap works on the plaintext form.
            data = getEncrypt().decrypt(data);

            Map<String, String> param = BeanUtil.strToMap(data);

            Object resultMap = getService().execute(param);

            // A null result from the service throws NullPointerException here and surfaces as a
            // ServletException.
            resultXML = resultMap.toString();

            resultXML = getEncrypt().encrypt(resultXML);

            response.getWriter().print(resultXML);

        } catch (ForbiddenException e) {
            // A ForbiddenException from any step gives a 403 status with no body. Every other
            // exception is rethrown wrapped.
            log.warn(e);
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }
}
