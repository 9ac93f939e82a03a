/*
 * Stand-in for edtFTPj 2.x's WriteMode (2.x is not served; 1.5.3 is): how an upload treats an
 * existing remote file.
 */
package com.enterprisedt.net.ftp;

public class WriteMode {

	public static final WriteMode OVERWRITE = new WriteMode(false);
	/**
	 * Unlike edtFTPj's WriteMode, this stub has no RESUME.
	 */
	public static final WriteMode APPEND = new WriteMode(true);

	private final boolean append;

	private WriteMode(boolean append) {
		this.append = append;
	}

	boolean isAppend() {
		return append;
	}
}
