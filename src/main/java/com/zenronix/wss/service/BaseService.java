/*
 * Routes a request map to a public method of the concrete service named by the map's operator
 * entry, passing the map as its sole argument. Resolved Method objects are cached in one static
 * map shared by all subclasses, keyed by class name plus operator.
 */
package com.zenronix.wss.service;

import com.zenronix.wss.exception.ServiceException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseService implements Service {
    protected final Log log = LogFactory.getLog(this.getClass());
    private Class clazz = this.getClass();
    /**
     * Shared across every subclass, so getMethod synchronizes on it; the class-name prefix in each
     * key keeps operators of different services apart.
     */
    private static HashMap methods = new HashMap();
    private Class[] types = new Class[]{Map.class};

    public Object execute(Map param) throws ServiceException {
        String operator = (String)param.get(OPERATOR_KEY);
        return this.dispatchMethod(param, operator);
    }

    // Invokes the public method named by the operator, passing the parameter map.
    private Object dispatchMethod(Map param, String operator) throws ServiceException {
        try {
            Method method = this.getMethod(operator);
            return method.invoke(this, new Object[]{param});
        } catch (Exception e) {
            this.log.warn(e);
            // Exceptions thrown inside the operator arrive wrapped in InvocationTargetException,
            // so their cause is rethrown instead.
            throw new ServiceException(e instanceof InvocationTargetException ? e.getCause() : e);
        }
    }

    // Looks up the operator method, caching it per service class.
    private Method getMethod(String name) throws NoSuchMethodException {
        synchronized(methods) {
            String key = this.clazz.getName() + "." + name;
            Method method = (Method)methods.get(key);
            if (method == null) {
                method = this.clazz.getMethod(name, this.types);
                methods.put(key, method);
            }

            return method;
        }
    }
}
