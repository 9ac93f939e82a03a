/*
 * Runs one synchronous call to a Tuxedo service for a bill request. callService resolves the
 * resource name from optType and the local network id, converts the request map into an FML32
 * buffer, calls invoke, and turns the reply back into a map of result lists. invoke opens a fresh
 * connection from WTCFactory for each call and ends it once the call finishes or fails.
 */
package com.zenronix.wss.remote.wtc;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import weblogic.wtc.gwt.TuxedoConnection;
import weblogic.wtc.jatmi.Reply;
import weblogic.wtc.jatmi.TypedBuffer;
import weblogic.wtc.jatmi.TypedFML32;

/**
 * 与Tuxedo交互的类
 * 
 */
public class TuxedoClient {
	
	private static final Log log = LogFactory.getLog("wtcLogger");
	
	private static TypedFML32 invoke(String resourceName, TypedBuffer buffer)
		throws Exception {
		
		TuxedoConnection tuxConn = null;
		TypedFML32 result = null;
		Reply reply = null;
		
		try {
			tuxConn = WTCFactory.getTuxedoConnection();
		} catch (Exception e) {
			log.error("[Tuxedo]:Get Tuxedo Connection Error! ", e);
			// A missing connection yields null rather than an exception, and callService then
			// reports a null result.
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug("wtc resource name:" + resourceName);
		}
		try {
			reply = tuxConn.tpcall(resourceName, buffer, 0);
			result = (TypedFML32) reply.getReplyBuffer();
		} catch (Exception e) {
			throw e;
		} finally {
			// tpterm runs whether tpcall succeeded or threw, so the connection is ended in both
			// cases.
			if (tuxConn != null)
				tuxConn.tpterm();
		}
		return result;
	}

	/**
	 * 利用方法调用Bill系统的核心接口
	 * @param billParaMap 请求参数Map 
	 * @return 返回结果Map，其中： errno为错误码，0为成功，非0为失败。
	 */
	public static Map<String, List<Map<String, String>>> callService(Map<String, Object> billParaMap) {
		if (log.isDebugEnabled()) {
			log.debug("Bill Req:");
			log.debug("=======================================================");
			log.debug(billParaMap);
			log.debug("=======================================================");
		}
		
		String optType = (String)billParaMap.get(TuxedoConst.OPT_TYPE);
		String latnId = (String)billParaMap.get(TuxedoConst.LATN_ID_KEY);
		// The name is resolved before preprocessing; with areas enabled and no match for latnId
		// this throws, and callService does not catch it.
		String resourceName = TuxedoUtil.getResourceName(billParaMap, optType, latnId);			
		billParaMap = TuxedoUtil.preProcBillParaMap(billParaMap);
		TypedFML32 inBuffer = TuxedoUtil.mapToFML32(billParaMap);
		TypedFML32 outBuffer = null;
		try {
			outBuffer = invoke(resourceName, inBuffer);
		} catch (Exception e) {
			log.error("调用tuxedo服务异常,resourceName="+resourceName+" billParaMap="+billParaMap, e);
		}		

		// Stays null when the connection or the call failed; otherwise holds RESULT and, on
		// success for matrix services, LIST.
		Map<String, List<Map<String, String>>> result = null;
		if (outBuffer != null) {
			result = TuxedoUtil.parseFML32ToMap(outBuffer, optType);
		} else {
			log.error("Tuxedo:Invoke result is Null!");
		}		
		if (log.isDebugEnabled()) {
			log.debug("Bill Resp:");
			log.debug("=======================================================");
			log.debug(result);
			log.debug("=======================================================");
		}
		return result;
	}
}
