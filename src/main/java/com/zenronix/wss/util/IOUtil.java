/*
 * Opens an input stream for a path string: a classpath: prefix loads a resource through the class
 * loader of IOUtil, any other path is opened as a file. The caller owns the returned stream and
 * must close it.
 */
package com.zenronix.wss.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 功能描述：读取文件，支持 classpath: 前缀
 */
public class IOUtil {

	private static final String CLASSPATH_PREFIX = "classpath:";

	public static InputStream getInputStream(String path) throws IOException {
		if (path.startsWith(CLASSPATH_PREFIX)) {
			String resource = path.substring(CLASSPATH_PREFIX.length());
			// Class loader resource names carry no leading slash, so one is stripped:
			// classpath:/conf/a.xml looks up conf/a.xml.
			InputStream in = IOUtil.class.getClassLoader().getResourceAsStream(resource.startsWith("/") ? resource.substring(1) : resource);
			// A missing resource gives null, turned into FileNotFoundException with the full path,
			// the same type FileInputStream throws for a missing file.
			if (in == null) {
				throw new FileNotFoundException(path);
			}
			return in;
		}
		return new FileInputStream(path);
	}
}
