/*
 * Stand-in for edtFTPj 2.x's FileTransferClient (2.x is not served; 1.5.3 is): the members the
 * project calls, handing their work on to edtFTPj 1.5.3's FTPClient.
 */
package com.enterprisedt.net.ftp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileTransferClient {

	private final FTPClient ftp = new FTPClient();
	private String remoteHost;
	private int remotePort = 21;
	private String userName;
	private String password;

	public String getRemoteHost() {
		return remoteHost;
	}

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void connect() throws FTPException, IOException {
		ftp.setRemoteHost(remoteHost);
		ftp.setRemotePort(remotePort);
		ftp.connect();
		ftp.login(userName, password);
	}

	public boolean isConnected() {
		return ftp.connected();
	}

	public void disconnect() throws FTPException, IOException {
		ftp.quit();
	}

	public boolean exists(String remoteFile) throws FTPException, IOException {
		try {
			ftp.size(remoteFile);
			return true;
		} catch (FTPException e) {
			return false;
		}
	}

	public void rename(String from, String to) throws FTPException, IOException {
		ftp.rename(from, to);
	}

	public void createDirectory(String directory) throws FTPException, IOException {
		ftp.mkdir(directory);
	}

	public void changeDirectory(String directory) throws FTPException, IOException {
		ftp.chdir(directory);
	}

	public void deleteFile(String remoteFile) throws FTPException, IOException {
		ftp.delete(remoteFile);
	}

	public void deleteDirectory(String directory) throws FTPException, IOException {
		ftp.rmdir(directory);
	}

	public void setContentType(FTPTransferType type) throws FTPException, IOException {
		ftp.setType(type);
	}

	public String uploadFile(String localFile, String remoteFile, WriteMode writeMode) throws FTPException, IOException {
		ftp.put(localFile, remoteFile, writeMode.isAppend());
		return remoteFile;
	}

	/**
	 * The returned stream stores the written bytes as remoteFile when it is closed.
	 */
	public OutputStream uploadStream(final String remoteFile, final WriteMode writeMode) {
		// Bytes are held in memory and sent only on close, unlike edtFTPj 2.x, whose upload stream
		// sends them to the server as they are written.
		return new ByteArrayOutputStream() {
			public void close() throws IOException {
				try {
					ftp.put(toByteArray(), remoteFile, writeMode.isAppend());
				} catch (FTPException e) {
					throw new IOException(e);
				}
			}
		};
	}
}
