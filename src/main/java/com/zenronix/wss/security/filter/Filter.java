/*
 * Supplies the semicolon separator that ServletFilter.init uses to split IP strings.
 */
package com.zenronix.wss.security.filter;

/**
 * 功能描述：基础过滤器
 */
public interface Filter {
	 public String SEPARATOR = ";";
}
