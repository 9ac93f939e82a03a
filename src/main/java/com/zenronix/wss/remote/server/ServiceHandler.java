/*
 * Routes a decoded parameter map to one of several named services. It first checks the token, then
 * turns the caller's service key into a stored value through serviceKV. It splits that value into
 * a service name and an operator, finds the service by name in services, and runs it. The services
 * and serviceKV maps and the tokenFilter must all be injected before execute is called.
 */
package com.zenronix.wss.remote.server;

import com.zenronix.wss.exception.ForbiddenException;
import com.zenronix.wss.exception.InvalidServiceException;
import com.zenronix.wss.exception.NotFoundServiceException;
import com.zenronix.wss.exception.ServiceException;
import com.zenronix.wss.security.filter.TokenFilter;
import com.zenronix.wss.service.Service;
import com.zenronix.wss.util.NullUtil;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceHandler implements Service {

    private static final Log log = LogFactory.getLog(ServiceHandler.class);

    private Map<String, Service> services;
    private TokenFilter tokenFilter;
    private String instanceName;

    private Map<String,String> serviceKV;

    public Object execute(Map param) throws ServiceException {

        try {


            if (log.isDebugEnabled()) {
                log.debug("service接收到的请求数据:" + param);
            }

            String token = (String) param.get(Service.TOKEN_KEY);

            // The token is checked before any lookup, so a request with a bad token never reaches
            // key resolution.
            tokenFilter.filter(token);


            String serviceKey = (String) param.get(Service.SERVICE_KEY);

            if (NullUtil.isNull(serviceKey))
                throw new ServiceException("The service key is null,please use the Service.SERVICE_KEY in to param!");

            // The caller sends a key, not a service name. An unknown key throws
            // NotFoundServiceException, which the last catch turns into a ServiceException with
            // the same message.
            String serviceValue = getServiceValue(serviceKey);

            // Each of these calls splits serviceValue again and throws ServiceException unless it
            // splits into exactly two parts.
            String serviceName = ServiceUtil.getServiceName(serviceValue);
            String serviceOperator = ServiceUtil.getServiceOperator(serviceValue);


            Service s = getServices().get(serviceName);
            if (NullUtil.isNull(s)) {
                throw new InvalidServiceException("Cannot found the service:" + serviceName);
            }

            // This changes the caller's map: SERVICE_KEY now holds the resolved service name
            // instead of the original key, and OPERATOR_KEY is added for the target service to
            // read.
            param.put(Service.SERVICE_KEY, serviceName);
            param.put(Service.OPERATOR_KEY, serviceOperator);

            Object result = s.execute(param);

            if (log.isDebugEnabled()) {
                log.debug("service处理的响应数据:" + result);
            }

            return result;


        } catch (ForbiddenException e) {
            // A ForbiddenException is rethrown as is, so a caller that catches it, as
            // HttpServiceExporter does, can still answer 403. A ServiceException is wrapped again,
            // with the original as its cause.
            throw e;
        } catch (ServiceException e) {
            throw new ServiceException(e);
        } catch (NotFoundServiceException e) {
            throw new ServiceException(e.getMessage());
        }

    }

    /**
     * Looks the key up in serviceKV directly. A missing key and a key mapped to null both throw.
     */
    public String getServiceValue(String serviceKey) throws NotFoundServiceException {
        String serviceValue = serviceKV.get(serviceKey);
        if(serviceValue==null)
            throw new NotFoundServiceException("service key:"+serviceKey+" not found!");

        return serviceValue;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public Map<String, String> getServiceKV() {
        return serviceKV;
    }

    public Map<String, Service> getServices() {
        return services;
    }

    public TokenFilter getTokenFilter() {
        return tokenFilter;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public void setServiceKV(Map<String, String> serviceKV) {
        this.serviceKV = serviceKV;
        // The log line includes instanceName, which shows as null if that setter has not run yet.
        log.debug("================= " + getInstanceName() + " 服务ID生成开始====================");

        Iterator it = serviceKV.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            String serviceKey = (String) e.getKey();
            String serviceAndOperator = (String) e.getValue();

            log.debug(serviceKey + "\t" + serviceAndOperator);
        }
        log.debug("=================服务ID生成结束====================");
    }

    public void setServices(Map<String, Service> services) {
        this.services = services;
    }

    public void setTokenFilter(TokenFilter tokenFilter) {
        this.tokenFilter = tokenFilter;
    }
}
