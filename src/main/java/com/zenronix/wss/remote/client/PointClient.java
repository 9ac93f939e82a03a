/*
 * Queries a customer's point account through a point-platform web-service client chosen by local
 * network. The clients are built once by LocalNetUtil from a map of addresses and looked up by the
 * request's areaCode.
 */
package com.zenronix.wss.remote.client;

import com.zenronix.PointPlatFormForWSSPortType;
import com.zenronix.crm.custmanage.wss.inteferce.CustPointAcct;
import com.zenronix.wss.exception.NotFoundLocalNetException;
import com.zenronix.wss.util.LocalNetUtil;
import com.zenronix.wss.util.NullUtil;

import java.util.Map;

/**
 * 积分接口客户端
 *
 */
public class PointClient{
	
	private LocalNetUtil<PointPlatFormForWSSPortType> lnu = new LocalNetUtil();
	private Map<String,PointPlatFormForWSSPortType> cmap;
	
	/**
	 * @param url 按本地网划分的服务地址
	 */
	public PointClient(Map<String,String> url) {
		this.cmap = lnu.splitLocalNetForWS(url,PointPlatFormForWSSPortType.class);
	}
	
	/**
	 * 查询积分帐户
	 * 
	 * @param param 必须包含areaCode  
	 * @throws NotFoundLocalNetException
	 */
	public CustPointAcct getCustPointAcct(Map param) throws NotFoundLocalNetException{
		
		// The map must contain areaCode, which picks the client and is also sent as the local
		// network argument. A null map, or non-String values, throw before any call is made.
		String latnID = (String)param.get("areaCode");
		String custID = (String)param.get("custID");
		// Account type is always sent as "1"; callers cannot choose another.
		String acctType = "1";

		PointPlatFormForWSSPortType ppfwp = lnu.getService(cmap, latnID);
		
		if(NullUtil.isNull(ppfwp)){
			throw new NotFoundLocalNetException("根据latnID:"+latnID+"没有找到对应的客户端对象");
		}
		
		// The web-service result is returned unchanged.
		return ppfwp.getPointAcct(acctType, custID, latnID);
		
	}
	
}
