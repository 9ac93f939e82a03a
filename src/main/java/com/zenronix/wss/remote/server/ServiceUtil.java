/*
 * Static helpers that split a stored service value into its service name and operator. Each call
 * splits and checks the value again.
 */
package com.zenronix.wss.remote.server;

import com.zenronix.wss.exception.NotFoundServiceException;
import com.zenronix.wss.exception.ServiceException;
import com.zenronix.wss.service.Service;
import com.zenronix.wss.util.NullUtil;

public class ServiceUtil {




    private static String[] serviceSplit(String serviceValue) throws NotFoundServiceException,ServiceException {

        // String.split treats Service.SERVICE_SEPARATOR as a regular expression and drops trailing
        // empty parts. So a value ending in the separator gives one part, and a value with two
        // separators gives three, and both are rejected.
        String[] temp = serviceValue.split(Service.SERVICE_SEPARATOR);

        if(NullUtil.isNull(temp) || temp.length!=2)
            throw new ServiceException("Please use the Service.SERVICE_KEY in to param,for example:[myservice!operator]");
        return temp;
    }


    public static String getServiceName(String serviceValue) throws NotFoundServiceException, ServiceException {
        return serviceSplit(serviceValue)[0];
    }

    public static String getServiceOperator(String serviceValue) throws NotFoundServiceException,ServiceException{
        return serviceSplit(serviceValue)[1];
    }
}
