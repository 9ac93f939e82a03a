/*
 * Holds one instance's access rules and applies them to servlet requests. baseFilter runs the IP
 * check, then the HTTP method check, then sets character encoding, so a rejected request gets no
 * encoding change. IP lists are either set directly or built by init from semicolon-separated
 * strings, and init appends to whatever the lists already hold. The IP check refuses any address
 * on the deny list and any address missing from the allow list. As a result, an empty allow list
 * blocks every client unless ignoreIPFilter is true.
 */
package com.zenronix.wss.security.filter;

import com.zenronix.wss.exception.ForbiddenException;
import com.zenronix.wss.util.NullUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 功能描述：Servlet Filter参数基类
 */
public class ServletFilter implements Filter {
	private static final Log log = LogFactory.getLog(ServletFilter.class);
	private String instanceName;
	private String encode;
	/**
	 * Must be set before ipFilter runs, because ipFilter unboxes it.
	 */
	private Boolean ignoreIPFilter;
	private List<String> allowIPList = new ArrayList<String>();
	private List<String> denyIPList = new ArrayList<String>();
	/**
	 * Raw semicolon-separated forms, read only by init.
	 */
	private String allowIP;
	private String denyIP;
	private List<String> allowHttpMethod;
	/**
	 * 功能描述：是否忽略IP过滤器,true不过滤
	 */
	public Boolean getIgnoreIPFilter() {
		return ignoreIPFilter;
	}
	/**
	 * 功能描述：是否忽略IP过滤器,true不过滤
	 */
	public void setIgnoreIPFilter(Boolean ignoreIPFilter) {
		this.ignoreIPFilter = ignoreIPFilter;
	}
	/**
	 * 功能描述：编码
	 */
	public String getEncode() {
		return encode;
	}
	/**
	 * 功能描述：编码
	 */
	public void setEncode(String encode) {
		this.encode = encode;
	}
	/**
	 * 功能描述：访问IP白名单列表
	 */
	public List<String> getAllowIPList() {
		return allowIPList;
	}
	/**
	 * 功能描述：实例名称
	 */
	public String getInstanceName() {
		return instanceName;
	}
	/**
	 * 功能描述：实例名称
	 */
	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}
	/**
	 * 功能描述：访问IP白名单列表
	 */
	public void setAllowIPList(List<String> allowIPList) {
		this.allowIPList = allowIPList;
		log.info("################# " + getInstanceName() + " IP放行列表#################");
		for(int i=0; i<allowIPList.size(); i++) {
			log.info(allowIPList.get(i));
		}
	}
	/**
	 * 功能描述：访问IP黑名单列表
	 */
	public List<String> getDenyIPList() {
		return denyIPList;
	}
	/**
	 * 功能描述：访问IP黑名单列表
	 */
	public void setDenyIPList(List<String> denyIPList) {
		this.denyIPList = denyIPList;
		log.info("################# " + getInstanceName() + " IP拦截列表#################");
		for(int i=0; i<denyIPList.size(); i++) {
			log.info(denyIPList.get(i));
		}
	}
	/**
	 * 功能描述：访问IP白名单(分号分隔)
	 */
	public void setAllowIP(String allowIP) {
		this.allowIP = allowIP;
	}
	/**
	 * 功能描述：访问IP黑名单(分号分隔)
	 */
	public void setDenyIP(String denyIP) {
		this.denyIP = denyIP;
	}
	/**
	 * 功能描述：Http请求类型列表
	 */
	public List<String> getAllowHttpMethod() {
		return allowHttpMethod;
	}
	/**
	 * 功能描述：Http请求类型列表
	 */
	public void setAllowHttpMethod(List<String> allowHttpMethod) {
		this.allowHttpMethod = allowHttpMethod;
	}
	
	void init() {
		 log.info("#################IP拦截列表#################");
		 String[] denyIPGroup = denyIP.split(SEPARATOR);
		 for(int i=0; i<denyIPGroup.length; i++) {
			 String ip = denyIPGroup[i];
			 if(!NullUtil.isNull(ip)) {
				 denyIPList.add(ip);
				log.info(ip); 
			 }
		 }
		 log.info("#################IP放行列表#################");
		 String[] allowIPGroup = allowIP.split(SEPARATOR);
		 for(int i=0; i<allowIPGroup.length; i++) {
			 String ip = allowIPGroup[i];
			 if(!NullUtil.isNull(ip)) {
				 allowIPList.add(ip);
				 log.info(ip); 
			 }
		 }
	}

	/**
	 * 功能描述：字符集转换过滤器
	 */
	public void characterFilter(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException {
			// Per the servlet API, the request encoding only affects how the body is decoded if it
			// is set before parameters are read.
			request.setCharacterEncoding(getEncode());
			response.setCharacterEncoding(getEncode());
	}
	
	/**
	 * 功能描述：IP过滤器，通过白名单、黑名单配置实现
	 */
	public void ipFilter(HttpServletRequest request) throws ForbiddenException {
		if(ignoreIPFilter) {
			return;
		}
		// Matched as an exact string against the list entries, with no ranges or wildcards.
		String ip = request.getRemoteAddr();
		//如果在拒绝列表(黑名单)中，则排除
		if(NullUtil.isNull(ip) || getDenyIPList().contains(ip)){
			log.warn("拒绝请求的IP：" + ip);
			throw new ForbiddenException("You don't have permission to access "+request.getRequestURL()+" on this server.");
		}
		//Web URL请求如果不匹配白名单地址则排除
		if(!getAllowIPList().contains(ip)) {
			log.warn("未许可请求的IP：" + ip);
			throw new ForbiddenException("You don't have permission to access "+request.getRequestURL()+" on this server.");
		}
	}
	
	/**
	 * 功能描述：WEB请求方法过滤器
	 */
	public void methodFilter(HttpServletRequest request) throws ForbiddenException {
		String method = request.getMethod();
		// Matching is case-sensitive: a list holding "GET" admits a GET request, but a list
		// holding only "get" rejects it.
		if(!NullUtil.isNull(method) && getAllowHttpMethod().contains(method)) {
			return;
		}
		log.warn("拒绝请求方式:"+method);
		throw new ForbiddenException("You don't have permission to access "+request.getRequestURL()+" on this server.");
	}
	
	/**
	 * 功能描述：基础Filter
	 */
	public void baseFilter(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException, ForbiddenException  {
		//IP拦截过滤器
		ipFilter(request);
		//请求类型过滤器
		methodFilter(request);
		//字符集转换过滤器
		characterFilter(request,response);
	}
}
