/*
 * Holds the configuration parsed for one optType: the service resource name, the ordered names of
 * base keys and matrix column keys, and whether the matrix is dynamic. BillUtil fills the two
 * lists in place through their getters, and TuxedoUtil later reads them to name response fields.
 */
package com.zenronix.wss.remote.wtc;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装调用bill接口时对应的所有resourceName和对应的key和矩阵key
 * 
 */
public class BillResStrut {
	//业务编码
	private String optType;
	//一级key 返回错误信息 
	private final List<String> baseKeyList = new ArrayList<String>();
	// 二级矩阵key  返回列表
	private final List<String> matrixKeyList = new ArrayList<String>();
	// 资源名称
	private String resourceName;
	//是否为动态矩阵
	private Boolean isDynamic = false; 
	
	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	/**
	 * Returns the live list rather than a copy, so anything a caller adds changes the stored
	 * configuration.
	 */
	public List<String> getBaseKeyList() {
		return baseKeyList;
	}

	public List<String> getMatrixKeyList() {
		return matrixKeyList;
	}	
	
	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}	
	
	public Boolean getIsDynamic() {
		return isDynamic;
	}
	
	public void setIsDynamic(Boolean isDynamic) {
		this.isDynamic = isDynamic;
	}	

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		return sb.append("optType=" + optType)
				.append(" resourceName=" + resourceName)
				.append(" baseKeyList=" + baseKeyList)
				.append(" matrixKeyList=" + matrixKeyList)
				.append(" isDynamic=" + isDynamic).toString();
	}
}
