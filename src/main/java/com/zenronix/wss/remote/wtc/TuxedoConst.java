/*
 * Collects the FML32 field ids, string delimiters, bill.xml element and attribute names, and
 * result map keys shared by the WTC classes.
 */
package com.zenronix.wss.remote.wtc;

public class TuxedoConst {

	// 一级key
	public static final int BASE_KEY_FLDID = 168772359;
	// 二级矩阵第一句 occur 0
	public static final int MATRIX_ROW_FLDID_ROW = 168772260;
	public static final int MATRIX_ROW_FLDID_FOR_COLUMN = 168772261;
	/**
	 * Matrix column n travels in field MATRIX_ROW_FLDID_START + n at the occurrence equal to its
	 * row, so column 2 uses field 168772264; the row and column counts sit at occurrence 0 of
	 * their own fields.
	 */
	public static final int MATRIX_ROW_FLDID_START = 168772262;
	public static final int MATRIX_OCCURRENCE_FIRST = 0;
	// fml串起始标志
	public static final String MATRIX_START = "<";
	// key和value分隔符
	public static final String MATRIX_SEPERATE = "=&";

	// 与bill.xml相关的key
	public static final String SERVICE_NAME = "resourceName";
	public static final String OPT_TYPE = "optType";
	public static final String TUXEDO_BILL_LIST = "list"; //标识二级key对应二级矩阵
	public static final String AREA_KEY = "area";
	public static final String DISABLE_KEY = "disable";
	public static final String DYNAMIC_KEY = "dynamic";
	public static final String AREA_ID = "id";
	public static final String REAULT_KEY = "result";
	
	
	
	
	public static final String BASE_RESULT_KEY = "RESULT";  
	public static final String MATRIX_LIST_KEY = "LIST";	

	public static final String BILL_NO_DATA = "5"; //定向清单返回 无详单信息 标志码
	/** Bill成功返回码  */
	public static final String BILL_SUCCESS_VALUE = "0";
	/** 返回错误码key  */
	public static final String BILL_ERROR_NO_KEY = "errno";
	/** 返回码key  */
	public static final String BILL_RETURN_NO_KEY = "retno";
	/** 错误信息key */
	public static final String BILL_ERROR_MSG_KEY = "errmsg";	
	
	public static final String LATN_ID_KEY = "LATN_ID_KEY";
	/**
	 * Joins a resource name to an area id, and a field id to a row number for unnamed matrix
	 * columns.
	 */
	public static final String RESOURCE_NAME_SEPARATOR = "-";
	
}
