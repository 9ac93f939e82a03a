package com.zenronix.wss.remote.client.util;

/**
 * 功能描述：资源系统请求XML，与CRM请求XML相同
 */
public class ResourceUtil extends CRMUtil {
}
