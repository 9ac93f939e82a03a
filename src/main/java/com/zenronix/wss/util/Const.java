package com.zenronix.wss.util;

/**
 * 功能描述：常量
 */
public class Const {

	/** 本机文件路径分隔符 */
	public static final String FILE_SEP = System.getProperty("file.separator");
}
