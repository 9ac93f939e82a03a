/*
 * Turns a parameter map into one compact XML string: a request root with one child per map entry,
 * the key as element name and the value as text, in the map's iteration order.
 */
package com.zenronix.wss.remote.client.util;

import java.util.Iterator;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * 功能描述：把业务参数Map转为请求XML，每个key一个元素
 */
public class CRMUtil {

	private static final String ROOT = "request";

	public static String getCrmXMLStr(Map param) {
		Element root = new Element(ROOT);
		for (Iterator it = param.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// Keys and values go through String.valueOf, so a null value becomes the text "null";
			// JDOM refuses a key that is not a legal element name, such as one starting with a
			// digit.
			root.addContent(new Element(String.valueOf(e.getKey())).setText(String.valueOf(e.getValue())));
		}
		// The outputter escapes markup in text, so the value a<b & c is written as a&lt;b &amp; c.
		return new XMLOutputter(Format.getCompactFormat()).outputString(new Document(root));
	}
}
