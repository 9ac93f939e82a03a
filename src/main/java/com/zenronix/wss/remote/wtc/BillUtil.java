/*
 * Loads bill.xml into static lookup tables and answers per-optType questions about it: resource
 * name, base keys, ordered matrix keys and the dynamic flag, plus an optional area table used to
 * suffix resource names. init opens the configured path, billXML2Map parses the document, and
 * initResult builds one BillResStrut per result entry. The getters then read the shared static
 * maps, so init must run before any lookup.
 */
package com.zenronix.wss.remote.wtc;

import com.zenronix.wss.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 提供服务编码和对应key的约束关系
 * 
 */
public class BillUtil {
	
	private static final Log log = LogFactory.getLog("wtcLogger");
	
	/**
	 * Keyed by optType; a later init overwrites entries with the same optType but never removes
	 * the others.
	 */
	private static Map<String, BillResStrut> billXMLMap = new HashMap<String, BillResStrut>();
	/**
	 * Stays null before init and while areas are disabled, which is exactly what isAreaDisable
	 * reports.
	 */
	private static Map<String,String> area; //地区编码与对应id的map
	private static String defaultConfigPath = "classpath:config/bill.xml";
	
	/**
	 * set default bill.xml property  
	 *bill xml config path eg: classpath:config/bill.xml
	 * @param defaultConfigPath
	 */
	public void setDefaultConfigPath(String defaultConfigPath) {
		BillUtil.defaultConfigPath = defaultConfigPath;
	}
	/**
	 * init default bill.xml property  
	 *
	 */
	public static void init() {
		init(defaultConfigPath);
	}
	
	/**
	 * 初始化指定路径的配置文件： bill.xml
	 * @param configPath 配置文件路径
	 */
	public static void init(String configPath) {
		InputStream in = null;
		try {
			in = IOUtil.getInputStream(configPath);
			billXML2Map(in);
		} catch (IOException e) {
			// A read failure is only logged, so the tables keep whatever an earlier init stored.
			log.error("初始化配置文件错误！", e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			in = null;
		}
		log.debug("init bill.xml ok!!");
	}

	private BillUtil() {}

	/**
	 * 根据optType获取已定义的资源名称
	 * 
	 * @param optType
	 * @return
	 */
	public static String getResourceName(String optType) {
		BillResStrut bean = getBillResStrut(optType);
		return bean.getResourceName();
	}

	/**
	 * 根据optType获取已定义的一级key
	 * 
	 * @param optType
	 * @return
	 */
	public static List<String> getBaseKeyList(String optType) {
		BillResStrut bean = getBillResStrut(optType);
		return bean.getBaseKeyList();
	}

	/**
	 * 根据optType获取已定义的二级矩阵key，顺序由bill.xml中顺序而定
	 * 
	 * @param optType
	 * @return
	 */
	public static List<String> getMatrixList(String optType) {
		BillResStrut bean = getBillResStrut(optType);
		return bean.getMatrixKeyList();
	}
		
	/**
	 * 根据optType获取已定义的是否动态矩阵
	 * 
	 * @param optType
	 * @return
	 */
	public static Boolean isDynamic(String optType) {
		BillResStrut bean = getBillResStrut(optType);
		return bean.getIsDynamic();
	}	

	private static BillResStrut getBillResStrut(String optType) {
		BillResStrut bean = billXMLMap.get(optType);
		if (bean == null) {
			log.error("根据 optType [" + optType + "] 获取BillResStrut为空!");
			return null;
		}
		return bean;
	}

	/**
	 * 解析bill.xml配置文件，存入Map 
	 * 
	 * @param xmlStream
	 */
	private static void billXML2Map(InputStream xmlStream) {
		SAXBuilder builder = new SAXBuilder(false); 
		Document doc = null;
		try {
			// If parsing fails, the error is logged and the maps stay as they were.
			doc = builder.build(xmlStream);
		} catch (Exception e) {
			log.error("bill.xml file read error!!!", e);
			return;
		}
		Element root = doc.getRootElement();	
		
		Element ele = root.getChild(TuxedoConst.AREA_KEY);
		// parseBoolean treats a missing disable attribute as false, so the area table is built
		// unless disable is "true" in any letter case.
		if (!Boolean.parseBoolean(ele.getAttributeValue(TuxedoConst.DISABLE_KEY))) {						
			List<Element> areaList = root.getChild(TuxedoConst.AREA_KEY).getChildren();
			area = new HashMap<String,String>();
			
			for (Element areaEle:areaList) {				
				// Maps each child's id attribute to its trimmed text; when ids repeat, the last
				// text wins.
				area.put(areaEle.getAttributeValue(TuxedoConst.AREA_ID),areaEle.getTextTrim());
			}
		}

		List<Element> typeList = root.getChild(TuxedoConst.REAULT_KEY).getChildren();
		initResult(typeList);	
	
	}
	
	private static void initResult(List<Element> typeList) {
		for (Element typeEle : typeList) {	
			BillResStrut bean = new BillResStrut();
			bean.setOptType(typeEle.getAttributeValue(TuxedoConst.OPT_TYPE));	
			bean.setResourceName(typeEle.getAttributeValue(TuxedoConst.SERVICE_NAME));
			List<Element> baseElist = typeEle.getChildren();
			for (Element bElement : baseElist) {
				String nameStr = bElement.getName();
				// A child named list supplies the dynamic flag and, in document order, the matrix
				// column names; every other child name becomes a base key.
				if (TuxedoConst.TUXEDO_BILL_LIST.equals(nameStr)) {	
				    Boolean isDynamic = Boolean.parseBoolean(bElement.getAttributeValue(TuxedoConst.DYNAMIC_KEY));	
					bean.setIsDynamic(isDynamic);	
					List<Element> listEle = bElement.getChildren();
					for (int i = 0;i < listEle.size();i++) {
						Element temp = listEle.get(i);
						// Inserting at index i keeps the XML order, so column n of a response is
						// named by the n-th child of list.
						bean.getMatrixKeyList().add(i, temp.getName());
					}
				} else {
					bean.getBaseKeyList().add(nameStr);
				}
			}
			billXMLMap.put(typeEle.getAttributeValue(TuxedoConst.OPT_TYPE), bean);
		}
	}
	
	/**
	 * Returns the id of the first area whose text contains latnID as a substring, scanning in
	 * HashMap order; text "571,572" with latnID "572" yields that entry's id. Returns null when no
	 * entry matches.
	 */
	public static String getAreaID(String latnID) {
		Set<Map.Entry<String,String>> entries = area.entrySet();
		Iterator<Map.Entry<String,String>> it = entries.iterator();
		String id = null;
		String latnIds = null;
		while (it.hasNext()) {
			Map.Entry<String,String> entry = it.next();
			latnIds = entry.getValue();
			if (latnIds.indexOf(latnID) != -1) {
				id = entry.getKey();
				break;
			}
		}
		return id;
	}
	
	public static Boolean isAreaDisable() {
		if (area == null) {
			return true;
		} else {
			return false;
		}
	}
	
}
