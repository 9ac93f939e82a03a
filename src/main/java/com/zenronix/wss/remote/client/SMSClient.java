/*
 * Sends a text message by building a small XML document from the system ID, a fixed message type,
 * the phone number and the content. The document is posted as the single form field smsmsg through
 * HttpRequestClient's map post, which encrypts the body and decrypts the reply. The reply text is
 * returned as is, and the constants list the failure codes it may contain. Any exception during
 * sending is reported as OTHER_ERROR instead of being thrown.
 */
package com.zenronix.wss.remote.client;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SMSClient{
	
	private static final Log log = LogFactory.getLog("SMSLogger");
	
	/**
	 * Must be injected before sending; its Encrypt, timeouts and charset apply to every message.
	 */
	private HttpRequestClient httpClient;
	
	/**
	 * 发送失败返回的错误码 表示系统ID错误
	 */
	public final static String SYSTEM_ID_ERROR = "9001";
	
	/**
	 * 发送失败返回的错误码 表示消息类型错误
	 */
	public final static String SMS_TYPE_ERROR = "9002";
	
	/**
	 * 发送失败返回的错误码 表示移动电话号码错误
	 */
	public final static String MSISDN_ERROR ="9003";
	
	/**
	 * 发送失败返回的错误码 表示短信内容错误
	 */
	public final static String MSGCNT_ERROR ="9004";
	
	/**
	 * 发送失败返回的错误码 表示系统或消息类型错误
	 */
	public final static String SYSTEM_OR_TYPE_ERROR ="9005";
	
	/**
	 * 发送失败返回的错误码 表示该系统不在短信发送时间段内
	 */
	public final static String SYSTEM_NOT_ALLOW_TIME ="9006";
	
	/**
	 * 发送失败返回的错误码 表示源终端号码错误
	 */
	public final static String SRC_TERM_ID_ERROR ="9007";
	
	/**
	 * 发送失败返回的错误码 表示其他错误
	 */
	public final static String OTHER_ERROR ="9999";
	
	/**
	 * Default endpoint, replaced through setSmsURL.
	 */
	private String smsURL = "http://203.0.113.54:7016/send";
	
	/**
	 * Escaped into the XML like the other values; if unset, escapeXml returns null and
	 * StringBuffer appends the text "null".
	 */
	private String systemid;
	
	public HttpRequestClient getHttpClient() {
		return httpClient;
	}

	public void setHttpClient(HttpRequestClient httpClient) {
		this.httpClient = httpClient;
	}
	
	public String getSmsURL() {
		return smsURL;
	}

	public void setSmsURL(String smsURL) {
		this.smsURL = smsURL;
	}

	/**
	 * Same as sendSMSWithResult, with the reply or error code discarded.
	 */
	public void sendSMS(String tel, String msg){
		sendSMSWithResult(tel, msg);
	}
	
	/**
	 * 发送短信
	 * 
	 * @param tel
	 * @param msg
	 * @return
	 */
	public String sendSMSWithResult(String tel, String msg) {
		
		String result = "-1";
		
		StringBuffer sb = new StringBuffer("") ;
		sb.append("<sms><systemid>") ;
		sb.append(escapeXml(systemid)) ;
		sb.append("</systemid><smstype>") ; 
		sb.append("wss-agent") ; 
		sb.append("</smstype><msisdn>");
		sb.append(escapeXml(tel));
		sb.append("</msisdn>"); 
		sb.append("<msgcontent>");
		sb.append(escapeXml(msg));
		sb.append("</msgcontent></sms>");
		
		// The full message, including phone number and content, is logged at info level.
		log.info("请求SMS发送短信,内容是:"+sb);
		
		Map<String,String> param = new HashMap<String,String>();
		// HttpRequestClient turns this into the body "smsmsg=<sms>..." with no URL encoding, then
		// encrypts it.
		param.put("smsmsg", sb.toString());
		
		try {
			result = httpClient.doPost(smsURL, param);
			log.info("sms result:" + result);
		} catch (Exception e) {
			// Any failure, network or encryption, is reported as OTHER_ERROR.
			result = OTHER_ERROR;
			log.error("send msm error!", e);
		}
		
		return result;
	}

	public String getSystemid() {
		return systemid;
	}

	public void setSystemid(String systemid) {
		this.systemid = systemid;
	}

	/**
	 * Replaces the five XML special characters with entities; for example, "a<b&c" becomes
	 * "a&lt;b&amp;c". Null input returns null.
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

}
