/*
 * Declares the single entry point for services, which takes a parameter map, plus string constants
 * for request keys and type names.
 */
package com.zenronix.wss.service;

import com.zenronix.wss.exception.ServiceException;

import java.util.Map;

public interface Service {
    String SERVICE_KEY = "service";
    String OPERATOR_KEY = "operator";
    String TOKEN_KEY = "token";
    String REQUEST_TYPE = "REQUEST_TYPE";
    String HESSIAN_TYPE = "hessian";
    String HTTP_TYPE = "http";
    String XML_TEMPLETE = "xml_path";
    String SERVICE_SEPARATOR = "!";

    Object execute(Map param) throws ServiceException;
}
