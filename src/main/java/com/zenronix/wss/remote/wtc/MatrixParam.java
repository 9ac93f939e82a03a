/*
 * Collects matrix rows for a request as lists of strings: initOneRecord starts a row, addParam
 * fills it, and commitOneRecord appends it to the stored rows and clears the current one. Readers
 * then index rows and columns by position.
 */
package com.zenronix.wss.remote.wtc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatrixParam implements Serializable {
	
	private static final long serialVersionUID = 144674497374602081L;
	
	private List oneparam = null;
	private List params = new ArrayList();
	public void initOneRecord(){
		oneparam = new ArrayList();
	}
	
	/**
	 * Requires initOneRecord first, since the current row is null otherwise.
	 */
	public void addParam(String param){
		oneparam.add(param);
	}
	
	public void addParam(int i,String param){
		oneparam.add(i,param);
	}
	
	public void commitOneRecord(){
		if(oneparam == null){
			throw new NullPointerException("请先初始化一条记录后再提交！");
		}
		params.add(oneparam);
		oneparam=null;
	}
	
	public int getRecordSize(){
		return params.size();
	}
	
	public String getRecordParam(int recordIndex,int index){
		List record = (ArrayList) params.get(recordIndex);
		return record==null?null:(String) record.get(index);
	}
	
	public int getParamSizeOfRecord(int indexOfRecord){
		return ((ArrayList) params.get(indexOfRecord)).size();
	}
	
}
