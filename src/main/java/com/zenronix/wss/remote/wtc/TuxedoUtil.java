/*
 * Converts bill requests and replies between Java maps and Tuxedo FML32 buffers. Outgoing,
 * preProcBillParaMap turns a LIST of row lists into a MatrixParam; mapToFML32 packs every other
 * entry into one delimited string in the base field, while matrixInFML32 spreads the rows over
 * numbered fields. Incoming, the buffer parser reads the base string, checks errno and, when
 * bill.xml gives the optType a matrix, reads the row and column counts and names each cell from
 * the configured keys. getResourceName picks the service name.
 */
package com.zenronix.wss.remote.wtc;

import com.zenronix.wss.util.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import weblogic.wtc.jatmi.Ferror;
import weblogic.wtc.jatmi.TypedFML32;

public class TuxedoUtil {
	private static final Log log = LogFactory.getLog("wtcLogger");
	/**
	 * Tuxedo FML32转为自定义Map
	 * 			
	 */
	static Map<String, List<Map<String, String>>> parseFML32ToMap(TypedFML32 tuxedoResult, String optType) {
	
		Map<String, List<Map<String, String>>> result = new HashMap<String, List<Map<String, String>>>();
		String basicStr = null;
		try {
			// Failing to read the base field returns null, while every later failure returns the
			// partial result built so far.
			basicStr = (String) tuxedoResult.Fget(
					TuxedoConst.BASE_KEY_FLDID, 0);
		} catch (Ferror e) {
			log.error("Tuxedo return: get Base Info Error!", e);
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug("Tuxedo basic String:" + basicStr);
		}
		
		// 1.把一级信息放到自定义Map里面
		Map<String, String> basicMap = parseFML32ToMap(basicStr);
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		resultList.add(basicMap);
		result.put(TuxedoConst.BASE_RESULT_KEY, resultList);
		// A missing errno also fails this test, so only an explicit "0" lets matrix parsing
		// continue.
		if (!TuxedoConst.BILL_SUCCESS_VALUE.equals(basicMap.get(TuxedoConst.BILL_ERROR_NO_KEY))) {			
			String errorMsg = basicMap.get(TuxedoConst.BILL_ERROR_MSG_KEY);
			log.error("Tuxedo error:" + errorMsg);
			return result;
		}
		
		//针对动态矩阵特殊处理(矩阵可能为空),或者在二级key为list情况下根据二级key返回矩阵信息。
		if (BillUtil.isDynamic(optType) || BillUtil.getMatrixList(optType).size() != 0) {
			// 2.把二级信息放到自定义Map的List里面			
			// 2.1 取出总行数rownum
			int rownum = 0;
			try {
			    String rowStr = (String) tuxedoResult.Fget(
						TuxedoConst.MATRIX_ROW_FLDID_ROW, TuxedoConst.MATRIX_OCCURRENCE_FIRST);
				rownum = Integer.parseInt(rowStr);
				if (log.isDebugEnabled()) {
					log.debug("rownum="+rownum);
				}	
			} catch(Ferror e) {
				log.error("Tuxedo error:Get the rownum error!", e);
				return result;
			} 
			
			// 2.2取出每行的总列数columnnum
			int columnnum = 0;
			try {
				String columnStr = (String) tuxedoResult.Fget(
						TuxedoConst.MATRIX_ROW_FLDID_FOR_COLUMN, TuxedoConst.MATRIX_OCCURRENCE_FIRST);
				columnnum = Integer.parseInt(columnStr);
				if (log.isDebugEnabled()) {
					log.debug("columnnum="+columnnum);
				}
		    } catch (Ferror e) {
			    log.error("Tuxedo error:Get the columnnum error! ", e);
			    return result;
		    } 
    
		    // 2.3取出二级矩阵总值放到一个List里
		    List<Map<String, String>> listValue = new ArrayList<Map<String, String>>();
		    List<String> matrixList = BillUtil.getMatrixList(optType);
		    for (int m = 0; m < rownum; m++) { //m表示矩阵行，n表示矩阵列。
			    // Each row is an insertion-ordered map, so its columns keep their numeric order.
			    Map<String, String> columnValue = new LinkedHashMap<String, String>();
			    for (int n = 0; n < columnnum; n++) {
				    String fml_temp = null;
				    int fldid = TuxedoConst.MATRIX_ROW_FLDID_START + n;
				    // A cell that cannot be read is logged and stored as null, so the row still
				    // gets all columnnum entries.
				    try {
					    fml_temp = (String) tuxedoResult.Fget(fldid, m);
					    if (log.isDebugEnabled()) {
					    	log.debug("Tuxedo matrix element,fldid:" + fldid + " occu:" + m + "&=" + fml_temp);
					    }					
				    } catch (Ferror e) {
						log.error("Get the matrix element error! fldid:" +
							      fldid + " occu:" + m, e);
				    }					
				    // Columns beyond the configured names are keyed by field id and row; with two
				    // names, column 3 of row 1 becomes "168772265-1".
				    if (n >= matrixList.size()) {
				    	if (log.isDebugEnabled()) {
				    		log.debug("The bill.xml matrix is not found the element[" + fml_temp + "]," +
			    				      "rownum:" + m + " columnum:" + n);
				    	}
				    	//把fldid + rowNo置为key,rowNo从0计算值写value
					    columnValue.put(fldid + TuxedoConst.RESOURCE_NAME_SEPARATOR + m, fml_temp);
				    } else {				    			  
					    columnValue.put(matrixList.get(n), fml_temp);
				    }
			    }
			    listValue.add(columnValue);
		    }
		    result.put(TuxedoConst.MATRIX_LIST_KEY, listValue);
		    return result;
		}
		    return result;
	}

	/**
	 * 自定义Map转为 Tuxedo FML32
	 * 			
	 */
	static TypedFML32 mapToFML32(Map<String, Object> billParaMap) {
		TypedFML32 tuxedoParam = new TypedFML32();
		StringBuilder sb = new StringBuilder();
		// Every entry except LIST becomes "<key=&value=&" in map iteration order; String.valueOf
		// turns a null value into the text null.
		for (Iterator iterator = billParaMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry et = (Map.Entry) iterator.next();
			String key = String.valueOf(et.getKey());
			if (TuxedoConst.MATRIX_LIST_KEY.equals(key)) {
				// LIST must already be a MatrixParam here, which preProcBillParaMap ensures when
				// the value was a List.
				MatrixParam value = (MatrixParam)et.getValue();
				matrixInFML32(tuxedoParam, value);		
				continue;
			}
			String value = String.valueOf(et.getValue());				
			
			sb.append(TuxedoConst.MATRIX_START);
			sb.append(key).append(TuxedoConst.MATRIX_SEPERATE)
			  .append(value);
			sb.append(TuxedoConst.MATRIX_SEPERATE);
		}
		if (log.isDebugEnabled()) {
			log.debug("Req Params For Bill With FML32:");
			log.debug("=======================================================");
			log.debug(sb);
			log.debug("=======================================================");
		}
		try {
			// The whole string goes into occurrence 0 of the base field; if Fchg fails, the buffer
			// is returned without it.
			tuxedoParam.Fchg(TuxedoConst.BASE_KEY_FLDID, 0, sb.toString());
		} catch (Ferror e) {
			log.error("WTC error:Convert param to FML32 error!", e );					
		}
		return tuxedoParam;
	}
	
	/**
	 * 预处理传入的参数，转换相应list 类型为MatrixParam类型
	 * @param billParaMap
	 */
	static Map<String, Object> preProcBillParaMap(Map<String, Object> billParaMap){

		Object obj = billParaMap.get(TuxedoConst.MATRIX_LIST_KEY);

		// Only a List value is rewritten; anything else under LIST, or no LIST at all, leaves the
		// map as it was.
		if( !NullUtil.isNull(obj) && obj instanceof List){
			List parameList = (List)obj;
			
			MatrixParam params = new MatrixParam();
			for(int i=0;parameList!=null && i<parameList.size();i++){
				List subLs = (List)parameList.get(i);
				// Null rows are skipped, and each cell is stored as its trimmed toString text.
				if(subLs != null){
					params.initOneRecord();
					for(int j =0;j<subLs.size();j++){
						params.addParam(j,subLs.get(j).toString().trim());
					}
					params.commitOneRecord();
				}
			}
			
			billParaMap.put(TuxedoConst.MATRIX_LIST_KEY, params);
		}
		
		if(log.isDebugEnabled()){
			log.debug("预处理后的数据为：" + billParaMap);
		}
		
		return billParaMap;
	}
	
	/**
	 * 根据参数组装矩阵数据
	 * @param tuxedoParam
	 * @param params
	 */
	private static void matrixInFML32(TypedFML32 tuxedoParam, MatrixParam params) {
		if(log.isDebugEnabled()){
			log.debug("传入的矩阵数据为:" + params);
		}
		try{
			int fldid;
			for(int i = 0;i < params.getRecordSize();i++){
				// The column count is taken from the first record, and both counts are written to
				// occurrence 0 on each pass with the same values; with no records neither is
				// written.
				tuxedoParam.Fchg(TuxedoConst.MATRIX_ROW_FLDID_FOR_COLUMN, TuxedoConst.MATRIX_OCCURRENCE_FIRST, String.valueOf(params.getParamSizeOfRecord(0)));
				tuxedoParam.Fchg(TuxedoConst.MATRIX_ROW_FLDID_ROW, TuxedoConst.MATRIX_OCCURRENCE_FIRST, String.valueOf(params.getRecordSize()));
				for(int j =0;j<params.getParamSizeOfRecord(i);j++){
					fldid = TuxedoConst.MATRIX_ROW_FLDID_START + j;
					// Cell j of record i goes to field MATRIX_ROW_FLDID_START + j at occurrence i,
					// the same layout the reply parser reads.
					tuxedoParam.Fchg(fldid, i, params.getRecordParam(i,j));
				}
			}
			
		}catch(Ferror e){
			log.error("fml32数据填充异常!", e);
		}catch(Exception e){
			log.error(e);
		}
	}	

	
	/**
	 * 根据Tuxedo返回的字符串解析为Map
	 * 字符串样式如：<RETNO=&eeeeeeeeeeeee=&RETNO=&eeeeeeeeeeeee=&
	 * @param wtcString
	 * @return
	 */
	static Map<String, String> parseFML32ToMap(String wtcString) {
		Map<String, String> wtcmap = new HashMap<String, String>();
		if (wtcString == null)
			return wtcmap;
	
		String[] wtc = wtcString.split(TuxedoConst.MATRIX_SEPERATE);
		if (log.isDebugEnabled()) {
			log.debug("FML32数据：【" +wtcString+ "】");
			log.debug("解析出 " + wtc.length / 2 + " 组数据");
		}
		// Pieces alternate key and value, and each key drops its leading "<". For
		// "<a=&1=&<b=&2=&", split gives <a, 1, <b, 2 because trailing empty strings are discarded.
		for (int i = 0; i < wtc.length; i = i + 2) {
			String key = "";
			String value = "";
			try{
				// If a key has no value, the exception leaves value empty and the key is still
				// stored with ""; an empty piece stores "" under key "".
				key = wtc[i].substring(1);
				value = wtc[i + 1];
		    } catch(Exception e){//无论下面获取的key或 value是否都无妨
				
			}	
			if (log.isDebugEnabled()) {
				log.debug("第" + (i/2 + 1) + "个 " + "key:" + key +
				          "  value:" + value);
			}
			wtcmap.put(key, value);
		}
		return wtcmap;
	}

	/**
	 * 根据地市编码把返回的资源名称放回。
	 * 
	 * @param billParaMap
	 * @return resourceName
	 */
	public static String getResourceName(Map<String, Object> billParaMap, String optType, String latnId) {
		String resourceName = BillUtil.getResourceName(optType);
		// With areas disabled the configured name is used as it is; otherwise the area id is
		// appended, so name S with area id 2 becomes "S-2", and a latnId matching no area throws.
		if (BillUtil.isAreaDisable()) {
			if (log.isDebugEnabled()) {
				log.debug("---area disable is true!!!");
				log.debug("resourceName:" + resourceName);
			}
			return resourceName;
		} else {
			String areaID = BillUtil.getAreaID(latnId);
			if (areaID != null) {
				resourceName = resourceName + TuxedoConst.RESOURCE_NAME_SEPARATOR + areaID;
				if (log.isDebugEnabled()) {
					log.debug("---area disable is false!!!");
					log.debug("resourceName:" + resourceName);
				}
				return resourceName;
			} else {
				throw new NullPointerException("请输入key为TuxedoConst.LATN_ID_KEY的本地网ID!");
			}
		}
	}
	
}
